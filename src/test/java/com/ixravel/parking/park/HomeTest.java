/*
 * Drives the home screen MainActivity1 against the test server. The home() helper launches the
 * screen, waits for the park count and the carousel, and then clears the started activities so
 * that each click can be matched to the intent it starts. The tests check the loaded texts and the
 * carousel's links, and that the gated entries send a user who is not logged in to the login
 * screen. They also check how a refresh reflects changed server state, that a destroyed screen
 * stops turning its carousel, and where each kind of scanned result leads. A refresh is triggered
 * by calling the swipe layout's listener directly through reflection.
 */
package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.ixravel.parking.R;
import com.ixravel.parking.activity.BookParkingActivity;
import com.ixravel.parking.activity.CarouselPicActivity;
import com.ixravel.parking.activity.LoginActivity1;
import com.ixravel.parking.activity.MainActivity1;
import com.ixravel.parking.activity.MyCollectActivity;
import com.ixravel.parking.activity.ParkListMapActivity;
import com.ixravel.parking.activity.PlatNumberAddActivity;
import com.ixravel.parking.activity.WebviewActivity;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.CarouselPicBean;
import com.ixravel.parking.qrcode.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The home screen: what it loads from the server, its links, the gated entries, the QR scan and the refresh. */
public class HomeTest extends ParkTestCase {

    /**
     * Returns only after the count text and the carousel adapter are both present, with no started
     * activity left over, so started() afterwards reports just what the test clicked.
     */
    private MainActivity1 home() throws Exception {
        final MainActivity1 home = launch(MainActivity1.class, null);
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_main_top);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The placeholder " 正在搜寻停车场..." lacks "家" and the loaded " 附近停车场5家" has it, so
                // this waits for the server's answer rather than the first text.
                return text(home, R.id.tv_park_list).contains("家") && carousel.getAdapter() != null;
            }
        });
        started();
        return home;
    }

    @Test
    public void homeShowsTheServersDataAndOpensItsEntries() throws Exception {
        login();
        MainActivity1 home = home();
        // The server holds five valid parks, so the count reads 5.
        assertEquals(" 附近停车场5家", text(home, R.id.tv_park_list));
        waitForText(home, R.id.tv_recentlycode, "您的爱车 陕A12345已驶入钟楼地下停车场");
        waitForText(home, R.id.tv_cityTemp, "18℃  西安");
        assertEquals("良 | 55", text(home, R.id.tv_citycond));

        ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_main_top);
        assertEquals(2, carousel.getAdapter().getCount());
        // No window lays the pager out, so it is measured and laid out at 1080 x 480 here; only
        // then do getChildAt(0) and getChildAt(1) exist.
        carousel.measure(0, 0);
        carousel.layout(0, 0, 1080, 480);
        carousel.getChildAt(0).performClick();
        assertNull(started());  // the first picture has no page
        carousel.getChildAt(1).performClick();
        CarouselPicBean bean = (CarouselPicBean) started(CarouselPicActivity.class).getSerializableExtra("carouselPicBean");
        // The picture's address is the server's url followed by its file path, so it changes with
        // the port the server runs on.
        assertEquals(server.url() + "/files/carousel-2.png", bean.getAdverUrl());

        click(home, R.id.tv_lookBreakRules);
        Intent web = started(WebviewActivity.class);
        assertEquals("违章查询", web.getStringExtra("webview_hint"));
        assertEquals("http://m.weizhang8.cn/", web.getStringExtra("webview_content"));

        click(home, R.id.rl_lookPark);
        started(ParkListMapActivity.class);
        click(home, R.id.my_appoint);
        started(BookParkingActivity.class);
        click(home, R.id.rl_persanl_center_my_plat_number);
        started(PlatNumberAddActivity.class);
        click(home, R.id.rl_persanl_center_my_collection);
        started(MyCollectActivity.class);
    }

    @Test
    public void gatedEntriesAskForALogin_refreshReloads() throws Exception {
        MainActivity1 home = home();
        // Even without a login the screen leaves a non-empty appToken in the cache.
        assertTrue(CacheManager.getValue("appToken", String.class, "").length() > 0);
        assertEquals("暂无停车记录", text(home, R.id.tv_recentlycode));
        click(home, R.id.tv_parkCode);
        // The login screen is started only after a delay, so 1600 ms are run before it is looked
        // for.
        runFor(1600);
        started(LoginActivity1.class);
        click(home, R.id.iv_title_right);
        runFor(1600);
        started(LoginActivity1.class);

        synchronized (server) {
            // Marking the first park invalid makes the refreshed count drop from 5 to 4.
            server.state().getJSONArray("parks").getJSONObject(0).put("isValid", 0);
        }
        refresh(home);
        // Right after the refresh and before the answer arrives, the placeholder replaces the
        // count.
        assertEquals(" 正在搜寻停车场...", text(home, R.id.tv_park_list));
        waitForText(home, R.id.tv_park_list, " 附近停车场4家");
    }

    @Test
    public void withoutCarouselPictures_refreshesKeepOneDefaultPicture() throws Exception {
        synchronized (server) {
            server.state().getJSONArray("carousel").clear();
        }
        MainActivity1 home = home();
        ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_main_top);
        // With no pictures from the server, the carousel still holds one default page.
        assertEquals(1, carousel.getAdapter().getCount());
        // Two refreshes in a row must not add a default page each time, so the count stays at 1.
        for (int i = 0; i < 2; i++) {
            refresh(home);
            waitForText(home, R.id.tv_park_list, " 附近停车场5家");
        }
        assertEquals(1, carousel.getAdapter().getCount());
    }

    @Test
    public void aClosedHomeScreenNoLongerTurnsItsCarousel() throws Exception {
        // Built through a controller, not through launch, so the test can drive the screen to
        // destroyed.
        ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
        final ViewPager carousel = (ViewPager) controller.get().findViewById(R.id.vp_main_top);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2;
            }
        });
        controller.pause().stop().destroy();
        int page = carousel.getCurrentItem();
        // 3500 ms would be enough for a turn if the carousel's timer still ran after destroy, so
        // an unchanged page shows that it stopped.
        runFor(3500);
        assertEquals(page, carousel.getCurrentItem());
    }

    @Test
    public void aScannedCodeGoesToTheServer_aScannedUrlToTheWebPage() throws Exception {
        login();
        MainActivity1 home = home();
        click(home, R.id.iv_title_right);
        // The scan is started for a result; its intent is kept so the tests below can hand results
        // back to the same request.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // A result that is a URL opens the web page on that URL at once, with no server call.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://example.com/a"));
        assertEquals("http://example.com/a", started(WebviewActivity.class).getStringExtra("webview_content"));

        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "NOTICE-001"));
        // A code goes to the server first, and the page opens with the url it answers, so the
        // start is waited for.
        assertEquals(server.url() + "/files/carousel-1.png", waitForStart(WebviewActivity.class).getStringExtra("webview_content"));

        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "UNKNOWN-CODE"));
        waitForToast("无法识别的二维码");
    }

    /** A pull on the list: what the swipe layout tells its listener. */
    private static void refresh(MainActivity1 home) throws Exception {
        // The test server's page answer needs no gesture: the private mListener field is read by
        // reflection and its onRefresh called, just as a pull would do.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.id_swipe_ly);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private to SwipeRefreshLayout, so it has to be made accessible before
        // get().
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
