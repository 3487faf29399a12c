/*
 * Checks a park's ports on ParkInOutCheckActivity, which is reached from the detail screen, and
 * checks that LocatService uploads the position of a logged-in user. The first test follows the
 * intent that the detail starts, clicks a marker until its toast names the port, and reads private
 * fields of BaiduMap to see that an info window and the device's location were set. The second
 * test runs the service until the server's user record has a latitude, then compares the stored
 * coordinates.
 */
package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.ParkInOutCheckActivity;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.services.LocatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The in/out check of a park's ports, and the upload of the position by LocatService. */
public class InOutCheckTest extends ParkTestCase {

    @Test
    public void thePortsShowOnTheMapWithTheirPictures_theDeviceToo() throws Exception {
        login();
        // Only the code is set; the detail fetches the park's name and ports from the server.
        Park park = new Park();
        park.setParkCode("P001");
        final ParkDetailActivity detail = launch(ParkDetailActivity.class, new Intent(app, ParkDetailActivity.class).putExtra("park", park));
        waitForText(detail, R.id.txt_park_detail_park_name, "钟楼地下停车场");
        click(detail, R.id.ll_park_ports);
        // follow() opens the check screen from the exact intent the detail started, and asserts
        // its class.
        ParkInOutCheckActivity check = follow(ParkInOutCheckActivity.class);
        assertEquals("出入口查看", text(check, R.id.tv_title));

        final BaiduMap map = ((MapView) check.findViewById(R.id.map_view)).getMap();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated on every poll because the markers may not be on the map
                // yet; the wait ends once marker 1's toast names its port.
                map.performMarkerClick(1);
                return "南大街出口".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // infoWindow is a private field of BaiduMap; a non-null value shows that the marker click
        // put an info window up.
        Field infoWindow = BaiduMap.class.getDeclaredField("infoWindow");
        infoWindow.setAccessible(true);
        assertNotNull(infoWindow.get(map));
        // The map's own location layer shows the device (the stand-in keeps what it was given)
        Field myLocation = BaiduMap.class.getDeclaredField("myLocationData");
        myLocation.setAccessible(true);
        assertNotNull(myLocation.get(map));
    }

    @Test
    public void theServiceUploadsThePositionOfALoggedInUser() throws Exception {
        login();
        // Only create() is called; that is enough for the service to start uploading.
        ServiceController<LocatService> service = Robolectric.buildService(LocatService.class).create();
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The server thread writes this user record, so it is read under the same
                    // lock.
                    synchronized (server) {
                        return serverUser(PHONE).containsKey("latitude");
                    }
                }
            });
        } finally {
            // Destroyed in finally, so the service stops even when the wait fails.
            service.destroy();
        }
        synchronized (server) {
            // The uploaded position is 34.2610, 108.9423, the same device position the map screen
            // passes to the detail.
            assertEquals(34.2610, serverUser(PHONE).getDoubleValue("latitude"), 1e-6);
            assertEquals(108.9423, serverUser(PHONE).getDoubleValue("longitude"), 1e-6);
        }
    }
}
