/*
 * One favourite parking lot with its code, name, address and coordinates. It is Serializable, so
 * it can be put in an Intent or Bundle.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

/**
 * 收藏的停车场
 */
public class ListMyCollectionBean implements Serializable {

    private String parkCode;
    private String parkName;
    private String location;
    /**
     * Coordinates stay as text and are null when the reply omits them, so parse and check them
     * before using them as numbers.
     */
    private String latitude;
    private String longitude;

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
