/*
 * Keeps the application context, a main-thread Handler and the main thread's id in static fields
 * filled in onCreate, so that other code can reach them without an Activity.
 */
package com.ixravel.parking;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * 全局Application，保存主线程的Context、Handler与线程id
 */
public class BaseApplication extends Application {

    private static Context mContext;
    private static Handler mMainHandler;
    private static long mMainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // onCreate runs on the main thread, so this Handler is bound to the main looper.
        mMainHandler = new Handler();
        mMainThreadId = android.os.Process.myTid();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }
}
