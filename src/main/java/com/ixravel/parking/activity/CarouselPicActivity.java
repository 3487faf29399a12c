/*
 * Reuses the page setup from WebviewActivity and replaces only initData, showing the carousel
 * item's address as both the title and the page.
 */
package com.ixravel.parking.activity;

import com.ixravel.parking.model.CarouselPicBean;

/**
 * 轮播图的网页：首页把点中的轮播图放在 extra "carouselPicBean" 中，打开它的 adverUrl。
 * 轮播图没有标题，与首页打开扫到的网址一样以网址为标题
 */
public class CarouselPicActivity extends WebviewActivity {

    @Override
    public void initData() {
        CarouselPicBean bean = (CarouselPicBean) getIntent().getSerializableExtra("carouselPicBean");
        showPage(bean.getAdverUrl(), bean.getAdverUrl());
    }
}
