/*
 * Drives ParkListMapActivity and BookParkingActivity against the test server's parks. openMap
 * builds the map screen, waits for parks in its list, then runs half a second of real time so the
 * search started by the first position fix can finish. names() reads the list's parks in order,
 * skipping the header, and chooseOrder picks an entry of the order popup. The tests check the
 * markers, the footer card, the sorting, the spoken count, what a searched destination does, and
 * the booking entry's list. Which screen opens is checked through the intents the app starts.
 */
package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.BookParkingActivity;
import com.ixravel.parking.activity.LoginActivity1;
import com.ixravel.parking.activity.ParkDetailActivity;
import com.ixravel.parking.activity.ParkListMapActivity;
import com.ixravel.parking.activity.ParkNavigationActivity;
import com.ixravel.parking.activity.SearchParkActivity;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.Park;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** Nearby parks on the map: markers, the sliding list and its order, the spoken count, the detail and navigation. */
public class ParkMapTest extends ParkTestCase {

    /**
     * Reassigned by each openMap; names, chooseOrder and the tests read these three fields.
     */
    private ParkListMapActivity map;
    private ListView list;
    /**
     * The footer card shows one park: the nearest at first, then whichever marker was clicked.
     */
    private View foot;

    private void openMap() throws Exception {
        map = Robolectric.buildActivity(ParkListMapActivity.class, new Intent(app, ParkListMapActivity.class)).setup().get();
        list = (ListView) map.findViewById(R.id.list_view);
        foot = map.findViewById(R.id.text_foot);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one item means at least one park beyond the header row.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        settle();  // the first fix moves the map, which searches again
        // Drops anything started while the screen opened, so each later started() matches a click.
        started();
    }

