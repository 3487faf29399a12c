package com.ixravel.parking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.activity.LoginActivity1;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.manager.CacheManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Base of the job tests: the app under Robolectric against the stand-in server, started
 * in-process on a free port for each test; lists loaded past a failure, or from a server whose
 * pages leave out their list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    /** The seeded user of stubs/data/server-data.json. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "abc12345";

    /** A server given on the command line (-Dparking.server=...), used only by the start test. */
    protected static final String GIVEN_SERVER = System.getProperty("parking.server");

    protected StandInServer server;
    private HttpServer bareServer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never collide on a fixed one.
        server = StandInServer.start(0);
        // The app sends its requests to the address this property holds. Tests repoint it to make
        // the server unreachable.
        System.setProperty("parking.server", server.url());
    }

    /** The server's address is not left behind for StartAppTest to take as a given server. */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("parking.server");
    }

    /** Runs the main looper (and its clock) while the app's background requests work, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The 15 s limit is wall-clock time. The looper's clock moves separately, in 100 ms steps.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Advances the paused main looper by 100 ms so that posted and delayed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives the app's background request threads real time to answer.
            Thread.sleep(5);
        }
    }

    /** Lets the main looper run for the given time (animations, delayed posts, answers). */
    protected static void runFor(long millis) throws Exception {
        // Runs in whole 100 ms steps, so 250 runs for 300 ms and 0 runs for none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls)
                : Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start, resume and visible.
        return controller.setup().get();
    }

    /** Logs the seeded user in through the login screen, as the app's gated buttons ask. */
    protected void login() throws Exception {
        LoginActivity1 login = launch(LoginActivity1.class, null);
        setText(login, R.id.et_login_phone, PHONE);
        setText(login, R.id.et_login_password, PASSWORD);
        login.findViewById(R.id.tv_login_log).performClick();
        waitForFinish(login);
    }

    protected static void waitForFinish(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for the screen the given one starts and launches it with its Intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(final Activity from) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // The peek above left the intent in place; this call takes it, so the next follow on the
        // same screen finds the next started one.
        Intent intent = nextStarted(from);
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The next activity the given one started. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What pulling the list down does: the refresh listener runs. */
    protected static void pullToRefresh(View swipeRefreshLayout) throws Exception {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeRefreshLayout, "mListener").onRefresh();
        runFor(1500);
    }

    /**
     * With one row a page: once the page's list shows its first row, scrolling to the end (what its
     * load-more listener is told) fails while the server is out of reach, then brings the second row.
     */
    protected void loadMoreFailingOnce(View page) throws Exception {
        // At this point the adapter counts two items: the first row and the load-more row.
        final RecyclerView.Adapter rows = rows(page, R.id.recyclerview, 2).getAdapter(); // the row and the load-more row
        BaseRecyclerAdapter.LoadMoreListener more = ReflectionHelpers.getField(rows, "loadMoreListener");
        System.setProperty("parking.server", "http://localhost:1");
        // Clears earlier toasts so that an old network-failure toast cannot end the wait early.
        ShadowToast.reset();
        more.loadMoreData();
        waitForToast("网络不给力,请稍后再试");
        // Back to the live server before retrying, or the second load fails as well.
        System.setProperty("parking.server", server.url());
        more.loadMoreData();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows plus the load-more row.
                return rows.getItemCount() == 3;
            }
        });
    }

    /** Points the app at a server that answers every request with an empty page that leaves out its list. */
    protected void serveAPageWithoutList() throws IOException {
        // The length sent below must be the UTF-8 byte count, not the character count, because 成功
        // takes more bytes than characters.
        final byte[] answer = "{\"status\":0,\"msg\":\"成功\",\"data\":{\"count\":0,\"pageSize\":10}}".getBytes(StandardCharsets.UTF_8);
        bareServer = HttpServer.create(new InetSocketAddress(0), 0);
        bareServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        bareServer.start();
        System.setProperty("parking.server", "http://localhost:" + bareServer.getAddress().getPort());
    }

    @After
    public void stopBareServer() {
        if (bareServer != null) {
            // stop(0) closes at once, without waiting for open exchanges.
            bareServer.stop(0);
        }
    }

    /** The row views of a list, once it shows at least the given number of rows. */
    protected static RecyclerView rows(final View root, final int listId, final int atLeast) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) root.findViewById(listId);
                // The child count also requires the rows to be laid out, so that getChildAt
                // returns views.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast && list.getChildCount() >= atLeast;
            }
        });
        return (RecyclerView) root.findViewById(listId);
    }

    protected JSONObject serverUser(String phone) {
        synchronized (server) {
            // Taken under the server's lock, which its request threads also use.
            for (Object o : server.state().getJSONArray("users")) {
                JSONObject user = (JSONObject) o;
                if (phone.equals(user.getString("phone"))) {
                    return user;
                }
            }
        }
        // null when no user has that phone.
        return null;
    }

    protected static boolean loggedIn() {
        // false when the login flag was never stored.
        return CacheManager.getValue("is_login", Boolean.class, false);
    }
}
