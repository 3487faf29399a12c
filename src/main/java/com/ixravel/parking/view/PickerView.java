/*
 * Plain View with only the standard constructors; it adds no drawing, measuring or touch handling.
 */
package com.ixravel.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 车牌省份的选择控件(绑定车牌界面声明了它，选择由WheelView完成)
 */
public class PickerView extends View {

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
