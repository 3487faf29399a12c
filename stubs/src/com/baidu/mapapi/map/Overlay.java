/* Stand-in for the Baidu Map SDK (not served by any registry): the base of the things drawn on the map. */
package com.baidu.mapapi.map;

/**
 * Something added to a {@link BaiduMap} with {@link BaiduMap#addOverlay(OverlayOptions)}.
 */
public class Overlay {
    Overlay() {
    }
}
