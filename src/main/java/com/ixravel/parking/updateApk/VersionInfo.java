/*
 * Loads the running app's PackageInfo once at construction through the context's PackageManager
 * and exposes its version name.
 */
package com.ixravel.parking.updateApk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 *获取版本信息
 */

public class VersionInfo {
    // 上下文对象
    private Context context;
    private PackageManager packageManager;
    private PackageInfo packageInfo;

    // 构造函数
    public VersionInfo(Context context) {
        this.context = context;
        // 获取系统的包管理
        this.packageManager = context.getPackageManager();
        // 获取当前应用的包信息
        loadPackageInfo();
    }

    /**
     * If the package is not found, this prints the error and leaves packageInfo unchanged, so
     * after a failed first load getVersionName throws NullPointerException.
     */
    public void loadPackageInfo() {
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 得到版本名称
    public String getVersionName() {
        return packageInfo.versionName;
    }
}
