/*
 * Holds the latest parking record: a plate, a lot name and an entered or left status.
 */
package com.ixravel.parking.model;

/**
 * 最近的停车记录
 */
public class RecentlyParkCodeBean {

    private String plateNumber;
    private String parkName;
    /** 0 已驶入，1 已驶出 */
    private int status;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    /**
     * status defaults to 0, so a record whose status was never set reads as driven in under the
     * field note.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
