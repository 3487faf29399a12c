package com.ixravel.parking.activity;

import android.view.View;

/**
 * The set of steps each screen implements: layout id, view lookup, data loading and listener
 * setup, plus the app-token check callback.
 */
public interface IActivity {
    /**
     * 初始化布局
     *
     * @return
     */
    int initLayout();

    /**
     * 初始化View
     *
     * @param rootView
     */
    void initView(View rootView);

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化事件
     */
    void initEvent();

    /**
     * 检查 AppToken 结果回调
     *
     * @param success
     * @param msg
     * @param method
     */

    void doValidateAppResult(boolean success, String msg, String method);

}
