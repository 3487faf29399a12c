/*
 * Describes one entry of the port list that ParkDetailBean carries, as a mutable holder with a
 * getter and setter per field. It stores identifiers, network addresses, coordinates, status text,
 * two QR-code fields and create/update times, all as given: no value is parsed, checked or
 * derived. Primitive int fields read 0 when unset, and string fields read null. toString renders
 * every field on one line for logs, and ParkDetailBean's toString embeds that text.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

public class PortManagementDOListBean implements Serializable {

    private String aliyQrCode;
    /**
     * IP values are plain strings with no format check, so any text, empty or null, is kept as
     * set.
     */
    private String camIp;
    private int controlType;
    /**
     * Timestamps are strings, and nothing here compares createTime with updateTime or orders them.
     */
    private String createTime;
    private String description;
    private int id;
    private String img;
    private String latitude;
    private String longitude;
    private int operator;
    /**
     * parkCode and parkName are held per port and are not tied to the enclosing ParkDetailBean's
     * fields; each side keeps whatever was set on it.
     */
    private String parkCode;
    private String parkName;
    private String portCode;
    private int portFunType;
    private String portIp;
    private String portName;
    /**
     * portStatus is a String while the type fields are ints, so comparisons on it must use equals,
     * not ==.
     */
    private String portStatus;
    /**
     * Ints default to 0 when unset, so 0 for portType, portFunType or controlType cannot be told
     * apart from a missing value.
     */
    private int portType;
    private String realLocation;
    private String updateTime;
    private String wxQrCode;

    public String getAliyQrCode() {
        return aliyQrCode;
    }

    public void setAliyQrCode(String aliyQrCode) {
        this.aliyQrCode = aliyQrCode;
    }

    public String getCamIp() {
        return camIp;
    }

    public void setCamIp(String camIp) {
        this.camIp = camIp;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Any int is accepted, including 0, which is also the value an unset id reads as.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPortCode() {
        return portCode;
    }

    public void setPortCode(String portCode) {
        this.portCode = portCode;
    }

    public int getPortFunType() {
        return portFunType;
    }

    public void setPortFunType(int portFunType) {
        this.portFunType = portFunType;
    }

    public String getPortIp() {
        return portIp;
    }

    public void setPortIp(String portIp) {
        this.portIp = portIp;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getPortStatus() {
        return portStatus;
    }

    public void setPortStatus(String portStatus) {
        this.portStatus = portStatus;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getRealLocation() {
        return realLocation;
    }

    public void setRealLocation(String realLocation) {
        this.realLocation = realLocation;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWxQrCode() {
        return wxQrCode;
    }

    public void setWxQrCode(String wxQrCode) {
        this.wxQrCode = wxQrCode;
    }

    /**
     * Output reads like PortManagementDOListBean{aliyQrCode='a', camIp='b', controlType=1, ...}.
     * Strings are single-quoted and ints bare, and a null string prints as 'null'.
     */
    @Override
    public String toString() {
        // The field order follows the declaration order above, and a newly added field stays out
        // of log output unless it is also added here.
        return "PortManagementDOListBean{" +
                "aliyQrCode='" + aliyQrCode + '\'' +
                ", camIp='" + camIp + '\'' +
                ", controlType=" + controlType +
                ", createTime='" + createTime + '\'' +
                ", description='" + description + '\'' +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", operator=" + operator +
                ", parkCode='" + parkCode + '\'' +
                ", parkName='" + parkName + '\'' +
                ", portCode='" + portCode + '\'' +
                ", portFunType=" + portFunType +
                ", portIp='" + portIp + '\'' +
                ", portName='" + portName + '\'' +
                ", portStatus='" + portStatus + '\'' +
                ", portType=" + portType +
                ", realLocation='" + realLocation + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", wxQrCode='" + wxQrCode + '\'' +
                '}';
    }
}
