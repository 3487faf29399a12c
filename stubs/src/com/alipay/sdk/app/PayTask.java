/* Stand-in for the Alipay SDK (not served by any registry): billing, which can't be had here. pay() answers
   unpaid (user cancelled, status 6001); only a test may make it answer paid, with setPaidForTest(true). */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order. The answer is the text "resultStatus={S};memo={M};result={R}".
 */
public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /**
     * Test-only switch, not an SDK member: while true, pay() answers paid (status 9000, the paid
     * order as result).
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * No payment screen is shown, unlike the SDK.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
