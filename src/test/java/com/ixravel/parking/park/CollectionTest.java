/*
 * Drives the collections screen against the test server's state. Park codes are first added to the
 * logged-in user's collections on the server, then MyCollectActivity is opened and the tests wait
 * until its adapter holds the expected rows. From those rows the tests check navigation, opening
 * the detail, uncollecting, the empty-list notice and loading a second page. The tests use pause()
 * and resume() on the kept controller to make the screen fetch its list again after the server's
 * state has changed.
 */
package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.MyCollectActivity;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.ParkNavigationActivity;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.model.Park;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** My collections: the list from the server, opening and removing one, the navigation from the position, the pages. */
public class CollectionTest extends ParkTestCase {

    /**
     * Kept so that a test can pause and resume the same screen, which makes it fetch again; set by
     * openCollections or directly by the empty-list test.
     */
    private ActivityController<MyCollectActivity> controller;
    /**
     * waitForRows and name read this list, so it must be assigned before either is called.
     */
    private RecyclerView list;

    /**
     * Codes are appended as given, with no check for duplicates, so this must run before the
     * screen fetches or before a pause and resume.
     */
    private void collect(String... parkCodes) {
        // Locked because the server answers the app's requests on another thread that reads this
        // same state.
        synchronized (server) {
            JSONArray collections = serverUser(PHONE).getJSONArray("collections");
            for (String code : parkCodes) {
                collections.add(code);
            }
        }
    }

    /** Opened from the home drawer's entry. */
    private void openCollections(final int rows) throws Exception {
        // setup() runs the screen up to resumed, which starts its fetch; the rows arrive later and
        // are polled for.
        controller = Robolectric.buildActivity(MyCollectActivity.class, new Intent(app, MyCollectActivity.class)).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.recyclerview);
        waitForRows(rows);
    }

    /** Waits for the rows and the list's end row. */
    private void waitForRows(final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter counts one end row after the parks, so rows = 2 waits for exactly 3
                // items; a count that goes past rows + 1 never satisfies it.
                return list.getAdapter().getItemCount() == rows + 1;
            }
        });
    }

    private String name(int position) {
        // row() lays the list out first, so the child at the position exists even though no window
        // draws it.
        return text(row(list, position), R.id.tv_item_collection_park_name);
    }

    @Test
    public void theCollectionsOpenAndNavigateFromThePosition_oneUncollectedLeavesTheList() throws Exception {
        login();
        collect("P002", "P004");
        // Set only while the screen opens and cleared in finally, so a failed wait does not leave
        // the position set for later tests.
        System.setProperty("stub.location", "34.2550,108.9466");  // by 南大街停车场 (P002)
        try {
            openCollections(2);
        } finally {
            System.clearProperty("stub.location");
        }
        // Row 0 is P004's park although P002 was collected first.
        assertEquals("北大街停车场", name(0));
        assertEquals("西安市碑林区南大街88号", text(row(list, 1), R.id.tv_item_collection_park_address));

        // Row 0 is away from the set position, so navigation starts; row 1 is P002, where the
        // position was set, so the same click is refused with the too-close toast.
        row(list, 0).findViewById(R.id.ll_item_collection_go_navigation).performClick();
        started(ParkNavigationActivity.class);
        row(list, 1).findViewById(R.id.ll_item_collection_go_navigation).performClick();
        waitForToast("抱歉，目的地太近无法导航");

        row(list, 1).performClick();
        // Opening a row passes the park and the position's latitude under "weidu", so the extra is
        // 34.2550 here.
        Intent open = started(ParkDetailActivity.class);
        assertEquals("P002", ((Park) open.getSerializableExtra("park")).getParkCode());
        assertEquals(34.2550, open.getDoubleExtra("weidu", 0), 1e-6);
        ParkDetailActivity detail = launch(ParkDetailActivity.class, open);
        waitForText(detail, R.id.txt_park_detail_park_name, "南大街停车场");
        click(detail, R.id.iv_park_detail_pic_collect);
        waitForToast("停车场取消收藏成功");

        // Pausing and resuming makes the list fetch again; after the uncollect on the detail, only
        // P004 remains.
        controller.pause().resume();
        waitForRows(1);
        assertEquals("北大街停车场", name(0));
    }

    @Test
    public void theEmptyListsNoticeGoesWhenACollectionComes() throws Exception {
        login();
        serveAPageWithoutList(); // none yet: the page leaves out its list
        controller = Robolectric.buildActivity(MyCollectActivity.class, new Intent(app, MyCollectActivity.class)).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.recyclerview);
        // fl_collect is the notice that is shown while the list is empty.
        final View none = controller.get().findViewById(R.id.fl_collect);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        // The next fetch, made on resume, reaches the test server again.
        System.setProperty("parking.server", server.url());
        collect("P001");
        controller.pause().resume();
        waitForRows(1);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        login();
        synchronized (server) {
            // With a page size of 2, three collections span two pages: two rows first, then one
            // more.
            server.state().put("pageSize", 2);
        }
        collect("P001", "P002", "P003");
        openCollections(2);
        assertEquals("开元商城停车场", name(0));
        assertEquals("南大街停车场", name(1));
        runFor(600);  // the refresh mark goes
        System.setProperty("parking.server", "http://localhost:1"); // a first try fails
        // Calls the adapter's private load-more listener directly, with no scroll, so that the
        // failing first try happens on request.
        ReflectionHelpers.<BaseRecyclerAdapter.LoadMoreListener>getField(list.getAdapter(), "loadMoreListener").loadMoreData();
        waitForToast("网络不给力,请稍后再试");
        // Restored before the gesture, so the retry made by the scroll reaches the server.
        System.setProperty("parking.server", server.url());

        long now = SystemClock.uptimeMillis();
        // The events drag from y 600 to y 300 within 100 ms, a 300 px upward drag that scrolls the
        // list toward its end.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 500, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 300, 0));
        // Gives the load started by the gesture time to run before the rows are counted.
        runFor(1200);
        waitForRows(3);
        assertEquals("钟楼地下停车场", name(2));
    }
}
