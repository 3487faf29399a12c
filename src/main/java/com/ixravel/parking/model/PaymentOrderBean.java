/*
 * Holds one entry of the user's parking payment order list, with the same fields as PaymentOrder
 * plus a status code. It implements Serializable, so an entry can be put into an Intent extra or a
 * Bundle.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

/**
 * 我的停车缴费订单列表中的一项
 */
public class PaymentOrderBean implements Serializable {

    /**
     * orderNo identifies the parking order itself. payOrderNo is the separate number from the
     * third-party payment.
     */
    private String orderNo;
    private String parkCode;
    private String parkName;
    /** 出口编码，为空时须先预缴 */
    private String portCode;
    private String plateNumber;
    private String enterTime;
    private String outTime;
    /** 应付金额 */
    private String totalAmount;
    /** 第三方支付的订单号 */
    private String payOrderNo;
    /** -1 已撤销，0 待缴费，1/3/4 已完成 */
    private int orderStatus;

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

    public String getPortCode() {
        return portCode;
    }

    public void setPortCode(String portCode) {
        this.portCode = portCode;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    /**
     * The amount is text here, not a BigDecimal as in PaymentOrder, so a caller must parse it
     * before doing any arithmetic.
     */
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
     * Returns the raw status code. An int defaults to 0, so an entry whose status was never set
     * reads as awaiting payment under the field note.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
