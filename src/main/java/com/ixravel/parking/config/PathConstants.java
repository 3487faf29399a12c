/*
 * Fixed folders under the external storage root for downloaded data and cached images, plus the
 * app name and password sent when the app asks the server for an app token.
 */
package com.ixravel.parking.config;

import android.os.Environment;

/**
 * 路径与应用常量
 */
public class PathConstants {

    /** 应用在SD卡上的根目录 */
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/parking/";
    /** 下载的数据(安装包) */
    public static final String DATA_DIR = APP_DIR + "data/";
    /** 图片缓存 */
    public static final String IMAGE_DIR = APP_DIR + "image/";

    /** 向服务器申请appToken时的应用名与密码 */
    public static final String APP_KEY = "parking_android";
    public static final String DEFAULT_PASSWORD = "parking_app_pwd";
}
