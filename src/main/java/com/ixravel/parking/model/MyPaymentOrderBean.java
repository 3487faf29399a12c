/*
 * One page of parking payment orders with paging counts. An omitted count or pageSize reads as 0,
 * so check pageSize before dividing by it.
 */
package com.ixravel.parking.model;

import java.util.List;

/**
 * 我的停车缴费订单(分页)
 */
public class MyPaymentOrderBean {

    /** 总条数 */
    private int count;
    /** 每页条数 */
    private int pageSize;
    /** 本页的缴费订单 */
    private List<PaymentOrderBean> list;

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

    public List<PaymentOrderBean> getList() {
        return list;
    }

    public void setList(List<PaymentOrderBean> list) {
        this.list = list;
    }
}
