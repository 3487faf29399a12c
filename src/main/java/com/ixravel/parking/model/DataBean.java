/*
 * Wraps one reply field: the signed string the payment step needs.
 */
package com.ixravel.parking.model;

/**
 * 支付宝订单
 */
public class DataBean {

    /** 交给支付宝的订单串 */
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
