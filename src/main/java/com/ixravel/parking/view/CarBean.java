package com.ixravel.parking.view;

import java.io.Serializable;

/**
 * 用户绑定的车辆，预约与包租的车牌选择使用；parkUserStatus 为 1 时该车牌在此停车场包月中
 */
public class CarBean implements Serializable {

    private String plateNumber;
    /** 1 包月中 */
    private int parkUserStatus;
    /** 包月中的包租类型编码 */
    private int hirerType;
    private String hirerDescription;
    /** 包月到期日，续租从此开始 */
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
