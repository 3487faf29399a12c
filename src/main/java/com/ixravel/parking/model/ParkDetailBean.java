/*
 * Holds a detailed view of one parking lot: the same kind of lot data Park holds, plus business
 * hours and a list of PortManagementDOListBean entries. Every field has a plain getter and setter,
 * and no method validates or derives values. Numeric fields are primitive ints, so unset values
 * read as 0, unlike Park, where they read as null. toString builds a one-line dump for logging and
 * pulls each port entry's own toString into it.
 */
package com.ixravel.parking.model;

import java.io.Serializable;
import java.util.List;

public class ParkDetailBean implements Serializable {

    /**
     * The fields are primitive ints throughout, so a value that was never set is 0, and 0 for id
     * or parkSurplus cannot be told from absent.
     */
    private int areaCount;
    private String businessCharge;
    private String businessPhone;
    private String businessUnit;
    private String description;
    private int id;
    private String img;
    /**
     * Strings, as in Park, with no fixed set of values enforced.
     */
    private String isConllection;
    private String isFeeMonthlyRule;
    /**
     * An int here but an Integer in Park, so copying from a Park whose value is null throws a
     * NullPointerException on unboxing.
     */
    private int isValid;
    private String latitude;
    private String location;
    private String longitude;
    private int networkState;
    private int onlyVip;
    private int operationWay;
    private String parkCode;
    private int parkDistance;
    private String parkName;
    private int parkSurplus;
    private int parkType;
    private String rightCharge;
    private String rightPhone;
    private String rightUnit;
    /**
     * An int here, while Park keeps serviceLife as a Double; moving a fractional value from Park
     * into this field needs an explicit cast that drops the fraction, so 2.5 becomes 2.
     */
    private int serviceLife;
    private int spaceCount;
    private String url;
    private int zoomRate;
    /**
     * Both lists stay null when never set, and their getters hand back the stored reference, not a
     * copy.
     */
    private List<String> charge;
    /**
     * Each entry is a full PortManagementDOListBean whose parkCode and parkName are separate
     * fields from this bean's own, and nothing keeps them in sync.
     */
    private List<PortManagementDOListBean> portManagementDOList;
    /**
     * Kept as plain strings in whatever form was set; nothing here parses them or checks the order
     * of start and end.
     */
    private String businessStartTime;
    private String businessEndTime;

    public int getAreaCount() {
        return areaCount;
    }

    public void setAreaCount(int areaCount) {
        this.areaCount = areaCount;
    }

    public String getBusinessCharge() {
        return businessCharge;
    }

    public void setBusinessCharge(String businessCharge) {
        this.businessCharge = businessCharge;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    /**
     * No uniqueness or sign check is made, so any int, including 0 and negatives, is accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsConllection() {
        return isConllection;
    }

    public void setIsConllection(String isConllection) {
        this.isConllection = isConllection;
    }

    public String getIsFeeMonthlyRule() {
        return isFeeMonthlyRule;
    }

    public void setIsFeeMonthlyRule(String isFeeMonthlyRule) {
        this.isFeeMonthlyRule = isFeeMonthlyRule;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getNetworkState() {
        return networkState;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public int getOnlyVip() {
        return onlyVip;
    }

    public void setOnlyVip(int onlyVip) {
        this.onlyVip = onlyVip;
    }

    public int getOperationWay() {
        return operationWay;
    }

    public void setOperationWay(int operationWay) {
        this.operationWay = operationWay;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    /**
     * Only stored; this class does not compute it from latitude and longitude.
     */
    public int getParkDistance() {
        return parkDistance;
    }

    public void setParkDistance(int parkDistance) {
        this.parkDistance = parkDistance;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getParkSurplus() {
        return parkSurplus;
    }

    public void setParkSurplus(int parkSurplus) {
        this.parkSurplus = parkSurplus;
    }

    public int getParkType() {
        return parkType;
    }

    public void setParkType(int parkType) {
        this.parkType = parkType;
    }

    public String getRightCharge() {
        return rightCharge;
    }

    public void setRightCharge(String rightCharge) {
        this.rightCharge = rightCharge;
    }

    public String getRightPhone() {
        return rightPhone;
    }

    public void setRightPhone(String rightPhone) {
        this.rightPhone = rightPhone;
    }

    public String getRightUnit() {
        return rightUnit;
    }

    public void setRightUnit(String rightUnit) {
        this.rightUnit = rightUnit;
    }

    public int getServiceLife() {
        return serviceLife;
    }

    public void setServiceLife(int serviceLife) {
        this.serviceLife = serviceLife;
    }

    public int getSpaceCount() {
        return spaceCount;
    }

    public void setSpaceCount(int spaceCount) {
        this.spaceCount = spaceCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getZoomRate() {
        return zoomRate;
    }

    public void setZoomRate(int zoomRate) {
        this.zoomRate = zoomRate;
    }

    public List<String> getCharge() {
        return charge;
    }

    /**
     * Stores the caller's list reference, so later edits by the caller show up here and in
     * toString.
     */
    public void setCharge(List<String> charge) {
        this.charge = charge;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this bean's
     * contents.
     */
    public List<PortManagementDOListBean> getPortManagementDOList() {
        return portManagementDOList;
    }

    public void setPortManagementDOList(List<PortManagementDOListBean> portManagementDOList) {
        this.portManagementDOList = portManagementDOList;
    }

    public String getBusinessEndTime() {
        return businessEndTime;
    }

    public void setBusinessEndTime(String businessEndTime) {
        this.businessEndTime = businessEndTime;
    }

    public String getBusinessStartTime() {
        return businessStartTime;
    }

    public void setBusinessStartTime(String businessStartTime) {
        this.businessStartTime = businessStartTime;
    }

    /**
     * Builds text such as ParkDetailBean{areaCount=0, businessCharge='x', ...}. Numbers appear
     * bare and strings in single quotes, so a null string prints as 'null', the same as the
     * literal text null.
     */
    @Override
    public String toString() {
        // The charge list and the port list print through their own toString, so each port appears
        // as PortManagementDOListBean{...} nested inside this output; with many ports the string
        // grows long and repeats every port field.
        return "ParkDetailBean{" +
                "areaCount=" + areaCount +
                ", businessCharge='" + businessCharge + '\'' +
                ", businessPhone='" + businessPhone + '\'' +
                ", businessUnit='" + businessUnit + '\'' +
                ", description='" + description + '\'' +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", isConllection='" + isConllection + '\'' +
                ", isFeeMonthlyRule='" + isFeeMonthlyRule + '\'' +
                ", isValid=" + isValid +
                ", latitude='" + latitude + '\'' +
                ", location='" + location + '\'' +
                ", longitude='" + longitude + '\'' +
                ", networkState=" + networkState +
                ", onlyVip=" + onlyVip +
                ", operationWay=" + operationWay +
                ", parkCode='" + parkCode + '\'' +
                ", parkDistance=" + parkDistance +
                ", parkName='" + parkName + '\'' +
                ", parkSurplus=" + parkSurplus +
                ", parkType=" + parkType +
                ", rightCharge='" + rightCharge + '\'' +
                ", rightPhone='" + rightPhone + '\'' +
                ", rightUnit='" + rightUnit + '\'' +
                ", serviceLife=" + serviceLife +
                ", spaceCount=" + spaceCount +
                ", url='" + url + '\'' +
                ", zoomRate=" + zoomRate +
                ", charge=" + charge +
                ", portManagementDOList=" + portManagementDOList +
                '}';
    }
}
