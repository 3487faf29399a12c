/*
 * Reads the context's current display metrics. dip2px adds 0.5 before truncating to round, e.g. 3
 * dp at density 1.5 gives 4.5 + 0.5, which truncates to 5.
 */
package com.ixravel.parking.wight;

import android.content.Context;

/**
 * 屏幕尺寸与dp换算
 */
public class ScreenUtils {

    /** 屏幕高度(px) */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕宽度(px) */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp换算为px(四舍五入) */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
