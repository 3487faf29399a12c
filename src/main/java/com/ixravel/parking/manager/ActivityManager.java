/*
 * Keeps one shared list of open activities in the order they were opened, so screens can be closed
 * in bulk from anywhere. finishAfterActivity walks back from the newest activity;
 * finishAllActivityAndClose finishes every activity in the list.
 */
package com.ixravel.parking.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用已打开的界面，按打开的先后排列
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭在最后一个 cls 界面之后打开的全部界面，回到该界面
     */
    public void finishAfterActivity(Class<? extends Activity> cls) {
        // Example: with A, B, C, D open and cls B, D and C are finished and the walk stops at B.
        // The match is on exact class, and if no B is open, every activity is finished.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (activity.getClass() == cls) {
                return;
            }
            activity.finish();
        }
    }

    /**
     * 关闭全部界面，退出应用
     */
    public void finishAllActivityAndClose() {
        // The loop runs over a copy, so it stays valid if removeActivity changes the list while
        // activities finish.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
