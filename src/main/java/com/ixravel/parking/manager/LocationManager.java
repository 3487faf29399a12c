/*
 * Runs one Baidu location client for the whole app, asking for GPS and addresses in bd09ll
 * coordinates, and keeps the newest fix in fields that any screen can read. The client starts when
 * the singleton is built. Each fix updates latitude, longitude and city and goes to the single
 * registered listener. stopLocat detaches the listener and clears the started flag.
 * setUpLocatListener replays the last fix on the main thread and calls start again when the flag
 * is clear.
 */
package com.ixravel.parking.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位管理(单例)：第一次取实例时开始定位，保存最近一次定位到的经纬度与城市，
 * 并把每次定位结果交给界面注册的upLocationListener
 */
public class LocationManager {

    /**
     * 定位结果的回调
     */
    public interface upLocationListener {
        void UpCurrLocation(BDLocation bdLocation);
    }

    private static LocationManager instance;

    private final LocationClient mLocationClient;
    /**
     * The replayed fix is posted here, so the listener runs later on the main thread rather than
     * inside setUpLocatListener.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so reads through the getters see the newest fix whichever thread delivered it.
     */
    private volatile double mLatitude;
    private volatile double mLongitude;
    private volatile String mCity;
    private BDLocation mLastLocation;
    private upLocationListener mListener;
    private boolean mStarted;

    private LocationManager(Context context) {
        // Keeping the application context means the singleton does not hold on to the first screen
        // that asked for it.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                mLastLocation = location;
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                mCity = location.getCity();
                if (mListener != null) {
                    mListener.UpCurrLocation(location);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        startLocat();
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    private void startLocat() {
        if (!mStarted) {
            mStarted = true;
            mLocationClient.start();
        }
    }

    /**
     * 注册定位回调；若已定位过，先把最近一次的位置交给它；已停止的定位重新开始
     */
    public void setUpLocatListener(final upLocationListener listener) {
        mListener = listener;
        final BDLocation last = mLastLocation;
        if (mStarted && last != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The replay runs only if the same listener is still registered when the post
                    // runs, so a listener replaced or removed in between receives no stale fix.
                    if (mListener == listener) {
                        listener.UpCurrLocation(last);
                    }
                }
            });
        }
        startLocat();
    }

    /**
     * 界面退出时调用：不再回调界面；下次注册回调时重新开始定位
     */
    public void stopLocat() {
        mListener = null;
        mStarted = false;
    }

    /** 最近一次定位的纬度，尚未定位时为0 */
    public double getmLatitude() {
        return mLatitude;
    }

    /** 最近一次定位的经度，尚未定位时为0 */
    public double getmLongitude() {
        return mLongitude;
    }

    /** 最近一次定位的城市 */
    public String getCity() {
        return mCity;
    }
}
