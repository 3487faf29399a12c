/*
 * One rental option from a lot's list. It is Serializable, so a chosen option can go in an Intent
 * or Bundle.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

/**
 * 包租类型(数据字典的一项)：keyes 为类型编码(hirerType)，value 为名称，descriptio 为说明，money 为每期价格
 */
public class MonthlyTypeBean implements Serializable {

    private String keyes;
    private String value;
    private String descriptio;
    /**
     * Price per period as a double; reads as 0 when the reply leaves it out.
     */
    private double money;

    public String getKeyes() {
        return keyes;
    }

    public void setKeyes(String keyes) {
        this.keyes = keyes;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescriptio() {
        return descriptio;
    }

    public void setDescriptio(String descriptio) {
        this.descriptio = descriptio;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
