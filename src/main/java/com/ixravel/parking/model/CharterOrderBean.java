/*
 * Groups a lot's long-term rental options with the user's bound cars, so both lists arrive in one
 * reply. Either list is null when the reply leaves it out.
 */
package com.ixravel.parking.model;

import com.ixravel.parking.view.CarBean;
import java.util.List;

/**
 * 停车场的包租信息(parkinglotCharterInfo 的返回)
 */
public class CharterOrderBean {

    private String parkCode;
    /** 可选的包租类型 */
    private List<MonthlyTypeBean> monthlyType;
    /** 用户绑定的车辆 */
    private List<CarBean> car;

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public List<MonthlyTypeBean> getMonthlyType() {
        return monthlyType;
    }

    public void setMonthlyType(List<MonthlyTypeBean> monthlyType) {
        this.monthlyType = monthlyType;
    }

    public List<CarBean> getCar() {
        return car;
    }

    public void setCar(List<CarBean> car) {
        this.car = car;
    }
}
