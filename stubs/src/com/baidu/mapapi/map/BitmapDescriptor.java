/* Stand-in for the Baidu Map SDK (not served by any registry): an icon for the map, kept as its source. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The picture of a marker or info window: a drawable resource id, a bitmap or a view. The
 * stand-in draws nothing, so it only keeps where the picture comes from.
 */
public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;
    final View view;

    BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.view = view;
    }
}
