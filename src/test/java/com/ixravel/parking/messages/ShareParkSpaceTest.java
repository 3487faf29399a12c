/*
 * Tests of sharing a rented space for a stretch of today, from a rent order through to the share
 * history. openShare adds a paid rent order to the fake server, then walks from home to my orders,
 * the rent tab and the row's share button. Once the times and price pass the screen's checks, the
 * share screen shows a platform dialog. The share is sent to the server only when a platform is
 * picked. assertRefused sets a time range and expects a refusal toast with no dialog.
 */
package com.ixravel.parking.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.MainActivity1;
import com.ixravel.parking.activity.MyOrderActivity;
import com.ixravel.parking.activity.ShareHistoryActivity;
import com.ixravel.parking.activity.ShareParkSpaceActivity;
import com.ixravel.parking.fragment.RentOrderFragment;
import com.ixravel.parking.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Sharing a rented space for part of today (ShareParkSpaceActivity from a rent order): the checks,
 * userParkSharMobile and the share dialog, then the share history and sharing again from it.
 */
public class ShareParkSpaceTest extends HomeTestCase {

    /**
     * Taken from the app's own DateUtils once at class load, so the dates typed below match the
     * format the screen compares against.
     */
    private static final String TODAY = DateUtils.getCurrentDate();

    @Test
    public void shareTodayFromARentOrderThenShareAgainFromTheHistory() throws Exception {
        ShareParkSpaceActivity share = openShare(3); // 全天月租
        // Opened before any share exists, so the history first shows its empty state.
        click(share, R.id.txt_share_history); // no share yet
        ShareHistoryActivity history = launch(ShareHistoryActivity.class, started(ShareHistoryActivity.class));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.findViewById(R.id.txt_share_history_no_data).getVisibility() == View.VISIBLE;
            }
        });
        // The whole day, 00:00 to 23:59, fits inside an all-day rent.
        setText(share, R.id.tvStartTime, TODAY + " 00:00");
        setText(share, R.id.tv_end_time, TODAY + " 23:59");
        setText(share, R.id.et_share_money, "8");
        click(share, R.id.but_share_park_space);
        // The share button opened the platform dialog.
        final Dialog platforms = ShadowDialog.getLatestDialog();
        // Picking a platform sends the share to the server.
        platforms.findViewById(R.id.rl_share_wechat).performClick();
        // Waits for the server to hold exactly one share.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.state().getJSONArray("shares").size() == 1;
                }
            }
        });
        // The dialog closes once the share is reported done.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !platforms.isShowing(); // the share stand-in reported the share done
            }
        });
        JSONObject shared = server.state().getJSONArray("shares").getJSONObject(0);
        // The screen sends minute times with ":00" seconds added.
        assertEquals(TODAY + " 00:00:00", shared.getString("startTime"));
        assertEquals(TODAY + " 23:59:00", shared.getString("overTime"));
        assertEquals("8", shared.getString("price"));
        // The plate number comes from the rent order, not from anything typed here.
        assertEquals("陕A12345", shared.getString("plateNumber"));

        pullToRefresh(history.findViewById(R.id.swipe_refresh_layout)); // the history, pulled down, shows the share
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // A further 600 ms lets the rows bind before they are read.
        runFor(600);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.txt_share_history_no_data).getVisibility());
        View row = list.getChildAt(0);
        // A new share has no buyer yet, and the price is shown with the currency unit.
        assertEquals("未购买", text(row, R.id.txt_share_history_state));
        assertEquals("8元", text(row, R.id.txt_share_price));
        // Sharing again from a history row opens the platform dialog once more.
        row.findViewById(R.id.txt_share_history_share).performClick();
        runFor(1000);
        // A different platform from the first share; the success toast follows directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_qq).performClick();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());

        synchronized (server) { // a second share, one a page: a failed load-more is loaded again
            // The copy keeps the same fields, so the history now has two shares.
            server.state().getJSONArray("shares").add(server.state().getJSONArray("shares").getJSONObject(0).clone());
            server.state().put("pageSize", 1);
        }
        // The refresh restarts at page one before the load-more check.
        pullToRefresh(history.findViewById(R.id.swipe_refresh_layout));
        loadMoreFailingOnce(history.getWindow().getDecorView());
    }

    @Test
    public void shareMustBeAnHourOrMoreInsideTheRentsDailyHours() throws Exception {
        // The daytime rent allows 08:00–20:00.
        ShareParkSpaceActivity share = openShare(1); // 白天月租 08:00-20:00
        setText(share, R.id.et_share_money, "5");
        // Start 07:00 is before the rent's 08:00.
        assertRefused(share, TODAY + " 07:00", TODAY + " 09:00", "请按照说明选择有效的时间段");
        // End 20:30 is after the rent's 20:00.
        assertRefused(share, TODAY + " 19:00", TODAY + " 20:30", "请按照说明选择有效的时间段");
        // 30 minutes is under the one-hour minimum.
        assertRefused(share, TODAY + " 10:00", TODAY + " 10:30", "分享时间段不能少于1小时");
        // End earlier than start is refused with its own message.
        assertRefused(share, TODAY + " 12:00", TODAY + " 10:00", "结束时间不能早于开始时间");
        // A valid two-hour range on a day other than today is refused.
        assertRefused(share, "2000-01-01 10:00", "2000-01-01 12:00", "只能分享当天的时间段");
        setText(share, R.id.et_share_money, "0");
        // Price 0 is refused.
        assertRefused(share, TODAY + " 10:00", TODAY + " 12:00", "分享金额必须大于0");
        setText(share, R.id.et_share_money, ".");
        // A lone "." is no number above zero either.
        assertRefused(share, TODAY + " 10:00", TODAY + " 12:00", "分享金额必须大于0");

        setText(share, R.id.et_share_money, "5");
        // Exactly the rent's bounds, 08:00 to 20:00, pass every check.
        setText(share, R.id.tvStartTime, TODAY + " 08:00");
        setText(share, R.id.tv_end_time, TODAY + " 20:00");
        click(share, R.id.but_share_park_space);
        // The dialog is showing, but no platform is picked, so the server still has no share.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.state().getJSONArray("shares").size());
    }

    /**
     * Resets ShadowDialog before the click, so a dialog from an earlier step cannot make the null
     * check fail.
     */
    private void assertRefused(ShareParkSpaceActivity share, String start, String end, String why) {
        setText(share, R.id.tvStartTime, start);
        setText(share, R.id.tv_end_time, end);
        ShadowDialog.reset();
        click(share, R.id.but_share_park_space);
        assertEquals(why, ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** A paid rent of the given type since yesterday: my orders, the rent tab, the share button. */
    private ShareParkSpaceActivity openShare(int hirerType) throws Exception {
        // Start is a day back and end twenty days ahead (86,400,000 ms a day), so today lies
        // inside the rent.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        synchronized (server) {
            JSONArray rents = server.state().getJSONArray("rentOrders");
            rents.add(JSONObject.parseObject("{\"orderNo\": \"R1\", \"userId\": 1, \"parkCode\": \"P001\", \"parkName\": \"钟楼地下停车场\","
                    + " \"plateNumber\": \"陕A12345\", \"hirerType\": " + hirerType + ", \"startTime\": \"" + day.format(new Date(now - 86400000L))
                    + "\", \"endTime\": \"" + day.format(new Date(now + 20 * 86400000L)) + "\", \"amount\": 300, \"payOrderNo\": \"PAYR1\","
                    + " \"payWay\": 0, \"status\": 1}"));
        }
        MainActivity1 home = home();
        // tv_parkCode is the home control that opens MyOrderActivity.
        click(home, R.id.tv_parkCode);
        MyOrderActivity orders = launch(MyOrderActivity.class, started(MyOrderActivity.class));
        ((RadioGroup) orders.findViewById(R.id.rg_my_order)).getChildAt(2).performClick();
        // Waits 500 ms after choosing the third tab, the rent orders.
        runFor(500);
        RentOrderFragment rent = null;
        // Takes the RentOrderFragment among the activity's fragments; if there are several, the
        // last one found wins.
        for (Fragment fragment : orders.getFragmentManager().getFragments()) {
            if (fragment instanceof RentOrderFragment) {
                rent = (RentOrderFragment) fragment;
            }
        }
        final RecyclerView list = (RecyclerView) rent.getView().findViewById(R.id.recyclerview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // The rows need 600 ms more to bind before the share button is clicked.
        runFor(600);
        // The share button of the first row, the only rent order here.
        list.getChildAt(0).findViewById(R.id.txt_payment_order_share).performClick();
        return launch(ShareParkSpaceActivity.class, started(ShareParkSpaceActivity.class));
    }
}
