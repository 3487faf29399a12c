/*
 * Tests renting a monthly space end to end against the test server. The path runs from the park
 * detail screen's rent button, through the rent form (plate wheel, monthly type wheel, start
 * date), to the rent payment screen and then the paid-rent list. Tests also cover revoking an
 * unpaid rent or renewal by leaving the screen, and the rent form when its information fails to
 * load. The paid-rent list is checked with a load more that fails once and with a server page that
 * leaves out its list. The private helpers drive the form and must run after login.
 */
package com.ixravel.parking;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.ParkRentActivity;
import com.ixravel.parking.activity.PayRentOrderActivity;
import com.ixravel.parking.activity.PaySucceedActivity;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.model.ParkDetailBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rent monthly: the detail screen's rent button, ParkRentActivity (plate, monthly type, start date,
 * the order), PayRentOrderActivity (pay, or revoke on leaving), PaySucceedActivity.
 */
public class RentJobTest extends PayJobTestCase {

    @Test
    public void rentFromTheDetailScreen_payByAlipay_thenTheRentOrders() throws Exception {
        login();
        PayRentOrderActivity pay = orderARent();
        waitForText(pay, R.id.txt_book_order_coupon, "2张优惠券可用");
        // 300.0 is the price of the first monthly type, which orderARent picks.
        assertEquals("300.0", text(pay, R.id.txt_rent_order_totalAmout));
        click(pay, R.id.rb_pay_zhifubao);
        PayTask.setPaidForTest(true);
        try {
            click(pay, R.id.txt_pay_rent_order_now);
            waitForFinish(pay);
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The order number is read off the payment screen to find the same order in the server's
        // state.
        JSONObject order = serverOrder("rentOrders", "orderNo", text(pay, R.id.txt_rent_order_number));
        assertEquals(1, order.getIntValue("status"));
        assertEquals(1, order.getIntValue("payWay"));

        // The payment screen starts the paid-rent list once paid, and the new rent is its only
        // row.
        PaySucceedActivity rents = follow(pay);
        RecyclerView rows = rows(rents.getWindow().getDecorView(), R.id.recyclerview, 1);
        assertEquals("陕A12345", text(rows.getChildAt(0), R.id.txt_payment_order_plat_number));
        assertEquals("白天月租(每天08:00-20:00)", text(rows.getChildAt(0), R.id.txt_payment_order_pay_status));
    }

    @Test
    public void leavingTheUnpaidRentRevokesIt() throws Exception {
        login();
        PayRentOrderActivity pay = orderARent();
        JSONObject order = serverOrder("rentOrders", "orderNo", text(pay, R.id.txt_rent_order_number));
        // The first back press is refused with the negative button, and the order must stay unpaid
        // with status 0.
        pay.onBackPressed();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, order.getIntValue("status"));
        // The second back press is confirmed, and only then is the order revoked to status -1.
        pay.onBackPressed();
        confirmDialog(); // 是否取消包租?
        waitForFinish(pay);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, order.getIntValue("status"));
    }

    /** The rent information did not come (no network): the plate field has no plate to offer, and stays empty. */
    @Test
    public void thePlateFieldWithoutTheRentInformation() throws Exception {
        login();
        ParkDetailBean park = new ParkDetailBean();
        park.setParkCode("P001");
        // Nothing listens on port 1, so every request fails, and stopServer clears the property
        // after the test.
        System.setProperty("parking.server", "http://localhost:1");
        ParkRentActivity rent = launch(ParkRentActivity.class, new Intent().putExtra("park", park));
        waitForToast("网络不给力,请稍后再试");
        click(rent, R.id.txt_park_rent_plat_number);
        // With no plates loaded, clicking the plate field leaves it empty instead of failing.
        assertEquals("", text(rent, R.id.txt_park_rent_plat_number));
    }

    @Test
    public void theRentOrders_aFailedLoadMoreIsLoadedAgain() throws Exception {
        seedOrders();
        // Seeding twice with a page size of 1 makes two pages, so the first load shows one rent
        // plus the load-more row that loadMoreFailingOnce waits for.
        seedOrders(); // two paid rents, one a page
        synchronized (server) {
            server.state().put("pageSize", 1);
        }
        login();
        loadMoreFailingOnce(launch(PaySucceedActivity.class, null).getWindow().getDecorView());
    }

    @Test
    public void theRentOrders_aPageWithoutItsListShowsNoOrders() throws Exception {
        login();
        // The server is swapped before the list launches so its first load already gets the page
        // without a list.
        serveAPageWithoutList();
        PaySucceedActivity rents = launch(PaySucceedActivity.class, null);
        waitForRefreshEnd(rents.getWindow().getDecorView());
        // An answer with no list must show the no-data picture instead of breaking the list.
        assertEquals(View.VISIBLE, rents.findViewById(R.id.img_no_data).getVisibility());
    }

    /** The plate renting here already is offered a renewal; leaving it unpaid revokes the renewal. */
    @Test
    public void leavingAnUnpaidRenewalRevokesTheRenewal() throws Exception {
        seedOrders(); // 陕A12345 rents at 钟楼地下停车场 until 2099
        login();
        // The plate already renting here makes the form ask about a renewal, so confirmDialog
        // answers that question.
        ParkRentActivity rent = choosePlate();
        confirmDialog(); // 确认是否续租?
        PayRentOrderActivity pay = follow(rent);
        pay.onBackPressed();
        // Leaving a renewal asks its own question, distinct from the one for a new rent.
        assertEquals("是否取消续租?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        confirmDialog();
        waitForFinish(pay);
        assertEquals(-1, serverOrder("rentOrders", "orderNo", text(pay, R.id.txt_rent_order_number)).getIntValue("status"));
    }

    /** 钟楼地下停车场 from its detail screen, the user's plate chosen. */
    private ParkRentActivity choosePlate() throws Exception {
        Park park = new Park();
        park.setParkCode("P001");
        ParkDetailActivity detail = launch(ParkDetailActivity.class, new Intent().putExtra("park", park));
        // Lets the detail screen load before its rent button is clicked.
        runFor(1000);
        click(detail, R.id.txt_park_detail_rent);
        ParkRentActivity rent = follow(detail);
        waitForText(rent, R.id.txt_park_rent_name, "钟楼地下停车场");
        // The waits around each wheel let the dialog open and the choice settle before touching
        // outside to close it.
        runFor(500);
        click(rent, R.id.txt_park_rent_plat_number);
        runFor(600);
        // Closing the wheel by touching outside is expected to keep its current choice, which
        // orderARent asserts as the plate.
        touchOutside(inWindows(R.id.wheelview));
        runFor(600);
        return rent;
    }

    /** 钟楼地下停车场, the user's plate, the first monthly type (白天月租, 300 元) from today. */
    private PayRentOrderActivity orderARent() throws Exception {
        ParkRentActivity rent = choosePlate();
        assertEquals("陕A12345", text(rent, R.id.txt_park_rent_plat_number));
        click(rent, R.id.txt_park_rent_type);
        runFor(600);
        touchOutside(inWindows(R.id.wheelview));
        // The payable amount is checked before the date is chosen, so a wrong type fails here.
        assertEquals("300", text(rent, R.id.txt_park_rent_payable));
        click(rent, R.id.txt_park_rent_start_date);
        runFor(600);
        touchOutside(inWindows(R.id.datePicker));
        // Confirming creates the order, and the form starts the payment screen that follow
        // returns.
        click(rent, R.id.txt_park_rent_confirm);
        return follow(rent);
    }
}
