/* Stand-in for the Baidu location SDK (not served by any registry): the settings of a LocationClient. */
package com.baidu.location;

/**
 * Location settings. Of these the stand-in acts on one: the city and address are given only when
 * {@link #setIsNeedAddress(boolean)} asked for them. The others are kept as set.
 */
public class LocationClientOption {
    boolean openGps;
    LocationMode locationMode;
    String coorType;
    boolean isNeedAddress;
    boolean needDeviceDirect;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
