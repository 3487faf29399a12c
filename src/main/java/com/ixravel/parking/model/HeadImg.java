/*
 * Maps the whole reply envelope of an avatar upload, so status is read from this object and data
 * holds the image address as text.
 */
package com.ixravel.parking.model;

/**
 * 上传头像的应答(与其他接口同一信封)
 */
public class HeadImg {

    /** 0 成功 */
    private int status;
    /** 头像地址 */
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
