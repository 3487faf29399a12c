/*
 * Activity with no layout that hands its launching intent to the WeChat SDK with itself as
 * handler, then finishes when a response arrives.
 */
package com.ixravel.parking.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixravel.parking.manager.CacheManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付后打开此页，支付成功时记下 isWechatPaySuccess，
 * 关闭后回到的支付页据此向服务器确认支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 writes the flag; other codes leave the cache untouched, and the activity
        // finishes either way.
        if (resp.errCode == 0) { // 0 支付成功
            CacheManager.setValue("isWechatPaySuccess", true);
        }
        finish();
    }
}
