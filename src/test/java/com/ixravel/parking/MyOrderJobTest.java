package com.ixravel.parking;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
        assertEquals(1, serverOrder("reservations", "bookNum", "B0001").getIntValue("status"));
        assertEquals("95", balance());

        pullToRefresh(bookTab.findViewById(R.id.swipe_refresh_layout));
        waitForText(bookTab, R.id.txt_book_order_pay_status, "已支付");
    }

    @Test
    public void prepayAParkingOrderFromThePaymentTab() throws Exception {
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        click(orders, R.id.rb_my_order_payment);
        RecyclerView rows = rows(page(orders, PaymentOrderFragment.class), R.id.recyclerview, 2);
        assertEquals("T0001", text(rows.getChildAt(1), R.id.txt_payment_order_number));
        rows.getChildAt(1).findViewById(R.id.txt_payment_order_pay).performClick();
        confirmDialog(); // 该订单需要预缴费，是否继续？

        PayMyPaymentOrderActivity pay = follow(orders);
        assertEquals("10.0", text(pay, R.id.txt_book_order_totalAmout));
        click(pay, R.id.txt_book_order_pay_now);
        typePayPassword("123456");
        waitForFinish(pay);
        assertEquals(1, serverOrder("parkingOrders", "orderNo", "T0001").getIntValue("orderStatus"));
        assertEquals("90", balance());
    }

    @Test
    public void shareARentedSpaceFromTheRentTab() throws Exception {
        seedOrders();
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        click(orders, R.id.rb_my_order_rent);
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
            server.state().put("pageSize", 1);
        }
        login();
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        // the tab next to the one in view has its first page before the server goes out of reach
        rows(page(orders, PaymentOrderFragment.class), R.id.recyclerview, 2);
        loadMoreFailingOnce(page(orders, BookOrderFragment.class));
        click(orders, R.id.rb_my_order_payment);
        rows(page(orders, RentOrderFragment.class), R.id.recyclerview, 2);
        loadMoreFailingOnce(page(orders, PaymentOrderFragment.class));
        click(orders, R.id.rb_my_order_rent);
        loadMoreFailingOnce(page(orders, RentOrderFragment.class));
    }

    @Test
    public void bookingTab_aPageWithoutItsListShowsNoOrders() throws Exception {
        login();
        serveAPageWithoutList();
        View bookTab = page(launch(MyOrderActivity.class, null), BookOrderFragment.class);
        waitForRefreshEnd(bookTab);
        assertEquals(View.VISIBLE, bookTab.findViewById(R.id.img_no_data).getVisibility());
    }
}
