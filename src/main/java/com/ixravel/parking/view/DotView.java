/*
 * Draws a centred horizontal row of page dots sized in dp. setDotNum sets the count and
 * setCurrentId moves the white highlight. onMeasure and onDraw derive positions from the same
 * radius and gap, so the measured width fits the drawn row exactly.
 */
package com.ixravel.parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的页码圆点：一排圆点，当前页的圆点为白色，其余为灰色
 */
public class DotView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mDotNum;
    private int mCurrentId;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 8 * density;
    }

    /**
     * 设置圆点的个数(页数)
     */
    public void setDotNum(int dotNum) {
        mDotNum = dotNum;
        // Moves the highlight back to the first dot when the count shrinks below it; requestLayout
        // is needed because the measured width depends on the count.
        if (mCurrentId >= dotNum) {
            mCurrentId = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前页
     */
    public void setCurrentId(int currentId) {
        // An index outside 0..count-1 leaves every dot grey.
        mCurrentId = currentId;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 8 and the gap 16, so five dots need 5*16 + 4*16 = 144 px plus
        // padding; max keeps zero dots from giving a negative gap term.
        int width = (int) (mDotNum * 2 * mRadius + Math.max(0, mDotNum - 1) * mGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDotNum <= 0) {
            return;
        }
        float total = mDotNum * 2 * mRadius + (mDotNum - 1) * mGap;
        // Starts at the first dot's centre, offset so the row stays centred even when resolveSize
        // granted more width than requested.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mDotNum; i++) {
            mPaint.setColor(i == mCurrentId ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
