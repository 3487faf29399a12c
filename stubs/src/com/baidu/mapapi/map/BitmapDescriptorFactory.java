/* Stand-in for the Baidu Map SDK (not served by any registry): makes the icons of markers and info windows. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Creates {@link BitmapDescriptor}s from a resource, a bitmap or a view.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, null, view);
    }
}
