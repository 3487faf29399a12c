/* Stand-in for the WeChat SDK (not served by any registry): the app's link to WeChat. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Registers the app with WeChat and sends it requests.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
