/*
 * One row of the user's reservation list. Unlike BookOrder, it holds the amount as text and
 * carries a payment status. It is Serializable, so it can go in an Intent or Bundle.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

/**
 * 我的预约订单列表中的一项
 */
public class BookOrderBean implements Serializable {

    /** 预约订单号 */
    private String bookNum;
    /**
     * Code and name of the reserved lot, as the server sends them.
     */
    private String parkCode;
    private String parkName;
    private String plateNumber;
    /**
     * Reservation times stay unparsed as the server's text.
     */
    private String bookStartTime;
    private String bookEndTime;
    /** 应付金额 */
    private String totalAmount;
    /** 第三方支付的订单号 */
    private String payOrderNo;
    /** 0 未支付，1 已支付 */
    private int status;

    public String getBookNum() {
        return bookNum;
    }

    public void setBookNum(String bookNum) {
        this.bookNum = bookNum;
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

    public String getBookStartTime() {
        return bookStartTime;
    }

    public void setBookStartTime(String bookStartTime) {
        this.bookStartTime = bookStartTime;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public void setBookEndTime(String bookEndTime) {
        this.bookEndTime = bookEndTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    /**
     * If the reply omits the status, it reads as 0, which is the unpaid code; other values pass
     * through unchanged.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
