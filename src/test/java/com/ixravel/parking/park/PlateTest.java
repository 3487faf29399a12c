/*
 * Drives the plates screen of a logged-in user against the test server. Each test logs in, opens
 * PlatNumberAddActivity, reads its list through rows() and checks the server's record for the same
 * phone through serverPlates(). The first test picks another province prefix on the popup wheels,
 * binds a plate, reopens the screen and unbinds the first plate. The second checks a length
 * refusal made on the screen and a server refusal of a plate that is already bound.
 */
package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ixravel.parking.R;
import com.ixravel.parking.activity.PlatNumberAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** My plates (PlatNumberAddActivity, from the home screen): list, add with another province, refusals, unbind. */
public class PlateTest extends ParkTestCase {

    private PlatNumberAddActivity openPlates() throws Exception {
        final PlatNumberAddActivity plates = launch(PlatNumberAddActivity.class, new Intent(app, PlatNumberAddActivity.class));
        // rows() calls getAdapter() with no null check, so the screen is handed back only once the
        // list has its adapter.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) plates.findViewById(R.id.recyclerview)).getAdapter() != null;
            }
        });
        return plates;
    }

    /** The plates of the list (its last row adds a plate). */
    private static String rows(PlatNumberAddActivity plates) {
        RecyclerView list = (RecyclerView) plates.findViewById(R.id.recyclerview);
        StringBuilder rows = new StringBuilder();
        // Every row, the add row included, is followed by a comma, so the text always ends with
        // one.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.append(text(row(list, i), R.id.txt_plat_number_NO)).append(',');
        }
        return rows.toString();
    }

    private String serverPlates() {
        // The server record is read while holding the lock on server, so the read does not
        // interleave with other code that synchronizes on it.
        synchronized (server) {
            return serverUser(PHONE).getJSONArray("plates").toJSONString();
        }
    }

    /** Taps the row below the chosen one of a wheel. */
    private static void tapBelow(View wheel) {
        // The tap lands a fifth of the wheel's height below its centre; a height of 100 gives y =
        // 50 + 20 = 70.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void platesAreListedAddedInAnotherProvinceAndUnbound() throws Exception {
        login();
        PlatNumberAddActivity plates = openPlates();
        assertEquals("陕A12345,+ 添加车牌,", rows(plates));

        click(plates, R.id.btn_palt_number_add_start);
        // The run lets the popup with the province and letter wheels appear before it is fetched
        // as the latest popup window.
        runFor(200);
        View wheels = shadowOf(app).getLatestPopupWindow().getContentView();
        tapBelow(wheels.findViewById(R.id.wv_province));
        tapBelow(wheels.findViewById(R.id.wv_word));
        // Moving one row down on each wheel changes the prefix shown on the button to 苏E.
        assertEquals("苏E", text(plates, R.id.btn_palt_number_add_start));
        setText(plates, R.id.edt_plat_number_add_edit, "b6789");
        click(plates, R.id.btn_plat_number_add);
        waitForToast("车牌绑定成功");
        assertTrue(plates.isFinishing());
        // The lower-case letter is stored upper-case, after the prefix: b6789 becomes 苏EB6789.
        assertTrue(serverPlates().contains("苏EB6789"));

        plates = openPlates();
        assertEquals("陕A12345,苏EB6789,+ 添加车牌,", rows(plates));
        RecyclerView list = (RecyclerView) plates.findViewById(R.id.recyclerview);
        // Tapping unbind on the first row opens a confirmation dialog, and its positive button
        // sends the unbind.
        row(list, 0).findViewById(R.id.txt_plat_number_unbinding).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !serverPlates().contains("陕A12345");
            }
        });
        // The test first sees the plate gone on the server, then gives the list time to refresh
        // before reading it.
        runFor(200);
        assertEquals("苏EB6789,+ 添加车牌,", rows(plates));
    }

    @Test
    public void aShortPlateIsRefusedOnTheScreen_aBoundPlateByTheServer() throws Exception {
        login();
        PlatNumberAddActivity plates = openPlates();
        setText(plates, R.id.edt_plat_number_add_edit, "1234");
        click(plates, R.id.btn_plat_number_add);
        // The four-character plate is refused before any request, so the toast is read at once
        // with no wait.
        assertEquals("请输入有效的车牌号", ShadowToast.getTextOfLatestToast());

        setText(plates, R.id.edt_plat_number_add_edit, "12345");
        click(plates, R.id.btn_plat_number_add);
        // 12345 after the unchanged prefix 陕A is the plate already bound, so the server refuses it
        // and the screen stays open.
        waitForToast("该车牌已绑定");
        assertTrue(!plates.isFinishing());
        // The refusal leaves the server's list as it was.
        assertEquals("[{\"id\":1,\"plateNumber\":\"陕A12345\",\"plateNunStatus\":0}]", serverPlates());
    }
}
