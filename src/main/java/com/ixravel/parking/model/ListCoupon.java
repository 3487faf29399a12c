/*
 * Holds one coupon record as plain fields with a getter and setter per field; nothing is computed,
 * checked or converted, so a value read back is exactly the one last set. Dates are kept as
 * strings in whatever form the caller supplies. Numeric fields are primitives, so an unset count,
 * type or status reads as 0 rather than null. The class is Serializable with no explicit
 * serialVersionUID, so Java derives one from the class shape, and adding, removing or retyping a
 * field changes it.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

public class ListCoupon implements Serializable {

    private String couponAccount;
    private String couponBatchNo;
    /**
     * A primitive long, so a coupon never given an id reports 0, and 0 cannot be told apart from
     * an unset id.
     */
    private long couponId;
    private String couponNo;
    private int couponType;
    private int maxReceiveCount;
    private String startDate;
    private String endDate;
    /**
     * receiveDate and receivedDate are separate fields with separate accessors, and setting one
     * leaves the other untouched.
     */
    private String receiveDate;
    private String receivedDate;
    private int receiveMethod;
    private String couponName;
    private String userType;
    private String userLevel;
    /**
     * Kept as one raw string; nothing here splits it into individual parks.
     */
    private String avaliableParks;
    /**
     * Stored as given, with no range or allowed values enforced here; an unset status reads as 0.
     */
    private int status;
    private String avaliableField;   //  场库范围
    private String couponDecription; // 详情

    public long getCouponId() {
        return couponId;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponBatchNo() {
        return couponBatchNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponAccount() {
        return couponAccount;
    }

    public String getAvaliableParks() {
        return avaliableParks;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAvaliableField() {
        return avaliableField;
    }

    public int getMaxReceiveCount() {
        return maxReceiveCount;
    }

    public String getCouponDecription() {
        return couponDecription;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public int getReceiveMethod() {
        return receiveMethod;
    }

    public int getStatus() {
        return status;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserType() {
        return userType;
    }


    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public void setCouponBatchNo(String couponBatchNo) {
        this.couponBatchNo = couponBatchNo;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponAccount(String couponAccount) {
        this.couponAccount = couponAccount;
    }

    public void setAvaliableParks(String avaliableParks) {
        this.avaliableParks = avaliableParks;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }



    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setAvaliableField(String avaliableField) {
        this.avaliableField = avaliableField;
    }

    public void setMaxReceiveCount(int maxReceiveCount) {
        this.maxReceiveCount = maxReceiveCount;
    }

    public void setCouponDecription(String couponDecription) {
        this.couponDecription = couponDecription;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setReceiveMethod(int receiveMethod) {
        this.receiveMethod = receiveMethod;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }


    /**
     * Declared after the accessors but behaves like every other field, because Java serialization
     * matches fields by name, not by their place in the source.
     */
    private String receivedUser;



    public String getReceivedUser() {
        return receivedUser;
    }

    public void setReceivedUser(String receivedUser) {
        this.receivedUser = receivedUser;
    }

}
