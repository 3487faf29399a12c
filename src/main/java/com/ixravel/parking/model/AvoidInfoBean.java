/*
 * Holds a single text value from the server's dictionary data, used for display.
 */
package com.ixravel.parking.model;

/**
 * 数据字典的一项(如小额免密额度 ExemptedAmount)：value 为显示的值
 */
public class AvoidInfoBean {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
