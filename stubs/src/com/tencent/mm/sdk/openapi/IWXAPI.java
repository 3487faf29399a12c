/* Stand-in for the WeChat SDK (not served by any registry): the app's link to WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Registers the app with WeChat, sends it requests and reads its answers.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * The SDK's sendReq takes any BaseReq; this stub accepts only a PayReq.
     */
    boolean sendReq(PayReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
