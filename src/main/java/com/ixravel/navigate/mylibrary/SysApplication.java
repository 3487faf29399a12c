/*
 * Keeps one lazily created instance, guarded by the synchronized getInstance, and a linked list of
 * live activities. BaseActivity adds to that list in onCreate and removes from it in onDestroy. On
 * low memory it also requests garbage collection.
 */
package com.ixravel.navigate.mylibrary;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局环境变量
 */
public class SysApplication extends Application{
    private static SysApplication instance = null;

    private List<Activity> activities = new LinkedList<Activity>();

    private SysApplication(){}

    public static synchronized SysApplication getInstance(){
        if(instance == null){
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity){
        activities.add(activity);
    }

    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
