/* Stand-in for the WeChat SDK (not served by any registry): billing, which can't be had here. sendReq stands
   for WeChat itself: it starts the app's .wxapi.WXPayEntryActivity with the answer, which is unpaid (the user
   cancelled, errCode -2); only a test may make it answer paid (errCode 0), with setPaidForTest(true). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes the app's {@link IWXAPI}.
 */
public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxapi_errcode";
    private static volatile boolean paidForTest;

    /**
     * Test-only switch, not an SDK member: while true, WeChat answers a payment request paid.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            /** WeChat answers the payment in the app's entry activity. */
            @Override
            public boolean sendReq(PayReq req) {
                String pkg = context.getPackageName();
                // The SDK opens WeChat here; this stub starts the entry activity at once with -2,
                // or 0 under setPaidForTest.
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_ERR_CODE, paidForTest ? 0 : -2));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
