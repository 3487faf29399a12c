/*
 * Drives MyOrderActivity against the test server. Each test may first change the server's orders
 * while holding the server's lock, then logs in, launches the screen and waits for a tab page's
 * list before tapping through it. Results are checked in the server's records and in the wallet
 * balance, read through PayJobTestCase helpers that take the same lock. The balances checked (95,
 * 97, 90) all fit a starting balance of 100 minus the amount paid.
 */
package com.ixravel.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixravel.parking.activity.ChooseOrderCouponActivity;
import com.ixravel.parking.activity.MyOrderActivity;
import com.ixravel.parking.activity.PayMyBookOrderActivity;
import com.ixravel.parking.activity.PayMyPaymentOrderActivity;
import com.ixravel.parking.activity.ShareParkSpaceActivity;
import com.ixravel.parking.fragment.BookOrderFragment;
import com.ixravel.parking.fragment.PaymentOrderFragment;
import com.ixravel.parking.fragment.RentOrderFragment;

import org.junit.Test;

/**
 * My orders: MyOrderActivity's booking, payment and rent tabs with the lists from the server; paying
 * an unpaid booking or parking order from them; sharing a rented space.
 */
public class MyOrderJobTest extends PayJobTestCase {

    @Test
    public void payAnUnpaidBooking_thenPullToRefresh() throws Exception {
        // Adds the unpaid booking B0001 of 5 before the screen launches, so the first list load
        // already contains it.
        seedOrders();
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        View bookTab = page(orders, BookOrderFragment.class);
        RecyclerView rows = rows(bookTab, R.id.recyclerview, 1);
        assertEquals("待支付", text(rows.getChildAt(0), R.id.txt_book_order_pay_status));
        rows.getChildAt(0).findViewById(R.id.txt_book_order_pay).performClick();

        PayMyBookOrderActivity pay = follow(orders);
        waitForText(pay, R.id.txt_book_order_coupon, "1张优惠券可用");
        click(pay, R.id.txt_book_order_pay_now);
        typePayPassword("123456");
        waitForFinish(pay);
        // No coupon was chosen, so the full 5 is paid: 100 − 5 = 95, and stripTrailingZeros makes
        // "95" out of a value like 95.00.
        assertEquals(1, serverOrder("reservations", "bookNum", "B0001").getIntValue("status"));
        assertEquals("95", balance());

        // The status text changes only after the reloaded list arrives, so the test polls for it
        // rather than checking at once.
        pullToRefresh(bookTab.findViewById(R.id.swipe_refresh_layout));
        waitForText(bookTab, R.id.txt_book_order_pay_status, "已支付");
    }

    /** A discount shows no float tail; a coupon and then none brings back Alipay and WeChat and pays in full, coupon kept. */
    @Test
    public void chooseCouponsThenNone_payTheFullAmount() throws Exception {
        seedOrders();
        synchronized (server) { // half an hour at 钟楼地下停车场, where both coupons apply
            // fluentPut returns the order itself, so one statement moves B0001 to P001 and sets
            // its amount to 3.
            serverOrder("reservations", "bookNum", "B0001").fluentPut("parkCode", "P001").put("totalAmount", 3);
        }
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        rows(page(orders, BookOrderFragment.class), R.id.recyclerview, 1).getChildAt(0).findViewById(R.id.txt_book_order_pay).performClick();
        PayMyBookOrderActivity pay = follow(orders);
        waitForText(pay, R.id.txt_book_order_coupon, "2张优惠券可用");
        chooseCoupon(pay, 1); // 八折
        // The 80% coupon on 3 gives 3 × 0.8 = 2.4, shown as "2.4" with no floating-point tail.
        assertEquals("2.4", text(pay, R.id.txt_book_order_totalAmout));
        chooseCoupon(pay, 0); // 5 元
        // The 5 coupon is more than the 3 due, so the amount shown is 0.0 and Alipay is switched
        // off.
        assertEquals("0.0", text(pay, R.id.txt_book_order_totalAmout));
        assertFalse(pay.findViewById(R.id.rb_pay_zhifubao).isEnabled());
        chooseCoupon(pay, -1); // 暂不使用优惠券
        // Choosing no coupon brings back the full 3.0 and Alipay; paying from the wallet then
        // leaves 100 − 3 = 97.
        assertEquals("3.0", text(pay, R.id.txt_book_order_totalAmout));
        assertTrue(pay.findViewById(R.id.rb_pay_zhifubao).isEnabled());
        click(pay, R.id.txt_book_order_pay_now);
        typePayPassword("123456");
        waitForFinish(pay);
        assertEquals("97", balance());
    }

