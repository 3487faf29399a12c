/* Stand-in for the Baidu location SDK (not served by any registry): one position of the device, made by the
   location stand-in from the System property stub.location. */
package com.baidu.location;

/**
 * Latitude, longitude, accuracy radius in metres, and the city and address when they were asked for.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
