/* Stand-in for the Baidu search SDK (not served by any registry): what a place detail search asks for. */
package com.baidu.mapapi.search.poi;

/**
 * The uid of the place whose details are asked for.
 */
public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
