/*
 * Wraps the system messages under the reply's list key; the list is null when the reply has none.
 */
package com.ixravel.parking.model;

import java.util.List;

/**
 * 系统消息列表
 */
public class MessageCenterBean {

    /** 消息，新的在前 */
    private List<ListMessageCenterBean> list;

    public List<ListMessageCenterBean> getList() {
        return list;
    }

    public void setList(List<ListMessageCenterBean> list) {
        this.list = list;
    }
}
