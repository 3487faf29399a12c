/*
 * Checks that the home screen's links, the treasure chest's links and a linked carousel picture
 * open their web pages. A link click queues the page activity, which the test builds. assertPage
 * then compares the page's title bar and the last URL its WebView loaded.
 */
package com.ixravel.parking.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.ixravel.parking.R;
import com.ixravel.parking.activity.CarouselPicActivity;
import com.ixravel.parking.activity.MainActivity1;
import com.ixravel.parking.activity.TreasureChestActivity;
import com.ixravel.parking.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Web pages: the home screen's links and the treasure chest's open WebviewActivity, a carousel
 * picture with a link opens CarouselPicActivity.
 */
public class WebPagesTest extends HomeTestCase {

    @Test
    public void homeLinksAndTheTreasureChestOpenTheirPages() throws Exception {
        MainActivity1 home = home();
        click(home, R.id.tv_gasolinePrice);
        // The home link opens WebviewActivity with its title and page address.
        assertPage(launch(WebviewActivity.class, started(WebviewActivity.class)), "今日油价", "http://ny.gold600.com/");
        click(home, R.id.tv_lookBreakRules);
        assertPage(launch(WebviewActivity.class, started(WebviewActivity.class)), "违章查询", "http://m.weizhang8.cn/");

        // nothing in the app opens the treasure chest; its links name the pages by action
        TreasureChestActivity chest = launch(TreasureChestActivity.class, null);
        // The chest's links open the same two pages as the home links.
        click(chest, R.id.txt_oil_price_link);
        assertPage(launch(WebviewActivity.class, started(WebviewActivity.class)), "今日油价", "http://ny.gold600.com/");
        click(chest, R.id.txt_error_check_link);
        assertPage(launch(WebviewActivity.class, started(WebviewActivity.class)), "违章查询", "http://m.weizhang8.cn/");
    }

    @Test
    public void carouselPictureWithALinkOpensItsPage() throws Exception {
        MainActivity1 home = home();
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_main_top);
        // The server's carousel has two pictures, so the test waits for both pages.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carousel.getChildCount() == 2;
            }
        });
        // Drains every activity start queued so far, so the null check below sees only the picture
        // click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        carousel.getChildAt(0).performClick(); // the first picture has no link
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        carousel.getChildAt(1).performClick();
        // A picture's link serves as both the page's title and the URL it loads.
        String page = server.url() + "/files/carousel-2.png";
        assertPage(launch(CarouselPicActivity.class, started(CarouselPicActivity.class)), page, page);
    }

    /**
     * Reads the title view and the URL the WebView shadow last loaded.
     */
    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, text(page, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
