/*
 * Holds one destination search as a row of SEARCH_BEAN. SearchBeanDao builds it with the
 * all-fields constructor, refreshes it through the setters and reads the getters to bind values.
 */
package model;

/**
 * 一条目的地搜索历史(本地数据库SEARCH_BEAN表)
 */
public class SearchBean {

    /**
     * Null until inserted; SearchBeanDao.updateKeyAfterInsert then stores the new row id here.
     */
    private Long id;
    /** 搜索的关键字(地点名) */
    private String key;
    private String address;
    /** 搜索的日期 */
    private String date;
    /**
     * Primitive doubles, so they default to 0.0 and are never null in the table.
     */
    private double longitude;
    private double latitude;

    /**
     * The parameter order matches SearchBeanDao's column order.
     */
    public SearchBean(Long id, String key, String address, String date, double longitude, double latitude) {
        this.id = id;
        this.key = key;
        this.address = address;
        this.date = date;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
