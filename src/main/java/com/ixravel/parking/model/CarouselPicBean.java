/*
 * Describes one banner picture: where to load its image from and an optional page to open when it
 * is tapped.
 */
package com.ixravel.parking.model;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class CarouselPicBean implements Serializable {

    /** 图片地址 */
    private String adverImg;
    /** 点击后打开的网页，可为空 */
    private String adverUrl;

    public String getAdverImg() {
        return adverImg;
    }

    public void setAdverImg(String adverImg) {
        this.adverImg = adverImg;
    }

    /**
     * May be null or empty, so check it before opening anything.
     */
    public String getAdverUrl() {
        return adverUrl;
    }

    public void setAdverUrl(String adverUrl) {
        this.adverUrl = adverUrl;
    }
}
