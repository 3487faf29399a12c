/*
 * Holds a decoded scan result as a content type code plus its payload string.
 */
package com.ixravel.parking.model;

/**
 * 扫码解析的结果
 */
public class QrCodeBean {

    /** 2 网页 */
    private int contentType;
    /** 内容，网页时为地址 */
    private String param;

    /**
     * The field note names only type 2. Nothing here checks the code, so any other value comes
     * through unchanged.
     */
    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
