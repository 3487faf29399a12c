/*
 * Static helpers built on BaseApplication's application-wide context. They cover resource lookup,
 * running work on the main thread through its Handler, reading the cached token and user from
 * CacheManager, checking connectivity and formatting distances.
 */
package com.ixravel.parking.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.ixravel.parking.BaseApplication;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.User;

import java.text.NumberFormat;

/**
 * 运行在主线程的工具
 */

public class UIUtils {

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取资源文件中的字符串
     */
    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * 获取资源文件中的颜色值
     */
    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static Handler getMainHandler() {
        return BaseApplication.getMainHandler();
    }

    public static long getMainThreadId() {
        return BaseApplication.getMainThreadId();
    }

    public static void runOnUiThread(Runnable r) {
        // Compares the caller's thread id with the stored main thread id. On the main thread the
        // runnable runs at once and synchronously; otherwise it is queued on the main Handler and
        // runs later.
        if(android.os.Process.myTid() == getMainThreadId()) {
            //运行在主线程中
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    /**
     * runnable投递到主线程中执行
     */
    public static void postDelayed(Runnable r, int delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }



    /**
     * 获取AppToken
     */
    public static String getAppToken() {
        // Falls back to the default given here when no token is cached.
        return CacheManager.getValue("appToken", String.class, "");
    }

    public static User getUser() {
        return CacheManager.getUser("user");
    }


    public static int getUserId() {
        // -1 stands for "no cached user"; getUser is read twice, once for the check and once for
        // the id.
        return getUser()!=null ?getUser().getId() :-1;
    }

    public static void saveUser(User user) {
        CacheManager.setUser("user",user);
    }

    /**
     * 判断是否有网络链接
     */
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivity =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        int mobileState=0;
        int wifiState=0;
        // Only networks typed WIFI or MOBILE count; any other type is ignored even when connected.
        for (int i = 0; i < info.length; i++) {
            String typeName = info[i].getTypeName();
            if(typeName.equalsIgnoreCase("WIFI")){
                Log.i("isNetworkAvailable:","get Wifi connection");
                if(info[i].isConnected() ){
                    wifiState=1;
                }
            }
            if(typeName.equalsIgnoreCase("MOBILE")){
                Log.i("isNetworkAvailable:","get Mobile connection");
                if(info[i].isConnected()){
                    mobileState=1;
                }
            }
        }
        // Either connected type is enough, so the result is true if Wi-Fi or mobile data is up.
        if(wifiState==1)//先判断Wifi
            return true;
        if(mobileState==1)//再判断手机数据网络
            return true;
        return false;
    }
    /**
     * 格式化距离，超过1000米以km显示
     */
    public static String formatDistance(double distance) {
        NumberFormat format = NumberFormat.getNumberInstance();
        String formatStr;
        // Zero, negative and NaN distances all give "0m", since NaN > 0 is false.
        if (distance > 0){
            // Above 1000 metres the value is shown in km with up to two decimals, e.g. 1234.5
            // gives 1.23km. Up to 1000 it is rounded to whole metres, e.g. 523.6 gives 524m. Both
            // use the default locale's separators.
            if(distance > 1000){
                format.setMaximumFractionDigits(2);
                formatStr = format.format(distance / 1000)+"km";
            }else{
                format.setMaximumFractionDigits(0);
                formatStr = format.format(distance)+"m";
            }
        }else {
            formatStr = "0m";
        }
        return formatStr;
    }
}
