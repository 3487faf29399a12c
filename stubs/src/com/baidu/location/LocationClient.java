/* Stand-in for the Baidu location SDK (not served by any registry): the device's position. It is read from the
   System property stub.location, "latitude,longitude" (default 34.2610,108.9423, the Bell Tower of Xi'an); the city
   and address are those of the nearest place of the search stand-in's place list (stubs/data/baidu_places.tsv). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's position once each time it is started and hands it to the registered
 * listeners on the main thread.
 */
public class LocationClient {
    /** The setting that holds the position, "latitude,longitude". */
    private static final String LOCATION_PROPERTY = "stub.location";
    private static final String DEFAULT_LOCATION = "34.2610,108.9423";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts locating: the position reaches the listeners from the main thread's queue, after the
     * caller's current work.
     */
    public void start() {
        started = true;
        mainHandler.post(deliver);
    }

    /**
     * Stops locating; a position not yet delivered is dropped.
     */
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    private BDLocation locate() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        // The option's coordinate type is not read, so the position comes back as set. The SDK
        // converts it to the type the option names.
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        String city = null;
        String address = null;
        if (option.isNeedAddress) {
            PlaceList.Place nearest = PlaceList.nearest(new LatLng(latitude, longitude));
            city = nearest.city;
            address = nearest.address;
        }
        // The position is the setting itself, so it is exact: an accuracy radius of 0 metres.
        return new BDLocation(latitude, longitude, 0f, city, address);
    }
}
