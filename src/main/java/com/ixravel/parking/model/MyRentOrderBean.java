/*
 * Holds one page of the user's rent orders: count is the total across all pages, pageSize the page
 * length, and list the entries on this page, each a RentOrderBeanDetail. Every field is null or 0
 * until set.
 */
package com.ixravel.parking.model;

import java.util.List;

/**
 * 我的包租订单(分页)
 */
public class MyRentOrderBean {

    /** 总条数 */
    private int count;
    /** 每页条数 */
    private int pageSize;
    /** 本页的包租订单 */
    private List<RentOrderBeanDetail> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<RentOrderBeanDetail> getList() {
        return list;
    }

    public void setList(List<RentOrderBeanDetail> list) {
        this.list = list;
    }
}
