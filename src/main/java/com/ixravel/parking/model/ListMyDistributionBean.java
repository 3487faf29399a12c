/*
 * One referral record: who was invited, when, and the commission earned, all kept as the server's
 * text.
 */
package com.ixravel.parking.model;

/**
 * 分销记录
 */
public class ListMyDistributionBean {

    /** 被邀请人的手机号 */
    private String phone;
    /**
     * Creation time as the server's text, unparsed.
     */
    private String createTime;
    /** 佣金 */
    private String userCommission;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserCommission() {
        return userCommission;
    }

    public void setUserCommission(String userCommission) {
        this.userCommission = userCommission;
    }
}
