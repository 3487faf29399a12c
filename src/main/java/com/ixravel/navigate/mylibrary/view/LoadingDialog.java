/*
 * Builds a non-cancelable dialog with a spinner beside a fixed loading label, laid out entirely in
 * code rather than from an XML resource.
 */
package com.ixravel.navigate.mylibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传等耗时操作时的加载提示框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels, for example 32 px at density 2.0; the same value is reused as
        // the label's left gap.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText("加载中...");
        label.setPadding(padding, 0, 0, 0);
        layout.addView(label);
        setContentView(layout);
        // The back key and outside taps cannot close the dialog, so the caller must dismiss it.
        setCancelable(false);
    }
}
