/* Stand-in for the WeChat SDK (not served by any registry): a payment request, filled from the server's order. */
package com.tencent.mm.sdk.modelpay;

/**
 * The fields of a WeChat payment request.
 */
public class PayReq {
    /**
     * The SDK's PayReq extends BaseReq and has more fields; this stub keeps only these.
     */
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
