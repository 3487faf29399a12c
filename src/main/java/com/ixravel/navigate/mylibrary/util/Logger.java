/*
 * Static wrappers that pass a tag and message to android.util.Log at info and error level.
 */
package com.ixravel.navigate.mylibrary.util;

import android.util.Log;

/**
 * 日志类
 */
public class Logger {
    public static final void info(String tag, String msg){
        Log.i(tag, msg);
    }

    public static final void error(String tag, String msg){
        Log.e(tag, msg);
    }
}
