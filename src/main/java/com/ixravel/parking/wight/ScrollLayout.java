/*
 * Moves its content by scrolling itself, so the content's top edge is at -scrollY. Every position
 * change goes through moveTo, which also reports progress and top to the listener. The offsets
 * must be set before use, with minOffset at or below maxOffset. mStatus holds the last target stop
 * and restores it after a size change. onInterceptTouchEvent claims a drag and onTouchEvent
 * follows it. On release, settle picks a stop and animates there with the Scroller, and
 * computeScroll applies each frame.
 */
package com.ixravel.parking.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 地图上可上下拖动的底部面板。内容的顶边停在三个位置之一：
 * 打开(OPENED，距顶部minOffset)、收起(CLOSED，距顶部maxOffset)、退出(EXIT，只露出底部exitOffset高)。
 * 松手后滑到最近的位置，并通过OnScrollChangedListener报告进度与最终状态；
 * 进度在打开时为0，收起时为1，退出时大于1。内容顶边之上的触摸交给下面的地图。
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /** @param progress 0 打开，1 收起，大于1 向退出位置移动 */
        void onScrollProgressChanged(float progress);

        void onScrollFinished(Status currentStatus);

        /** @param top 内容顶边到面板顶部的距离 */
        void onChildScroll(int top);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;

    private int mMinOffset;
    private int mMaxOffset;
    private int mExitOffset;
    private boolean mIsSupportExit;
    private boolean mAllowHorizontalScroll;
    private OnScrollChangedListener mListener;

    /**
     * Starts closed; only settle and setToExit change it.
     */
    private Status mStatus = Status.CLOSED;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        mMinOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        mExitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        mIsSupportExit = isSupportExit;
    }

    /**
     * true：横向的滑动交给内容(不拖动面板)
     */
    public void setAllowHorizontalScroll(boolean allow) {
        mAllowHorizontalScroll = allow;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    /**
     * 立即移到退出位置
     */
    public void setToExit() {
        // Stops a running settle so computeScroll cannot pull the panel back; the jump reports
        // progress but no onScrollFinished.
        mScroller.forceFinished(true);
        mStatus = Status.EXIT;
        moveTo(topOf(Status.EXIT));
    }

    /** 内容顶边到面板顶部的距离 */
    private int getContentTop() {
        return -getScrollY();
    }

    private int topOf(Status status) {
        switch (status) {
            case OPENED:
                return mMinOffset;
            case EXIT:
                // Exit leaves exitOffset pixels showing but never sits above the closed stop, e.g.
                // height 1000, exitOffset 100 and maxOffset 600 give 900.
                return Math.max(mMaxOffset, getHeight() - mExitOffset);
            default:
                return mMaxOffset;
        }
    }

    private int bottomLimit() {
        // Without exit support a drag cannot pass below the closed stop.
        return mIsSupportExit ? topOf(Status.EXIT) : mMaxOffset;
    }

    private void moveTo(int top) {
        // A negative scroll shifts the content down, so a top of 300 means scrollY -300.
        scrollTo(0, -top);
        if (mListener != null) {
            int range = mMaxOffset - mMinOffset;
            // With min 200 and max 600, a top of 400 gives 0.5 and a top of 900 gives 1.75; equal
            // offsets report 0 instead of dividing by zero.
            mListener.onScrollProgressChanged(range == 0 ? 0 : (float) (top - mMinOffset) / range);
            mListener.onChildScroll(top);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stops any animation heading for a position computed from the old size.
        mScroller.forceFinished(true);
        // 尺寸改变不是滑动：只停回当前的位置，不报告进度
        scrollTo(0, -topOf(mStatus));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A touch during the settle animation stops it and claims the gesture at once, so
                // the panel can be caught mid-flight.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    mDragging = true;
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Movement within the slop on both axes is not yet a drag.
                if (Math.abs(dy) <= mTouchSlop && Math.abs(dx) <= mTouchSlop) {
                    return false;
                }
                if (mAllowHorizontalScroll && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                // canScrollUp gets y in content coordinates by adding scrollY, because the content
                // is shifted by the panel's own scroll.
                if (getContentTop() <= mMinOffset) {
                    // 面板已全部打开：上滑或列表未到顶时交给列表滚动
                    if (dy < 0 || canScrollUp(this, (int) ev.getX(), (int) ev.getY() + getScrollY())) {
                        return false;
                    }
                }
                mDragging = true;
                // Resets the reference point to where the drag was claimed, so the first move does
                // not jump by the slop distance.
                mLastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    /** 触点下的子View能否再向上滚动(内容未到顶) */
    private boolean canScrollUp(View view, int x, int y) {
        // Checks the view itself (but not the panel), then hit-tests children from top-most down.
        // The point is converted into each child's coordinates, including that child's own scroll.
        if (view != this && view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && canScrollUp(child, x - child.getLeft() + child.getScrollX(),
                        y - child.getTop() + child.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容之上的空白处不处理，交给下面的地图
                if (event.getY() < getContentTop()) {
                    return false;
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger by the move delta, clamped between the open stop and
                // bottomLimit, e.g. top 500 and a 40 px downward move give 540.
                int top = (int) (getContentTop() + event.getY() - mLastY);
                moveTo(Math.max(mMinOffset, Math.min(top, bottomLimit())));
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }

    /** 滑到离当前位置最近的停靠位置 */
    private void settle() {
        int top = getContentTop();
        Status target;
        // Midpoint thresholds: with min 200, max 600 and exit 900, a top below 400 opens, 400 to
        // 749 closes, and 750 or more exits.
        if (top < (mMinOffset + mMaxOffset) / 2) {
            target = Status.OPENED;
        } else if (!mIsSupportExit || top < (mMaxOffset + topOf(Status.EXIT)) / 2) {
            target = Status.CLOSED;
        } else {
            target = Status.EXIT;
        }
        mStatus = target;
        // Animates scrollY from its current value to -topOf(target) over 300 ms; computeScroll
        // applies each frame.
        mScroller.startScroll(0, getScrollY(), 0, -topOf(target) - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Every frame goes through moveTo, so the listener sees progress. onScrollFinished
            // fires on the frame where the Scroller completes; postInvalidate requests the next
            // frame until then. An animation stopped by forceFinished reports no finish.
            moveTo(-mScroller.getCurrY());
            if (mScroller.isFinished()) {
                if (mListener != null) {
                    mListener.onScrollFinished(mStatus);
                }
            } else {
                postInvalidate();
            }
        }
    }
}
