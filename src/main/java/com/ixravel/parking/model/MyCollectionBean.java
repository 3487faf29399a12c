/*
 * One page of favourite lots with paging counts; pages are count divided by pageSize, rounded up,
 * so 21 and 10 give 3.
 */
package com.ixravel.parking.model;

import java.util.List;

/**
 * 我的收藏(分页)
 */
public class MyCollectionBean {

    /** 总条数 */
    private int count;
    /** 每页条数 */
    private int pageSize;
    /** 本页的收藏 */
    private List<ListMyCollectionBean> list;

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

    public List<ListMyCollectionBean> getList() {
        return list;
    }

    public void setList(List<ListMyCollectionBean> list) {
        this.list = list;
    }
}
