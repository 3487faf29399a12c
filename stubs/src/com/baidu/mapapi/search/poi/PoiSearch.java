/* Stand-in for the Baidu search SDK (not served by any registry): place search over the stand-in's place list
   (stubs/data/baidu_places.tsv) instead of Baidu's online service. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceList;

/**
 * Place searches. The code only asks for the details of a place and registers no listener for
 * them, so the answer is whether the uid names a known place.
 */
public class PoiSearch {

    /**
     * Returns true when the place list holds a place with the option's uid.
     */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        for (PlaceList.Place place : PlaceList.all()) {
            if (place.uid.equals(option.uid)) {
                return true;
            }
        }
        return false;
    }
}
