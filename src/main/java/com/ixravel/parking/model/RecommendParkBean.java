/*
 * Holds one recommended parking lot with its name, address and map coordinates.
 */
package com.ixravel.parking.model;

/**
 * 最优推荐的停车场
 */
public class RecommendParkBean {

    private String name;
    private String address;
    /**
     * Both coordinates are plain doubles that default to 0.0 when unset. That is a valid point on
     * the map, so an unset bean cannot be told apart by its values alone.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