    /** Picks the coupon of the row (or none, -1) in the chooser and hands its answer to the pay screen. */
    private static void chooseCoupon(PayMyBookOrderActivity pay, int row) throws Exception {
        click(pay, R.id.txt_book_order_coupon);
        ChooseOrderCouponActivity choose = follow(pay);
        // A negative row chooses the no-coupon entry instead of one of the two coupon rows.
        if (row < 0) {
            click(choose, R.id.ll_nousecoupon);
        } else {
            rows(choose.getWindow().getDecorView(), R.id.recyclerview, 2).getChildAt(row).performClick();
        }
        click(choose, R.id.tv_choosesubmit);
        // Robolectric does not return a finished activity's result by itself, so the chooser's
        // result intent goes to the pay screen with result code 1, against the intent that started
        // the chooser.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, 1, shadowOf(choose).getResultIntent());
    }

    @Test
    public void prepayAParkingOrderFromThePaymentTab() throws Exception {
        // Uses no seeded orders: T0001 comes from the server's own parkingOrders list.
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        click(orders, R.id.rb_my_order_payment);
        RecyclerView rows = rows(page(orders, PaymentOrderFragment.class), R.id.recyclerview, 2);
        assertEquals("T0001", text(rows.getChildAt(1), R.id.txt_payment_order_number));
        rows.getChildAt(1).findViewById(R.id.txt_payment_order_pay).performClick();
        // The list row opens the pay screen only after this prepayment question is confirmed.
        confirmDialog(); // 该订单需要预缴费，是否继续？

        PayMyPaymentOrderActivity pay = follow(orders);
        assertEquals("10.0", text(pay, R.id.txt_book_order_totalAmout));
        click(pay, R.id.txt_book_order_pay_now);
        typePayPassword("123456");
        waitForFinish(pay);
        // Paying 10 from the wallet sets T0001's orderStatus to 1 and leaves 100 − 10 = 90.
        assertEquals(1, serverOrder("parkingOrders", "orderNo", "T0001").getIntValue("orderStatus"));
        assertEquals("90", balance());
    }

    @Test
    public void shareARentedSpaceFromTheRentTab() throws Exception {
        seedOrders();
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        click(orders, R.id.rb_my_order_rent);
        // The one row is the seeded paid rent R0001, which runs until 2099-12-31.
        RecyclerView rows = rows(page(orders, RentOrderFragment.class), R.id.recyclerview, 1);
        View share = rows.getChildAt(0).findViewById(R.id.txt_payment_order_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShareParkSpaceActivity sharing = follow(orders);
        assertEquals("钟楼地下停车场", text(sharing, R.id.tv_park_name));
    }

    @Test
    public void eachTab_aFailedLoadMoreIsLoadedAgain() throws Exception {
        seedOrders();
        seedOrders(); // two of each, one a page
        synchronized (server) {
            // With one order a page, each tab's second order can arrive only through a load-more
            // request.
            server.state().put("pageSize", 1);
        }
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        // the tab next to the one in view has its first page before the server goes out of reach
        rows(page(orders, PaymentOrderFragment.class), R.id.recyclerview, 2);
        loadMoreFailingOnce(page(orders, BookOrderFragment.class));
        click(orders, R.id.rb_my_order_payment);
        // After the switch, the rent tab is the neighbour in view, so its first page is waited for
        // before the payment tab's load-more test.
        rows(page(orders, RentOrderFragment.class), R.id.recyclerview, 2);
        loadMoreFailingOnce(page(orders, PaymentOrderFragment.class));
        click(orders, R.id.rb_my_order_rent);
        loadMoreFailingOnce(page(orders, RentOrderFragment.class));
    }

    @Test
    public void bookingTab_aPageWithoutItsListShowsNoOrders() throws Exception {
        login();
        // Set before launch so that the booking tab's very first load gets the page that has no
        // list.
        serveAPageWithoutList();
        View bookTab = page(launch(MyOrderActivity.class, null), BookOrderFragment.class);
        // The empty-list image is checked only after loading stops, so the check sees the final
        // state of the page.
        waitForRefreshEnd(bookTab);
        assertEquals(View.VISIBLE, bookTab.findViewById(R.id.img_no_data).getVisibility());
    }
}
