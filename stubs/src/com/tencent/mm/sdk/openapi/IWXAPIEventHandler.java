/* Stand-in for the WeChat SDK (not served by any registry): what the app's entry activity is handed. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Takes WeChat's answers, handed on by {@link IWXAPI#handleIntent}.
 */
public interface IWXAPIEventHandler {
    /**
     * The SDK's handler also has onReq for requests from WeChat; this stub has only onResp.
     */
    void onResp(BaseResp resp);
}
