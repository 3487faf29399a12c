/*
 * Vertical picker in which mScroll is the pixel distance the list has moved. Item i is drawn at
 * centreY + i*itemHeight - mScroll, so a scroll of index*itemHeight puts that item on the centre
 * band. Dragging changes mScroll directly. On release, setSeletion snaps to the nearest or tapped
 * row, keeping mSelectedIndex and mScroll in step. Only a finger release reports to the listener.
 */
package com.ixravel.parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：选中项在中间一行，上下各显示offset项；上下拖动或点击一项来选择，
 * 手指抬起后通过OnWheelViewListener回调选中的序号与文字
 */
public class WheelView extends View {

    public interface OnWheelViewListener {
        /**
         * @param selectedIndex 选中项在items中的序号
         */
        void onSelected(int selectedIndex, String item);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    private final int mTouchSlop;

    private List<String> mItems = new ArrayList<>();
    private int mOffset = 1;
    private int mSelectedIndex;
    /** 滚动距离：0 表示第一项在中间，每项 mItemHeight */
    private float mScroll;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private OnWheelViewListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Row height is 40 dp, e.g. 80 px at density 2; measuring, drawing and snapping all use
        // it.
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#83CDE6"));
        mLinePaint.setStrokeWidth(density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 选中项上下各显示的项数
     */
    public void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        // Re-applies the previous index to the new list, clamping it when the list got shorter.
        setSeletion(mSelectedIndex);
    }

    /**
     * 选中第position项(超出范围时取最近的一项)，不回调监听
     */
    public void setSeletion(int position) {
        mSelectedIndex = clamp(position);
        mScroll = mSelectedIndex * mItemHeight;
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private int clamp(int index) {
        // Keeps an index within 0..size-1, e.g. 7 with five items gives 4 and -2 gives 0; an empty
        // list yields 0.
        return Math.max(0, Math.min(index, mItems.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the selected row plus mOffset rows on each side, e.g. offset 1 with 80 px rows
        // gives 240 px plus padding.
        int height = mItemHeight * (mOffset * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so this shift moves the baseline down until the glyphs are
        // vertically centred on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Highlights the row nearest the centre rather than mSelectedIndex, so the colour follows
        // the finger during a drag.
        int current = Math.round(mScroll / mItemHeight);
        for (int i = 0; i < mItems.size(); i++) {
            float y = centerY + i * mItemHeight - mScroll;
            // Skips rows lying more than one row height beyond either edge.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mTextPaint.setColor(i == current ? Color.parseColor("#0288CE") : Color.GRAY);
            canvas.drawText(mItems.get(i), centerX, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once it starts here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only after the finger passes the touch slop; smaller movement is
                // treated as a tap on release.
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger down lowers mScroll and brings earlier items to the
                    // centre; the next line clamps it between the first and last item.
                    mScroll -= event.getY() - mLastY;
                    mScroll = Math.max(0, Math.min(mScroll, (mItems.size() - 1) * mItemHeight));
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                // A drag rounds to the nearest row, e.g. mScroll 130 with 80 px rows gives 1.625,
                // which rounds to 2. A tap shifts the current index by the tapped row's distance
                // from the centre, and setSeletion then clamps the result.
                if (mDragging) {
                    target = Math.round(mScroll / mItemHeight);
                } else {
                    // 点击：选中被点的那一行
                    target = mSelectedIndex + Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                }
                setSeletion(target);
                // Called even when the selection did not change.
                if (mListener != null) {
                    mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Snaps like a drag but does not notify the listener.
                setSeletion(Math.round(mScroll / mItemHeight));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
