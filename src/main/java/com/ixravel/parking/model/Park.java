/*
 * Carries one parking lot's data as a mutable holder with a getter and setter per field and no
 * logic of its own. Numbers are boxed (Integer, Double), so any field left unset reads as null.
 * Callers that unbox such a field into a primitive must check for null first, or a
 * NullPointerException follows. The coordinates are strings, not numbers, so any arithmetic on
 * them needs parsing by the caller. The class is Serializable without an explicit
 * serialVersionUID, so the JVM-computed one shifts whenever the field set changes.
 */
package com.ixravel.parking.model;

import java.io.Serializable;
import java.util.List;

public class Park implements Serializable {
    private Integer id;

    private String parkName;

    private String parkCode;

    /**
     * The counts are boxed and never cross-checked, so areaCount and spaceCount may hold any pair
     * of values, including null.
     */
    private Integer areaCount;

    private Integer spaceCount;

    private Integer zoomRate;

    private String longitude;

    private String latitude;

    private String location;

    /**
     * A boxed Integer, so an unset value is null, which is distinct from any number the caller
     * stores.
     */
    private Integer isValid;

    private Integer operationWay;

    private String businessUnit;

    private String businessPhone;

    private String businessCharge;

    private String rightUnit;

    private String rightCharge;

    private String rightPhone;

    private Integer parkType;

    private Integer networkState;

    /**
     * A Double here, unlike the int used for the same-named field in ParkDetailBean, so copying
     * between the two needs a conversion.
     */
    private Double serviceLife;

    private String description;

    private String url;

    private String img;

    /**
     * Surplus and distance are plain stored values; nothing here recomputes them from spaceCount
     * or the coordinates, so they stay as last set.
     */
    private Integer parkSurplus;
    private Integer parkDistance;

    /**
     * These accessors sit ahead of their field declarations; Java resolves fields regardless of
     * declaration order, so moving them changes nothing.
     */
    public String getIsFeeMonthlyRule() {
        return isFeeMonthlyRule;
    }

    public void setIsFeeMonthlyRule(String isFeeMonthlyRule) {
        this.isFeeMonthlyRule = isFeeMonthlyRule;
    }

    /**
     * A String, not a boolean, and no set of allowed values is enforced, so readers must agree on
     * its encoding with whoever sets it.
     */
    private String isFeeMonthlyRule;

    public String getIsConllection() {
        return isConllection;
    }

    public void setIsConllection(String isConllection) {
        this.isConllection = isConllection;
    }

    private String isConllection;


    /**
     * Returns the same list object that was set, so changes made through the result show up in
     * this Park, and a list that was never set stays null.
     */
    public List<String> getCharge() {
        return charge;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list are visible
     * here.
     */
    public void setCharge(List<String> charge) {
        this.charge = charge;
    }

    private List<String> charge;

    private  Integer onlyVip;  // 是否只针对会员

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public Integer getAreaCount() {
        return areaCount;
    }

    public void setAreaCount(Integer areaCount) {
        this.areaCount = areaCount;
    }

    public Integer getSpaceCount() {
        return spaceCount;
    }

    public void setSpaceCount(Integer spaceCount) {
        this.spaceCount = spaceCount;
    }

    public Integer getZoomRate() {
        return zoomRate;
    }

    public void setZoomRate(Integer zoomRate) {
        this.zoomRate = zoomRate;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public Integer getIsValid() {
        return isValid;
    }

    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
    }

    public Integer getOperationWay() {
        return operationWay;
    }

    public void setOperationWay(Integer operationWay) {
        this.operationWay = operationWay;
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }


    public Integer getParkType() {
        return parkType;
    }

    public void setParkType(Integer parkType) {
        this.parkType = parkType;
    }

    public Double getServiceLife() {
        return serviceLife;
    }

    public void setServiceLife(Double serviceLife) {
        this.serviceLife = serviceLife;
    }

    public String getRightUnit() {
        return rightUnit;
    }

    public void setRightUnit(String rightUnit) {
        this.rightUnit = rightUnit;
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

    public String getBusinessCharge() {
        return businessCharge;
    }

    public void setBusinessCharge(String businessCharge) {
        this.businessCharge = businessCharge;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getNetworkState() {
        return networkState;
    }

    public void setNetworkState(Integer networkState) {
        this.networkState = networkState;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getParkSurplus() {
        return parkSurplus;
    }

    public void setParkSurplus(Integer parkSurplus) {
        this.parkSurplus = parkSurplus;
    }

    public Integer getParkDistance() {
        return parkDistance;
    }

    public void setParkDistance(Integer parkDistance) {
        this.parkDistance = parkDistance;
    }



    /**
     * Returns null when never set, so code that compares it with == against an int throws on
     * unboxing.
     */
    public Integer getOnlyVip() {
        return onlyVip;
    }

    public void setOnlyVip(Integer onlyVip) {
        this.onlyVip = onlyVip;
    }
}
