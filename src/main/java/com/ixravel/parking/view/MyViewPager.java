/*
 * ViewPager that, before normal dispatch of each touch event, tells its parent whether the parent
 * may intercept.
 */
package com.ixravel.parking.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的轮播图ViewPager：手指在轮播图上时，不让外层的下拉刷新抢走左右滑动
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getActionMasked();
            // Down and move forbid interception; up, cancel and any other action clear the flag,
            // so the parent can intercept again on the next gesture.
            boolean touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
            getParent().requestDisallowInterceptTouchEvent(touching);
        }
        return super.dispatchTouchEvent(ev);
    }
}
