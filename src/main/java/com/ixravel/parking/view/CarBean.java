/*
 * Serializable bean for one bound car: its plate number and monthly-rental status, type,
 * description and end time, set and read only through plain getters and setters. Because it is
 * Serializable, it can be put into an Intent extra or a Bundle as a whole.
 */
package com.ixravel.parking.view;

import java.io.Serializable;

/**
 * 用户绑定的一辆车(预约与包月信息中的car列表)，车牌号与包月状态
 */
public class CarBean implements Serializable {

    private String plateNumber;

    /** 1: 该车牌正在包月中 */
    private int parkUserStatus;

    /** 包月类型 */
    private int hirerType;

    private String hirerDescription;

    /** 包月结束时间 */
    private String endTime;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getParkUserStatus() {
        return parkUserStatus;
    }

    public void setParkUserStatus(int parkUserStatus) {
        this.parkUserStatus = parkUserStatus;
    }

    public int getHirerType() {
        return hirerType;
    }

    public void setHirerType(int hirerType) {
        this.hirerType = hirerType;
    }

    public String getHirerDescription() {
        return hirerDescription;
    }

    public void setHirerDescription(String hirerDescription) {
        this.hirerDescription = hirerDescription;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
