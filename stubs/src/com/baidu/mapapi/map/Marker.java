/* Stand-in for the Baidu Map SDK (not served by any registry): a marker on the map, with its state. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * A point marker: its position, icon and the extra information the code attached to it.
 */
public class Marker extends Overlay {
    private final LatLng position;
    private final Bundle extraInfo;
    private BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
