/*
 * Builds a payment PIN pad entirely in code: a title, six boxes and a four-by-three keypad, all
 * sized from an 8 dp unit. Every key tap goes through onKey. onKey edits the StringBuilder buffer,
 * redraws the boxes as dots, and fires the listener when the sixth digit arrives. getStrPassword
 * reads the buffer and clear empties it.
 */
package com.ixravel.parking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位支付密码输入框：上面六个格子显示已输入的位数，下面是数字键盘；
 * 输满六位时回调OnPasswordInputFinish，getStrPassword()取得输入的密码
 */
public class PasswordView extends LinearLayout {

    private static final int LENGTH = 6;
    private static final String DELETE = "删除";

    private final TextView[] mBoxes = new TextView[LENGTH];
    private final StringBuilder mPassword = new StringBuilder();
    private OnPasswordInputFinish mListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Base spacing in pixels, e.g. 16 at density 2, which makes boxes 96 px and keys 112 px
        // tall.
        int unit = (int) (8 * context.getResources().getDisplayMetrics().density);

        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(unit, 2 * unit, unit, 2 * unit);
        addView(title);

        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setPadding(2 * unit, 0, 2 * unit, 2 * unit);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(Math.max(1, unit / 8), Color.GRAY);
            box.setBackgroundDrawable(border);
            boxRow.addView(box, new LayoutParams(0, 6 * unit, 1));
            mBoxes[i] = box;
        }
        addView(boxRow);

        // Twelve labels fill four rows of three; the blank tenth cell pads the last row so 0 sits
        // in the middle column.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        OnClickListener keyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(((TextView) v).getText().toString());
            }
        };
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // New rows start at indices 0, 3, 6 and 9, so row is already set before the first key
            // is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            TextView key = new TextView(context);
            key.setText(keys[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(22);
            key.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            // Digits are one character long and get white; the blank cell (length 0) and the
            // delete label (length 2) get grey.
            border.setColor(keys[i].length() == 1 ? Color.WHITE : Color.parseColor("#DDDDDD"));
            border.setStroke(1, Color.LTGRAY);
            key.setBackgroundDrawable(border);
            // The blank cell has no listener, so onKey only ever receives a digit or the delete
            // label.
            if (!keys[i].isEmpty()) {
                key.setOnClickListener(keyListener);
            }
            row.addView(key, new LayoutParams(0, 7 * unit, 1));
        }
    }

    private void onKey(String key) {
        boolean delete = DELETE.equals(key);
        // Delete on an empty buffer and a digit on a full buffer both reach the return, skipping
        // the redraw and the callback.
        if (delete && mPassword.length() > 0) {
            mPassword.deleteCharAt(mPassword.length() - 1);
        } else if (!delete && mPassword.length() < LENGTH) {
            mPassword.append(key);
        } else {
            return;
        }
        // Box i shows a dot when i is below the buffer length, e.g. three digits fill boxes 0 to 2
        // and blank the rest.
        for (int i = 0; i < LENGTH; i++) {
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
        // Fires only on the append that reaches six; deleting one digit and typing again fires it
        // again.
        if (!delete && mPassword.length() == LENGTH && mListener != null) {
            mListener.inputFinish();
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish listener) {
        mListener = listener;
    }

    /**
     * 输入的密码(明文)
     */
    public String getStrPassword() {
        return mPassword.toString();
    }

    /**
     * 清空已输入的密码
     */
    public void clear() {
        mPassword.setLength(0);
        for (TextView box : mBoxes) {
            box.setText("");
        }
    }
}
