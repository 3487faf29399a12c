/* Stand-in for the Baidu location SDK (not served by any registry): hears the device's position. */
package com.baidu.location;

/**
 * Receives each position that a started {@link LocationClient} finds.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
