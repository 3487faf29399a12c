/*
 * PopupWindow showing caller-built content full-width at the bottom of the window that holds
 * parentView. The constructor installs the base OnDismissListener, which forwards to the optional
 * OnMyDismissListener, so callers set that one instead. showing and close only act when the popup
 * is not already in the requested state.
 */
package com.ixravel.parking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的选择框(滚轮、日期、时间或几个选项)，内容为调用者给的View；
 * 默认高度为屏幕高度的五分之二，点击外部关闭，关闭时回调OnMyDismissListener
 */
public class WheelPopupWindow extends PopupWindow {

    public interface OnMyDismissListener {
        void onMyDismiss();
    }

    private final View mParentView;
    private OnMyDismissListener mDismissListener;

    /**
     * @param parentView  弹出时所依附的界面中的View
     * @param contentView 弹出框的内容
     */
    public WheelPopupWindow(Context context, View parentView, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels * 2 / 5);
        mParentView = parentView;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        // mDismissListener is read at dismiss time, so a listener set after construction is still
        // called.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onMyDismiss();
                }
            }
        });
    }

    /**
     * 高度随内容(几个选项的弹出框)
     */
    public void setHeightWrapContent() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnMyDismissListener(OnMyDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * 在屏幕底部弹出
     */
    public void showing() {
        if (!isShowing()) {
            showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
