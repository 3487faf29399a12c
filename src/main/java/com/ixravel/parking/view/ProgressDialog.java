/*
 * Dialog whose content, built in code, is a 16 dp padded horizontal row holding a default
 * ProgressBar and a text label. setLabel can change the text at any time after construction.
 */
package com.ixravel.parking.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的提示框：转圈与一行文字
 */
public class ProgressDialog extends Dialog {

    private final TextView mLabel;

    public ProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mLabel = new TextView(context);
        mLabel.setPadding(padding, 0, 0, 0);
        layout.addView(mLabel);
        setContentView(layout);
        // The back key cannot cancel it, so the code that shows it must dismiss it.
        setCancelable(false);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }
}
