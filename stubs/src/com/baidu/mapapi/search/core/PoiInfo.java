/* Stand-in for the Baidu search SDK (not served by any registry): one place of a place search result. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A place: its uid and location.
 */
public class PoiInfo {
    public String uid;
    public LatLng location;
}
