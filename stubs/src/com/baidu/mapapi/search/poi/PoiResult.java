/* Stand-in for the Baidu search SDK (not served by any registry): the result of a place search. No code runs a
   place search (only a detail search), so nothing fills it. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * The places found, null when none.
 */
public class PoiResult {
    private List<PoiInfo> allPoi;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
