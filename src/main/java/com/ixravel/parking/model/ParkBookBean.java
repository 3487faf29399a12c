/*
 * Carries a parking lot's reservation info as plain fields with getters and setters; nothing is
 * computed or checked here.
 */
package com.ixravel.parking.model;

import com.ixravel.parking.view.CarBean;
import java.util.List;

/**
 * 停车场的预约信息(parkinglotReservationInfo 的返回)
 */
public class ParkBookBean {

    private String parkName;
    private String location;
    /** 营业时间，开始~结束 */
    private String businessTime;
    /** 预约说明 */
    private List<String> reservationDescription;
    /** 用户绑定的车辆 */
    private List<CarBean> car;

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    /**
     * The reservation notes are kept as separate strings, one per list entry, in the order they
     * were set.
     */
    public List<String> getReservationDescription() {
        return reservationDescription;
    }

    public void setReservationDescription(List<String> reservationDescription) {
        this.reservationDescription = reservationDescription;
    }

    /**
     * These are the vehicles the user has bound, as CarBean objects from the view package. The
     * field stays null until set, since no default list is created.
     */
    public List<CarBean> getCar() {
        return car;
    }

    public void setCar(List<CarBean> car) {
        this.car = car;
    }
}
