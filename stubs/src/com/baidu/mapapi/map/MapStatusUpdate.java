/* Stand-in for the Baidu Map SDK (not served by any registry): a change of the map's status. */
package com.baidu.mapapi.map;

/**
 * The status to move the map to, made by {@link MapStatusUpdateFactory}.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
