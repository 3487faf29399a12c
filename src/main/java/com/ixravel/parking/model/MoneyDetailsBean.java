/*
 * One page of money details plus the totals paging needs: count 45 with pageSize 20 gives three
 * pages, the last holding 5 entries.
 */
package com.ixravel.parking.model;

import java.util.List;

/**
 * 资金明细(分页)
 */
public class MoneyDetailsBean {

    /** 总条数 */
    private int count;
    /** 每页条数 */
    private int pageSize;
    /** 本页的明细 */
    private List<ListMoneyDetailsBean> list;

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

    public List<ListMoneyDetailsBean> getList() {
        return list;
    }

    public void setList(List<ListMoneyDetailsBean> list) {
        this.list = list;
    }
}
