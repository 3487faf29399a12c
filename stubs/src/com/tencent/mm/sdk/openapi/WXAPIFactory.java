/* Stand-in for the WeChat SDK (not served by any registry): billing, which can't be had here. WeChat is not
   installed: the app registers, but no payment request is sent, so no payment is ever made. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes the app's {@link IWXAPI}.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            /** WeChat is not there to take the request: nothing is sent, nothing is paid. */
            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
