/* Stand-in for the Baidu Map SDK (not served by any registry): how the map shows the device's position. */
package com.baidu.mapapi.map;

/**
 * Display mode of the my-location layer, whether it shows the direction, and its icon (null for
 * the default one).
 */
public class MyLocationConfiguration {
    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        NORMAL
    }
}
