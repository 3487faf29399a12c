/*
 * Holds one parking order awaiting payment: the lot, the plate, the entry and exit times and the
 * amount due. It implements Serializable, so it can be put into an Intent extra or a Bundle.
 * Unlike PaymentOrderBean it keeps the amount as a BigDecimal and has no status field.
 */
package com.ixravel.parking.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 待缴费的停车订单(userPaymentOrder 的返回)
 */
public class PaymentOrder implements Serializable {

    /**
     * orderNo is the parking order's own number. It is separate from payOrderNo, which holds the
     * third-party payment number.
     */
    private String orderNo;
    private String parkCode;
    private String parkName;
    /** 出口编码，为空时须先预缴 */
    private String portCode;
    private String plateNumber;
    /**
     * Both times are strings kept exactly as set; nothing here parses them or checks their order.
     */
    private String enterTime;
    private String outTime;
    /** 应付金额 */
    private BigDecimal totalAmount;
    /** 第三方支付的订单号 */
    private String payOrderNo;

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
     * Returns null until set. BigDecimal keeps money as exact decimals, so no binary rounding
     * creeps in when it is compared or summed.
     */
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