    /** The park names of the list, in order (the list's first row is its header). */
    private String names() {
        StringBuilder names = new StringBuilder();
        // Starts at 1 to skip the header; each name is followed by a comma, so two parks give
        // "a,b,".
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.append(((Park) list.getAdapter().getItem(i)).getParkName()).append(',');
        }
        return names.toString();
    }

    private void chooseOrder(int position) {
        map.findViewById(R.id.tv_park_order_type).performClick();
        // The popup is taken from the application's shadow, as the latest one shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView();
        // The row view comes from the adapter itself, because no window has laid the popup out.
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
    }

    @Test
    public void nearbyParksShowOnTheMapAndInTheList() throws Exception {
        login();
        // With the voice switch on, the spoken count is logged under the tag SpeechSynthesizer.
        CacheManager.setValue("voiceSwitch", true);
        openMap();
        assertEquals("钟楼地下停车场,南大街停车场,开元商城停车场,北大街停车场,小寨停车场,", names());
        assertEquals("搜索到5个停车场", text(list, R.id.tv_header_park));
        assertEquals("已为您找到5个停车场", ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
        View panel = map.findViewById(R.id.scroll_down_layout);
        panel.layout(0, 0, panel.getWidth(), panel.getHeight() - 100);  // laid out anew (the window resized)
        assertEquals(View.VISIBLE, foot.getVisibility());
        // the panel's white fades; the footer's and the search field's, the same white, stay opaque
        assertEquals(0, panel.getBackground().getAlpha());
        assertEquals(255, foot.getBackground().getAlpha());
        assertEquals(255, map.findViewById(R.id.edt_map_search).getBackground().getAlpha());
        assertEquals("钟楼地下停车场", text(foot, R.id.packing));
        // Distances show in metres, as 243m, or in kilometres with two decimals, as 1.72km.
        assertEquals("距您243m", text(foot, R.id.distance_park));

        ((MapView) map.findViewById(R.id.bmapView)).getMap().performMarkerClick(3);
        assertEquals("北大街停车场", text(foot, R.id.packing));
        assertEquals("30", text(foot, R.id.tv_count));
        assertEquals("距您1.72km", text(foot, R.id.distance_park));
        foot.performClick();
        Intent detail = started(ParkDetailActivity.class);
        assertEquals("P004", ((Park) detail.getSerializableExtra("park")).getParkCode());
        // The detail receives the device's latitude, 34.2610, as "weidu".
        assertEquals(34.2610, detail.getDoubleExtra("weidu", 0), 1e-6);
        foot.findViewById(R.id.rl_distance).performClick();
        started(ParkNavigationActivity.class);

        // Position 2 is the second park, P002, because position 0 is the header.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("P002", ((Park) started(ParkDetailActivity.class).getSerializableExtra("park")).getParkCode());
    }

    @Test
    public void theListSortsByFreeSpacesAndBackByDistance() throws Exception {
        synchronized (server) {
            // 开元商城停车场 (none free) gives no count: it sorts as a park with none free
            ((JSONObject) server.state().getJSONArray("parks").get(2)).remove("parkSurplus");
        }
        openMap();
        // Entry 1 of the popup sorts by free spaces and entry 0 by distance.
        chooseOrder(1);
        assertEquals("空位排序", text(list, R.id.tv_park_order_type));
        // The park with its count removed lands last, where a park with none free lands.
        assertEquals("小寨停车场,钟楼地下停车场,北大街停车场,南大街停车场,开元商城停车场,", names());
        assertEquals("小寨停车场", text(foot, R.id.packing));
        chooseOrder(0);
        // Going back to distance order restores the first order exactly.
        assertEquals("钟楼地下停车场,南大街停车场,开元商城停车场,北大街停车场,小寨停车场,", names());

        // Not logged in: a park of the list asks for the login first
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        started(LoginActivity1.class);
    }

    @Test
    public void aSearchedDestinationMovesTheSearchThere_noParksNearIsSaid() throws Exception {
        openMap();
        map.findViewById(R.id.edt_map_search).performClick();
        // The search screen is started for a result, with the map's city passed as "city".
        Intent search = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(SearchParkActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("西安市", search.getStringExtra("city"));

        // The destination is chosen (北大街, by the park P004); the parks around it come first
        shadowOf(map).receiveResult(search, 100, new Intent().putExtra("weidu", 34.2768).putExtra("jingdu", 108.9461)
                .putExtra("value", "北大街"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names().startsWith("北大街停车场");
            }
        });
        assertEquals("北大街", text(map, R.id.edt_map_search));
        assertEquals(View.VISIBLE, foot.findViewById(R.id.distance_dist).getVisibility());
        // With a destination chosen, the footer also shows the distance to it, 1.79km here.
        assertEquals("距目的地1.79km", text(foot, R.id.distance_dist));
        settle(); // the searches still under way around the destination

        synchronized (server) {
            // Every park is marked invalid, so the next search around the position finds none.
            for (Object park : server.state().getJSONArray("parks")) {
                ((JSONObject) park).put("isValid", 0);
            }
        }
        map.findViewById(R.id.tv_location).performClick();
        waitForToast("附近没有找到停车场");
        // With no parks, the sliding panel is hidden as well as the toast being shown.
        assertEquals(View.GONE, map.findViewById(R.id.scroll_down_layout).getVisibility());
    }

    @Test
    public void theHomeBookingEntryListsTheNearbyParks() throws Exception {
        login();
        BookParkingActivity book = launch(BookParkingActivity.class, new Intent(app, BookParkingActivity.class));
        final RecyclerView parks = (RecyclerView) book.findViewById(R.id.recyclerview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 6 items are the five parks and one further item.
                return parks.getAdapter().getItemCount() == 6;
            }
        });
        assertEquals("钟楼地下停车场", text(row(parks, 0), R.id.packing));
        assertEquals("243m", text(row(parks, 0), R.id.distance_park));
        // Row 4 is the fifth and farthest park, at 4.17km.
        assertEquals("4.17km", text(row(parks, 4), R.id.distance_park));
        row(parks, 1).performClick();
        assertEquals("P002", ((Park) started(ParkDetailActivity.class).getSerializableExtra("park")).getParkCode());
        row(parks, 1).findViewById(R.id.rl_distance).performClick();
        started(ParkNavigationActivity.class);
    }
}
