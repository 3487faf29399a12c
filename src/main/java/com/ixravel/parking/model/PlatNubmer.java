/*
 * Holds one plate number bound to the user, with its id and a status code.
 */
package com.ixravel.parking.model;

/**
 * 用户绑定的车牌
 */
public class PlatNubmer {

    private int id;
    private String plateNumber;
    /** 0 已绑定 */
    private int plateNunStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * The status is an int that defaults to 0, so an entry whose status was never set reads as
     * bound under the field note.
     */
    public int getPlateNunStatus() {
        return plateNunStatus;
    }

    public void setPlateNunStatus(int plateNunStatus) {
        this.plateNunStatus = plateNunStatus;
    }
}
