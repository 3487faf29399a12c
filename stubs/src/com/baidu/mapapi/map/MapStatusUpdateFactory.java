/* Stand-in for the Baidu Map SDK (not served by any registry): makes map status changes. */
package com.baidu.mapapi.map;

/**
 * Creates {@link MapStatusUpdate}s.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
