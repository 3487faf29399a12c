package com.ixravel.navigate.mylibrary;

import com.ixravel.parking.R;

/**
 * 本模块界面所用的资源id(取自应用的R)
 */
public final class ResourceIds {

    public static final class IdRes {
        public static final int image_back = R.id.image_back;
        public static final int camera_btn = R.id.camera_btn;
        public static final int gallery_btn = R.id.gallery_btn;
        public static final int figure_img = R.id.figure_img;
    }

    public static final class LayoutRes {
        public static final int activity_figure = R.layout.activity_figure;
    }
}
