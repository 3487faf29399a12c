/*
 * Starts reporting the user's position when the service is created: a timer fires at once and then
 * every three minutes, reads the current longitude and latitude from the shared LocationManager,
 * and posts them with the token and user id through HttpHelper. Each post is tagged
 * "upLocationResult". A post is sent only for a logged-in user whose point lies inside a rough
 * longitude/latitude box. onDestroy cancels the timer, so reporting lasts exactly as long as the
 * service, and onBind returns null, so the service can be started but not bound.
 */
package com.ixravel.parking.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.manager.LocationManager;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *定位service
 */

public class LocatService extends Service {


    /**
     * Created in startLocating and released in onDestroy, so they exist only between the service's
     * creation and its destruction.
     */
    private Timer timer;
    private TimerTask timerTask;

    private LocationManager locationManager;


    public LocatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("LocatService", "-------------onCreate--------------");
        startLocating();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.error("LocatService", "-------------onStartCommand--------------");
        // Scheduling happens only in onCreate, so a repeated start of a running service does not
        // add a second timer.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancel drops every future run of the task, though a run already in progress may
            // finish.
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }

    private void startLocating() {
        locationManager = LocationManager.getInstance(getApplicationContext());
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public synchronized void run() {
                final String Token = UIUtils.getAppToken();
                boolean is_login = CacheManager.getValue("is_login", Boolean.class, false);
                // Nothing is sent unless a token exists and the cached login flag is true.
                // getAppToken must never return null, or equals throws inside the timer thread.
                if (!Token.equals("") && is_login) {
                    int userid = UIUtils.getUserId();
                    // Coordinates are read fresh from LocationManager at each tick rather than
                    // kept here.
                    double log = locationManager.getmLongitude();
                    double lat = locationManager.getmLatitude();
                    if (isInChina(log, lat)) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("appToken", Token);
                        param.put("userId", userid);
                        param.put("longitude", log);
                        param.put("latitude", lat);
                        new HttpHelper(getApplicationContext()).request("https://parking.example/parkinglot/mobile/userMobileAction/modifyUserAddress", param, "upLocationResult");
                        Logger.error("LocatService", ":postAsync----Token-***--userid--" + userid + "--log--" + log + "--lat--" + lat);
                    }
                }
            }
        };
        // Delay 0 gives a first run immediately, then each run 1000 * 180 = 180,000 ms (three
        // minutes) after the previous one's actual start.
        timer.schedule(timerTask, 0, 1000 * 180);
    }

    /**
     * Bounds are exclusive, so (116.4, 39.9) passes while (0, 0) fails and a zero reading is never
     * sent.
     */
    private boolean isInChina(double log, double lat) {
        if (log > 73.0 && log < 135.0 && lat > 3.0 && lat < 53.0) {
            return true;
        }
        return false;
    }
}
