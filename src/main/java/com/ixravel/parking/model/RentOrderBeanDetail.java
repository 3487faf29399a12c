/*
 * Holds one entry of the user's rent order list. It has the lot, plate, rent type code, period,
 * amount, status and description, plus the rent-type dictionary entries and the daily time
 * segments that may be shared. The nested FeeSegmentDO holds one such segment as a start and end
 * string. Both classes implement Serializable.
 */
package com.ixravel.parking.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的包租订单列表中的一项
 */
public class RentOrderBeanDetail implements Serializable {

    private String parkCode;
    private String parkName;
    private String plateNumber;
    /** 包租类型编码 */
    private int hirerType;
    private String startTime;
    private String endTime;
    /**
     * The amount is text, as in RentOrderBean, and must be parsed before doing any arithmetic.
     */
    private String amount;
    /** 1 已关闭 */
    private int status;
    private String description;
    /** 包租类型的字典项 */
    private List<MonthlyTypeBean> dataDictionaryMobileDO;
    /** 可分享的时段，不可分享时为空 */
    private List<FeeSegmentDO> feeSegmentDO;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * status defaults to 0 when unset. The field note names only 1, meaning closed.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the rent-type dictionary entries as MonthlyTypeBean items, or null if they were
     * never set.
     */
    public List<MonthlyTypeBean> getDataDictionaryMobileDO() {
        return dataDictionaryMobileDO;
    }

    public void setDataDictionaryMobileDO(List<MonthlyTypeBean> dataDictionaryMobileDO) {
        this.dataDictionaryMobileDO = dataDictionaryMobileDO;
    }

    /**
     * Returns null until set, and the field note says it is empty when sharing is not allowed. A
     * caller iterating it therefore has to handle both null and empty.
     */
    public List<FeeSegmentDO> getFeeSegmentDO() {
        return feeSegmentDO;
    }

    public void setFeeSegmentDO(List<FeeSegmentDO> feeSegmentDO) {
        this.feeSegmentDO = feeSegmentDO;
    }

    /**
     * 包租类型每天的可用时段
     */
    public static class FeeSegmentDO implements Serializable {

        /**
         * The segment bounds are daily times kept as strings exactly as given. Nothing here parses
         * them or checks that the start comes before the end.
         */
        private String startTime;
        private String endTime;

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
    }
}
