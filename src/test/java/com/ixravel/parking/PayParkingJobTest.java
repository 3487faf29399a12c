/*
 * Tests paying unpaid parking orders end to end, driving the app's screens against the test server
 * and then reading the server's state back. Each test logs the seeded user in, then opens the
 * order list and follows the pay button of one row into the payment screen. From there it types
 * the pay password, switches payment method, or turns on the small free-pass before login, and
 * finally checks the toast, the order's orderStatus and the wallet balance. Server state is
 * changed only under the server's lock, as serverUser does.
 */
package com.ixravel.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ixravel.parking.activity.PayPaymentOrderActivity;
import com.ixravel.parking.activity.PaymentOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pay for parking: PaymentOrderActivity lists the unpaid parking orders (T0001 still in the park,
 * T0002 at the exit), PayPaymentOrderActivity pays one; the wallet's rules and the pay stand-ins.
 */
public class PayParkingJobTest extends PayJobTestCase {

    @Test
    public void prepayAnOrderStillInThePark_thenPayFromTheWallet() throws Exception {
        // Logging in comes first because the list's pay buttons are gated on a logged-in user.
        login();
        PaymentOrderActivity list = launch(PaymentOrderActivity.class, null);
        // Waits until both seeded orders have rows, so getChildAt(0) and getChildAt(1) exist.
        RecyclerView rows = rows(list.getWindow().getDecorView(), R.id.recyclerview, 2);
        assertEquals("T0001", text(rows.getChildAt(0), R.id.txt_payment_order_number));
        rows.getChildAt(0).findViewById(R.id.txt_payment_order_pay).performClick();
        // T0001 is still in the park, so a prepay question comes before the payment screen opens.
        confirmDialog(); // 该订单需要预缴费，是否继续？

        // follow takes the activity that the list started and launches it with that Intent.
        PayPaymentOrderActivity pay = follow(list);
        waitForText(pay, R.id.txt_book_order_coupon, "2张优惠券可用");
        assertFalse(text(pay, R.id.txt_payment_order_end_time).isEmpty());
        // The asserted 10.0 is two hours at 5 each, so the 95 minutes are charged as two hours.
        assertEquals("10.0", text(pay, R.id.txt_payment_order_totalAmout)); // 95 minutes at 5 元/小时
        click(pay, R.id.txt_payment_order_pay_now);
        typePayPassword("123456");
        waitForFinish(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverOrder("parkingOrders", "orderNo", "T0001").getIntValue("orderStatus"));
        // The seeded balance of 100 minus the 10 paid gives 90.
        assertEquals("90", balance());
    }

    @Test
    public void wrongPassword_shortBalance_unpaidAlipayAndWechat_thenPaidByAlipay() throws Exception {
        login();
        PayPaymentOrderActivity pay = openT0002();
        // only the coupon for all parks applies at 南大街停车场, the 钟楼 one does not
        waitForText(pay, R.id.txt_book_order_coupon, "1张优惠券可用");

        click(pay, R.id.txt_payment_order_pay_now);
        typePayPassword("111111");
        // A wrong password brings a retry dialog rather than a toast, and confirming it reopens
        // the pad for the next typePayPassword.
        assertEquals("支付密码错误，是否重新输入?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
        confirmDialog();
        // The balance is cut to 5 between the two tries, so the correct password now meets a short
        // balance instead of a wrong-password answer.
        synchronized (server) {
            serverUser(PHONE).put("balance", 5);
        }
        typePayPassword("123456");
        waitForToast("余额不足,请先充值");

        click(pay, R.id.rb_pay_zhifubao);
        click(pay, R.id.txt_payment_order_pay_now);
        // With the Alipay task unpaid, the payment fails and the screen stays open for another
        // method.
        waitForToast("支付失败");
        click(pay, R.id.rb_pay_wechat);
        click(pay, R.id.txt_payment_order_pay_now);
        // The WeChat path gives no toast to wait for, so the looper runs a fixed time before
        // checking that no dialog lingers and nothing changed.
        runFor(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
        // The object is kept and read again at the end, and the later asserts expect it to show
        // the server's updates.
        JSONObject order = serverOrder("parkingOrders", "orderNo", "T0002");
        assertEquals(0, order.getIntValue("orderStatus"));

        click(pay, R.id.rb_pay_zhifubao);
        PayTask.setPaidForTest(true);
        try {
            click(pay, R.id.txt_payment_order_pay_now);
            waitForFinish(pay);
        } finally {
            // Resetting in finally keeps later tests from inheriting a paid Alipay answer.
            PayTask.setPaidForTest(false);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.getIntValue("orderStatus"));
        assertEquals(1, order.getIntValue("payWay"));
        // Alipay paid the order, so the wallet keeps the 5 set above.
        assertEquals("5", balance());
    }

    @Test
    public void freePass_paysASmallAmountWithoutThePad() throws Exception {
        synchronized (server) {
            serverUser(PHONE).put("hasFreePass", 1);
            serverUser(PHONE).put("freeAmount", "20");
        }
        login();
        PayPaymentOrderActivity pay = openT0002(); // 16 元
        click(pay, R.id.txt_payment_order_pay_now);
        // No clickable "1" key means the password pad never opened, because 16 is within the free
        // amount of 20.
        assertNull(clickableText("1"));
        waitForFinish(pay);
        assertEquals(1, serverOrder("parkingOrders", "orderNo", "T0002").getIntValue("orderStatus"));
        // 100 minus the 16 paid without a password gives 84.
        assertEquals("84", balance());
    }

    @Test
    public void freePass_anAmountAFractionAboveTheLimitAsksForThePassword() throws Exception {
        synchronized (server) {
            serverUser(PHONE).put("hasFreePass", 1);
            serverUser(PHONE).put("freeAmount", "16");
            ((JSONObject) server.state().getJSONArray("parks").get(1)).put("pricePerHour", 4.1); // 南大街: 16.40 元
        }
        login();
        PayPaymentOrderActivity pay = openT0002();
        click(pay, R.id.txt_payment_order_pay_now);
        // 16.40 is above the limit of 16 by 0.40, so the pad with its "1" key appears.
        assertNotNull(clickableText("1"));
    }

    /** T0002 has left by an exit: its pay button opens the payment directly. */
    private PayPaymentOrderActivity openT0002() throws Exception {
        // Row 1 is asserted to be T0002 before its button is clicked, so a change in list order
        // fails here rather than paying the wrong order.
        PaymentOrderActivity list = launch(PaymentOrderActivity.class, null);
        RecyclerView rows = rows(list.getWindow().getDecorView(), R.id.recyclerview, 2);
        assertEquals("T0002", text(rows.getChildAt(1), R.id.txt_payment_order_number));
        rows.getChildAt(1).findViewById(R.id.txt_payment_order_pay).performClick();
        return follow(list);
    }
}
