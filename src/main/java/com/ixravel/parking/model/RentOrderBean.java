/*
 * Holds the rent order returned when an order is created or renewed: the lot, the plate, the rent
 * type code, the period, the amount due and the pay way. It implements Serializable, so it can be
 * put into an Intent extra or a Bundle.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

/**
 * 新建或续租的包租订单(userAddPlaceowerOrder / userUpdatePlaceowerOrder 的返回)
 */
public class RentOrderBean implements Serializable {

    /**
     * orderNo is the rent order's own number. payOrderNo is the separate number from the
     * third-party payment.
     */
    private String orderNo;
    private String parkCode;
    private String parkName;
    private String plateNumber;
    /** 包租类型编码 */
    private int hirerType;
    private String startTime;
    private String endTime;
    /** 应付金额 */
    private String amount;
    /** 第三方支付的订单号 */
    private String payOrderNo;
    /** 支付方式：1 支付宝，2 微信，3 余额 */
    private int payWay;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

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

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * Returns the raw rent type code. This class holds no label for it; RentOrderBeanDetail
     * carries the rent-type dictionary entries.
     */
    public int getHirerType() {
        return hirerType;
    }

    public void setHirerType(int hirerType) {
        this.hirerType = hirerType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * The amount is text, not a number, so a caller must parse it before doing arithmetic.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    /**
     * payWay defaults to 0 when unset, and 0 matches none of the three pay ways listed in the
     * field note.
     */
    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }
}
