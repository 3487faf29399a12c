/*
 * Generic popup wrapping a ListView over the given list. Each row uses the platform's one-line
 * layout and shows ArrayAdapter's toString of the element. Taps go straight to the caller's
 * listener; nothing here dismisses the popup on a tap.
 */
package com.ixravel.parking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉选择框：在一个控件下方弹出的列表，每项显示toString()，点击一项回调给调用者
 */
public class SpinnerPopWindow<T> extends PopupWindow {

    public SpinnerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable together with outside-touchable lets back or a touch outside the popup close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
