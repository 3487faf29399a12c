/*
 * One page of reservations with the counts paging needs: count 7 with pageSize 10 fits on one
 * page.
 */
package com.ixravel.parking.model;

import java.util.List;

/**
 * 我的预约订单(分页)
 */
public class MyBookOrderBean {

    /** 总条数 */
    private int count;
    /** 每页条数 */
    private int pageSize;
    /** 本页的预约订单 */
    private List<BookOrderBean> list;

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

    public List<BookOrderBean> getList() {
        return list;
    }

    public void setList(List<BookOrderBean> list) {
        this.list = list;
    }
}
