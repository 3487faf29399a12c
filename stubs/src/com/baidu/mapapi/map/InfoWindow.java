/* Stand-in for the Baidu Map SDK (not served by any registry): a bubble shown above a point of the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An info window: its picture, position and vertical offset in pixels.
 */
public class InfoWindow {
    final BitmapDescriptor picture;
    final LatLng position;
    final int yOffset;

    /**
     * @param clickListener the code passes null; the stand-in never calls it
     */
    public InfoWindow(BitmapDescriptor picture, LatLng position, int yOffset, Object clickListener) {
        this.picture = picture;
        this.position = position;
        this.yOffset = yOffset;
    }
}
