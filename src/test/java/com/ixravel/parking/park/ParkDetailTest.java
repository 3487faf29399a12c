/*
 * Drives ParkDetailActivity against the test server. The openDetail helper launches the detail
 * with a park code and a position, and waits for the park's name and, for a logged-in user, for
 * the plates, which the booking and rent buttons check. The tests compare the shown fields with
 * the server's data and toggle collecting, checking the server's record each time. They follow the
 * booking, renting, port and navigation screens that the detail starts, and check the refusals for
 * a full park, a park without booking or rent, and a user with no plates.
 */
package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ixravel.parking.R;
import com.ixravel.parking.activity.ParkBookActivity;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.ParkInOutCheckActivity;
import com.ixravel.parking.activity.ParkNavigationActivity;
import com.ixravel.parking.activity.ParkRentActivity;
import com.ixravel.parking.activity.PlatNumberAddActivity;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.model.ParkDetailBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The park detail: the server's information, collecting, and the booking, renting, in/out check and navigation it opens. */
public class ParkDetailTest extends ParkTestCase {

    /** Opened as the map's list opens it: the park and the device's position. */
    private ParkDetailActivity openDetail(String parkCode, double latitude, double longitude) throws Exception {
        // Only the code is set, so the detail must ask the server for everything else; contrast
        // the launch with a whole ParkDetailBean below.
        Park park = new Park();
        park.setParkCode(parkCode);
        // The position travels as the extras weidu and jingdu, the same keys the map screen uses.
        Intent intent = new Intent(app, ParkDetailActivity.class).putExtra("weidu", latitude).putExtra("jingdu", longitude)
                .putExtra("park", park);
        final ParkDetailActivity detail = launch(ParkDetailActivity.class, intent);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // and, for a user, the answer with the plates, which the booking and rent buttons check
                return text(detail, R.id.txt_park_detail_park_name).length() > 0
                        && (!loggedIn() || ReflectionHelpers.getField(detail, "mPlatNubmerData") != null);
            }
        });
        // 300 ms are run so that work posted after the answer finishes before the test clicks.
        runFor(300);
        return detail;
    }

    private boolean collected() {
        synchronized (server) {
            // Checks only P002, so collected() is meaningful only for tests that open P002.
            return serverUser(PHONE).getJSONArray("collections").contains("P002");
        }
    }

    @Test
    public void theDetailShowsThePark_collectAndUncollect() throws Exception {
        login();
        ParkDetailActivity detail = openDetail("P002", 34.2610, 108.9423);
        assertEquals("南大街停车场", text(detail, R.id.tv_title));
        assertEquals("西安市碑林区南大街88号", text(detail, R.id.txt_park_detail_location));
        assertEquals("15", text(detail, R.id.txt_park_detail_free_space));
        // The charge text ends with a newline, which the expected value keeps.
        assertEquals("每小时4元，不足1小时按1小时计\n", text(detail, R.id.txt_park_detail_charge_standard));
        assertEquals("08:00:00-22:00:00", text(detail, R.id.txt_park_detail_busitime));

        // The same button toggles: the first click collects and the second uncollects, and the
        // server's record is checked after each.
        click(detail, R.id.iv_park_detail_pic_collect);
        waitForToast("停车场收藏成功");
        assertTrue(collected());
        click(detail, R.id.iv_park_detail_pic_collect);
        waitForToast("停车场取消收藏成功");
        assertTrue(!collected());
    }

    @Test
    public void bookingRentingTheInOutCheckAndNavigationOpen() throws Exception {
        login();
        ParkDetailActivity detail = openDetail("P001", 34.2610, 108.9423);
        assertEquals("全天24小时", text(detail, R.id.txt_park_detail_busitime));
        click(detail, R.id.txt_park_detail_order);
        // The booking screen starts only after an answer, so the start is waited for; its
        // ParkDetailBean is kept for the launch below.
        ParkDetailBean bean = (ParkDetailBean) waitForStart(ParkBookActivity.class).getSerializableExtra("park");
        assertEquals("P001", bean.getParkCode());
        click(detail, R.id.txt_park_detail_rent);
        waitForStart(ParkRentActivity.class);
        click(detail, R.id.ll_park_ports);
        // P001 has two ports on the server, and both go to the check screen inside the bean.
        assertEquals(2, ((ParkDetailBean) started(ParkInOutCheckActivity.class).getSerializableExtra("park"))
                .getPortManagementDOList().size());
        click(detail, R.id.txt_park_detail_navigation);
        started(ParkNavigationActivity.class);

        // Standing at the park: the route is too short to navigate
        detail = openDetail("P001", 34.2603, 108.9448);
        click(detail, R.id.txt_park_detail_navigation);
        waitForToast("抱歉，目的地太近无法导航");

        // Opened with the park's whole detail, standing at the park: shown without asking the server, too close
        ShadowToast.reset();
        detail = launch(ParkDetailActivity.class, new Intent(app, ParkDetailActivity.class).putExtra("weidu", 34.2603)
                .putExtra("jingdu", 108.9448).putExtra("park", bean));
        assertEquals("钟楼地下停车场", text(detail, R.id.txt_park_detail_park_name));
        click(detail, R.id.txt_park_detail_navigation);
        // The reset before this launch removed the earlier identical toast, so this wait needs a
        // new one.
        waitForToast("抱歉，目的地太近无法导航");
    }

    @Test
    public void aFullParkAParkWithoutBookingOrRentAndAUserWithoutPlatesAreRefused() throws Exception {
        login();
        // P003 has no free space and no rent; P004 below does not take bookings.
        ParkDetailActivity detail = openDetail("P003", 34.2610, 108.9423);
        click(detail, R.id.txt_park_detail_order);
        waitForToast("当前停车场暂无空车位");
        click(detail, R.id.txt_park_detail_rent);
        waitForToast("当前停车场暂未开通包租业务");
        detail = openDetail("P004", 34.2610, 108.9423);
        click(detail, R.id.txt_park_detail_order);
        waitForToast("该停车场暂不支持预约");

        synchronized (server) {
            // With the plates cleared, the next openDetail receives none, and rent then asks for a
            // plate to be bound.
            serverUser(PHONE).getJSONArray("plates").clear();
        }
        detail = openDetail("P002", 34.2610, 108.9423);
        click(detail, R.id.txt_park_detail_rent);
        AlertDialog bind = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(bind.isShowing());
        // The dialog's positive button leads to the plate-adding screen, which starts only after
        // an answer.
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(PlatNumberAddActivity.class);
    }
}
