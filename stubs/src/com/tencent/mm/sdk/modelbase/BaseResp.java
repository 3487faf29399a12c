/* Stand-in for the WeChat SDK (not served by any registry): WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

/**
 * The answer's code: 0 paid, -2 cancelled by the user.
 */
public class BaseResp {
    /**
     * Unlike the WeChat SDK's abstract BaseResp, this stub is concrete and holds only errCode.
     */
    public int errCode;
}
