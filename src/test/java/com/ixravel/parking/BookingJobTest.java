package com.ixravel.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.activity.BookParkingActivity;
import com.ixravel.parking.activity.ChooseOrderCouponActivity;
import com.ixravel.parking.activity.ParkBookActivity;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.PayBookOrderActivity;
import com.ixravel.parking.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Book a space: the home screen's booking entry (BookParkingActivity), the detail screen's booking
 * button, ParkBookActivity (plate and times from the wheels, the expected amount, the order), then
 * PayBookOrderActivity with a coupon, paid from the wallet; or paid by WeChat.
 */
public class BookingJobTest extends PayJobTestCase {

    private TimeZone zone;

    /** Bookings are for today within the opening hours: the test runs in a zone where it is about 10 o'clock. */
    @Before
    public void morning() {
        // The default zone is JVM-wide, so it is saved here and put back after each test rather
        // than leaking into the next one.
        zone = TimeZone.getDefault();
        // Picks a whole-hour offset that makes the local hour 10, wrapped into -12..+11. At 03:xx
        // UTC: floorMod(19, 24) - 12 = 7, giving GMT+07:00. At 20:xx UTC: floorMod(2, 24) - 12 =
        // -10, giving GMT-10:00. The minutes stay those of UTC.
        int offset = Math.floorMod(10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // "%+03d" always writes a sign and two digits: +07, -10, +00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void bookTheNearestPark_payFromTheWalletWithACoupon() throws Exception {
        PayBookOrderActivity pay = book();
        waitForText(pay, R.id.txt_book_order_coupon, "2张优惠券可用");
        // 2 hours at 6 元/小时.
        assertEquals("12.0", text(pay, R.id.txt_book_order_totalAmout));
        click(pay, R.id.txt_book_order_coupon);
        ChooseOrderCouponActivity choose = follow(pay);
        rows(choose.getWindow().getDecorView(), R.id.recyclerview, 2).getChildAt(1).performClick(); // 八折优惠券
        click(choose, R.id.tv_choosesubmit);
        // The chooser's result is handed to the pay screen by hand, with result code 1.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, 1, shadowOf(choose).getResultIntent());
        assertEquals("8.0折", text(pay, R.id.txt_book_order_coupon));

        click(pay, R.id.txt_book_order_pay_now);
        typePayPassword("123456");
        waitForFinish(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = serverOrder("reservations", "bookNum", text(pay, R.id.txt_book_order_pay_number));
        assertEquals(1, order.getIntValue("status"));
        // 3 is what the server records for a wallet payment; the WeChat test below expects 2.
        assertEquals(3, order.getIntValue("payWay"));
        // 12.0 at 八折 is 9.6, and 100 - 9.6 leaves 90.4.
        assertEquals("90.4", balance());
    }

    /** WeChat answers in the app's WXPayEntryActivity; the pay screen, back in view, confirms a paid answer to the server. */
    @Test
    public void payByWechat_cancelledStaysUnpaid_paidIsConfirmedToTheServer() throws Exception {
        synchronized (server) { // the park gives no closing time: any end time is taken
            ((JSONObject) server.state().getJSONArray("parks").get(0)).put("businessEndTime", "");
        }
        PayBookOrderActivity pay = book();
        JSONObject order = serverOrder("reservations", "bookNum", text(pay, R.id.txt_book_order_pay_number));
        click(pay, R.id.rb_pay_wechat);
        click(pay, R.id.txt_book_order_pay_now);
        // The entry screen only passes WeChat's answer on and finishes at once.
        assertTrue(((WXPayEntryActivity) follow(pay)).isFinishing());
        // The pay screen checks the answer when it comes back into view.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(pay);
        runFor(1000);
        // A cancelled payment leaves the pay screen open and the order unpaid (status 0).
        assertFalse(pay.isFinishing());
        assertEquals(0, order.getIntValue("status"));

        WXAPIFactory.setPaidForTest(true);
        try {
            click(pay, R.id.txt_book_order_pay_now);
            assertTrue(((WXPayEntryActivity) follow(pay)).isFinishing());
        } finally {
            // Reset even when the step fails, so later tests see unpaid answers again.
            WXAPIFactory.setPaidForTest(false);
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(pay);
        waitForFinish(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.getIntValue("status"));
        assertEquals(2, order.getIntValue("payWay"));
    }

    /** Books 2 hours at the nearest park from the home screen's booking entry, up to the pay screen. */
    private PayBookOrderActivity book() throws Exception {
        login();
        BookParkingActivity parks = launch(BookParkingActivity.class, null); // the home screen's 预约停车
        runFor(500); // the first position may come after the first load: the user pulls to refresh
        pullToRefresh(parks.findViewById(R.id.swipe_refresh_layout));
        rows(parks.getWindow().getDecorView(), R.id.recyclerview, 1).getChildAt(0).performClick();
        ParkDetailActivity detail = follow(parks); // 钟楼地下停车场, the nearest: open all day, 6 元/小时 to book
        runFor(1000);
        click(detail, R.id.txt_park_detail_order);
        ParkBookActivity book = follow(detail);
        waitForText(book, R.id.txt_park_order_name, "钟楼地下停车场");
        click(book, R.id.txt_park_order_plat_number);
        runFor(300);
        assertEquals("陕A12345", text(book, R.id.txt_park_order_plat_number));

        Calendar start = Calendar.getInstance();
        // Starts 5 minutes ahead so the start is still in the future when the order is sent.
        // Starting near 10:00, the end at +2 h 5 min stays within today.
        start.add(Calendar.MINUTE, 5);
        pickTime(book, R.id.txt_park_order_time, start);
        // End = start + 2 hours, so the cost is 2 × 6 = 12.0.
        start.add(Calendar.HOUR_OF_DAY, 2);
        pickTime(book, R.id.txt_park_order_endTime, start);
        waitForText(book, R.id.txt_park_order_cost, "12.0");
        click(book, R.id.txt_park_order_now);

        return follow(book);
    }

    /** Turns the time wheel of the booking popup, then closes it. */
    private static void pickTime(ParkBookActivity book, int field, Calendar time) throws Exception {
        click(book, field);
        TimePicker picker = (TimePicker) inWindows(R.id.time_picker);
        // Only the hour and minute are set; the booking date stays today.
        picker.setHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(time.get(Calendar.MINUTE));
        touchOutside(picker);
    }
}
