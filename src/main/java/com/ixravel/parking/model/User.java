/*
 * Holds the logged-in user's profile, wallet balance and payment settings. It implements
 * Serializable, so it can be put into an Intent extra or a Bundle.
 */
package com.ixravel.parking.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 登录用户
 */
public class User implements Serializable {

    private Integer id;
    private String userName;
    private String phone;
    private String headImg;
    /** 0 男 1 女 */
    private int sex;
    /** 钱包余额 */
    private BigDecimal balance;
    /** 是否设置了支付密码 1 是 0 否 */
    private int hasPayPass;
    /** MD5 后的支付密码 */
    private String payPwd;
    /** 是否开启小额免密 1 是 0 否 */
    private int hasFreePass;
    /** 小额免密的额度 */
    private String freeAmount;

    /**
     * id is a boxed Integer, so unlike the int fields it can be null when unset. Unboxing it into
     * an int then throws a NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * sex defaults to 0, so a user whose sex was never set reads as male under the field note.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The balance is kept as an exact BigDecimal and is null until set.
     */
    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    /**
     * hasPayPass defaults to 0, which reads as "no payment password set". The same holds for
     * hasFreePass.
     */
    public int getHasPayPass() {
        return hasPayPass;
    }

    public void setHasPayPass(int hasPayPass) {
        this.hasPayPass = hasPayPass;
    }

    /**
     * This is the value already hashed with MD5, as the field note says. This class does no
     * hashing, so the setter stores whatever it is given.
     */
    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public int getHasFreePass() {
        return hasFreePass;
    }

    public void setHasFreePass(int hasFreePass) {
        this.hasFreePass = hasFreePass;
    }

    /**
     * The password-free limit is text and must be parsed before it is compared with an amount.
     */
    public String getFreeAmount() {
        return freeAmount;
    }

    public void setFreeAmount(String freeAmount) {
        this.freeAmount = freeAmount;
    }
}
