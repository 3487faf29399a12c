/* Stand-in for the Baidu Map SDK (not served by any registry): a line on the map (the code only names the type). */
package com.baidu.mapapi.map;

/**
 * A polyline overlay.
 */
public class Polyline extends Overlay {
    Polyline() {
    }
}
