/* Stand-in for the Baidu Map SDK (not served by any registry): a place label of the base map. The stand-in
   draws no base map, so none is ever clicked. */
package com.baidu.mapapi.map;

/**
 * A point of interest printed on the base map.
 */
public class MapPoi {
    MapPoi() {
    }
}
