/*
 * Writes log lines to android.util.Log. The two-string overloads pass straight through with the
 * caller's tag. The varargs overloads go through log, which prefixes the thread id and caller
 * location and uses the shared logTag.
 */
package com.ixravel.parking.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Log统一管理类
 */
public class Logger {
    /**
     * Public and mutable, so changing it retags every later varargs log line.
     */
    public static String logTag = "LOG_TAG";
    public static final void info(String tag, String msg) {
            android.util.Log.i(tag, msg);
    }

    public static final void error(String tag, String msg) {
           android.util.Log.e(tag, msg);
    }

    public static void info(String msg, Object... args) {
        log(Log.INFO, msg, null, args);
    }

    public static void error(String msg, Object... args) {
        log(Log.ERROR, msg, null, args);
    }
    public static void log(String msg, Object... args) {
        log(Log.INFO, msg, null, args);
    }

    public static void error(String msg, Throwable t, Object... args) {
        log(Log.ERROR, msg, t, args);
    }

    private static void log(int priority, String msg, Throwable t, Object... args) {
        StringBuilder sb = new StringBuilder();
        // Frame 0 is log itself and frame 1 is the public overload, so scanning starts at index 2,
        // the code that called Logger.
        StackTraceElement[] st = new Throwable().fillInStackTrace().getStackTrace();
        int detectingIndex = 2;
        String callerClazzName = "<unknown>";
        while (detectingIndex < st.length) {
            if (!st[detectingIndex].getClass().equals(Logger.class)) {
                String fullClazzName = st[detectingIndex].getClassName();
                String clazzName = fullClazzName.substring(fullClazzName.lastIndexOf('.') + 1);
                // Drops the package and any outer-class prefix, so com.app.Foo$Bar becomes Bar.
                clazzName = clazzName.substring(clazzName.lastIndexOf('$') + 1);
                String methodName = st[detectingIndex].getMethodName();
                int line = st[detectingIndex].getLineNumber();
                callerClazzName = clazzName + "." + methodName + "(line:"+line+")";
                break;
            }
            detectingIndex++;
        }

        // With an empty msg, no header line is written, only the throwable and the args.
        if (!TextUtils.isEmpty(msg)) {
            sb.append(String.format(Locale.US, "[TID:%d] %s: %s", Thread.currentThread().getId(), callerClazzName, msg)).append("\n");
        }

        if (t != null) {
            sb.append(Log.getStackTraceString(t)).append("\n");
        }
        // Each extra argument is printed on its own line through toString.
        for (Object object : args) {
            sb.append(object.toString()).append("\n");
        }

        Log.println(priority, logTag, sb.toString());
    }
}
