/*
 * Carries a newly created reservation as the server returns it. The amount is a BigDecimal, so
 * money is not rounded through binary floating point. The class is Serializable, so it can be put
 * in an Intent or Bundle.
 */
package com.ixravel.parking.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 新建的预约订单(addUserReservation 的返回)
 */
public class BookOrder implements Serializable {

    /** 预约订单号 */
    private String bookNum;
    /**
     * Code of the parking lot the reservation is for.
     */
    private String parkCode;
    private String parkName;
    private String plateNumber;
    /**
     * Start and end of the reserved period, kept as the server's text; no format is checked here.
     */
    private String bookStartTime;
    private String bookEndTime;
    /** 应付金额 */
    private BigDecimal totalAmount;
    /** 第三方支付的订单号 */
    private String payOrderNo;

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

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }
}
