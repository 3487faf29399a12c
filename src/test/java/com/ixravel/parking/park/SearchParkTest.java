/*
 * Drives SearchParkActivity, opened with a position and a city. Typed text fills a suggestion list
 * that hides the history panel. Choosing a suggestion, a history row or the recommendation
 * finishes the screen with result code 100, with the chosen place's name and coordinates as
 * extras. Chosen suggestions are stored as SearchBean rows through MyDaoManager and appear as
 * history when the screen reopens.
 */
package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ixravel.parking.R;
import com.ixravel.parking.activity.SearchParkActivity;
import com.ixravel.parking.manager.MyDaoManager;

import org.junit.Test;

import model.SearchBean;

/** Search: suggestions of the search stand-in, the local search history, the optimal recommendation. */
public class SearchParkTest extends ParkTestCase {

    /** Opened as the map opens it, from the device's position. */
    private SearchParkActivity openSearch() throws Exception {
        Intent intent = new Intent(app, SearchParkActivity.class).putExtra("weidu", 34.2610).putExtra("jingdu", 108.9423)
                .putExtra("city", "西安市");
        SearchParkActivity search = launch(SearchParkActivity.class, intent);
        // The run lets the screen's start-up work finish before the tests read it.
        runFor(1000);
        return search;
    }

    private static ListView suggestions(SearchParkActivity search, String keyword) {
        // Setting the text starts the search, and the tests read the returned list right
        // afterwards with no wait.
        setText(search, R.id.edt_search_destination, keyword);
        return (ListView) search.findViewById(R.id.lv_search_destination);
    }

    @Test
    public void aChosenSuggestionIsKeptInTheHistory_clearingEmptiesIt() throws Exception {
        MyDaoManager dao = MyDaoManager.getInstance(app);
        // The history table is emptied first, so the history starts empty whatever earlier tests
        // stored.
        dao.deleteAll(dao.getDao(SearchBean.class));
        SearchParkActivity search = openSearch();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.recyclerview);
        assertEquals(0, history.getAdapter().getItemCount());

        ListView found = suggestions(search, "钟楼");
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rl_searchHistory).getVisibility());
        assertEquals("钟楼", text(found.getAdapter().getView(0, null, found), R.id.packing));
        assertEquals(2, found.getAdapter().getCount());
        // Row 1, the second suggestion, is clicked with position 1 and id 1.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        assertTrue(search.isFinishing());
        assertEquals(100, shadowOf(search).getResultCode());
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("世纪金花购物中心", chosen.getStringExtra("value"));
        // The chosen latitude is the place's own, 34.2603, not the device's 34.2610.
        assertEquals(34.2603, chosen.getDoubleExtra("weidu", 0), 1e-6);

        search = openSearch();
        history = (RecyclerView) search.findViewById(R.id.recyclerview);
        // The place chosen before is now the first history row, with both its name and its
        // address.
        View row = row(history, 0);
        assertEquals("世纪金花购物中心", text(row, R.id.txt_search_history_key));
        assertEquals("西安市碑林区", text(row, R.id.txt_search_history_address));
        row.performClick();
        assertEquals("世纪金花购物中心", shadowOf(search).getResultIntent().getStringExtra("value"));

        search = openSearch();
        click(search, R.id.tv_cleanAllCode);
        // Clearing is given 1.2 s before the test checks that both the list and the stored table
        // are empty.
        runFor(1200);
        history = (RecyclerView) search.findViewById(R.id.recyclerview);
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(0, dao.getTotalCount(dao.getDao(SearchBean.class)));
    }

    @Test
    public void anEmptySearchFindsNothing_theRecommendationIsANearParkWithSpace() throws Exception {
        SearchParkActivity search = openSearch();
        ListView found = suggestions(search, "没有这个地方");
        // A keyword with no match leaves the suggestion list empty.
        assertEquals(0, found.getAdapter().getCount());
        suggestions(search, "");
        // Emptying the text hides the suggestions and brings the history panel back.
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_searchHistory).getVisibility());

        // The recommendation arrives after the screen has opened, so the test waits for its name
        // before checking the panel.
        waitForText(search, R.id.tv_recommendname, "钟楼地下停车场");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_recommend).getVisibility());
        assertEquals("西安市碑林区钟楼东南角", text(search, R.id.tv_recommenadd));
        click(search, R.id.tl_recommendcode);
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("钟楼地下停车场", chosen.getStringExtra("value"));
        // The recommended park's longitude, 108.9448, differs from the device's 108.9423.
        assertEquals(108.9448, chosen.getDoubleExtra("jingdu", 0), 1e-6);
    }
}
