/*
 * Holds one page of parking spot share records: the total count, the page size and the entries on
 * this page. Each entry, the nested ListBean, describes one share with its lot, plate, period,
 * price, status and share link.
 */
package com.ixravel.parking.model;

import java.util.List;

/**
 * 车位分享记录(分页)
 */
public class ShareHistoryBean {

    private int count;
    /**
     * pageSize is a String here, unlike the int in MyRentOrderBean, so it must be parsed before
     * any paging arithmetic.
     */
    private String pageSize;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 一次车位分享
     */
    public static class ListBean {

        /**
         * id is the share record's number. It defaults to 0 when unset.
         */
        private int id;
        private String parkName;
        private String plateNumber;
        private String startTime;
        /**
         * overTime is the end of the shared period and pairs with startTime. Both are strings kept
         * as given.
         */
        private String overTime;
        /**
         * The price is text and must be parsed before any arithmetic.
         */
        private String price;
        /** 0 未购买，1 已购买，2 已过期 */
        private String shareStatus;
        private String shareUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getOverTime() {
            return overTime;
        }

        public void setOverTime(String overTime) {
            this.overTime = overTime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * The status is a String, so compare it with "0", "1" or "2" as text. An int comparison
         * will not compile, and the value is null when unset.
         */
        public String getShareStatus() {
            return shareStatus;
        }

        public void setShareStatus(String shareStatus) {
            this.shareStatus = shareStatus;
        }

        /**
         * Returns the link for this share record, or null if none was set.
         */
        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
