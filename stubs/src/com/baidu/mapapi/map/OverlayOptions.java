/* Stand-in for the Baidu Map SDK (not served by any registry): the description of an overlay to add. */
package com.baidu.mapapi.map;

/**
 * Describes an overlay; the map builds the overlay from it when it is added.
 */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
