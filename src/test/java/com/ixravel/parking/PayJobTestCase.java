package com.ixravel.parking;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the booking, renting, paying, order and wallet tests: follows started screens, finds
 * views in popups and dialogs, types on the pay password pad, reads and seeds the server's orders.
 */
public abstract class PayJobTestCase extends ServerTestCase {

    /** Logs in; the home screen the login screen then starts is not followed. */
    @Override
    protected void login() throws Exception {
        super.login();
        // super.login() leaves the home screen queued as started. Without clearing it, the next
        // follow() would return it instead of the screen under test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static void waitForText(final View root, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by waitUntil until the view shows exactly this text.
                return text(root, id).equals(text);
            }
        });
    }

    /** The windows shown (the screens, popups and dialogs), newest last. */
    protected static List<View> windows() {
        // Read by reflection from the global window list. Windows are added in the order they are
        // shown, so popups and dialogs come after their screen.
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    /** The view with this id in the newest window that has it. */
    protected static View inWindows(int id) {
        List<View> windows = windows();
        // Newest first, so a popup's view wins over a view with the same id in the screen below
        // it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Null when no shown window has the id.
        return null;
    }

    /** Touches outside the popup that shows the view, which closes it. */
    protected static void touchOutside(View inPopup) throws Exception {
        // An ACTION_OUTSIDE event at 0, 0 on the popup's root; runFor lets the close and its
        // callbacks run.
        inPopup.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        runFor(200);
    }

    /** Waits until the page's refresh mark, set while its list loads, has gone. */
    protected static void waitForRefreshEnd(final View page) throws Exception {
        // Gives a refresh started by the last action time to begin. Otherwise the check below
        // could pass before isRefreshing() turns true.
        runFor(200);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
            }
        });
    }

    /** A clickable view showing the text, in the newest window that has one. */
    protected static View clickableText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = clickableText(windows.get(i), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View clickableText(View view, String text) {
        // Only TextViews with a click listener count, so a label that merely shows the same digit
        // is passed over.
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the digits on the six-digit pay password pad. */
    protected static void typePayPassword(String digits) {
        for (char digit : digits.toCharArray()) {
            View key = clickableText(String.valueOf(digit));
            // Fails with a message when no window shows a key with this digit.
            assertNotNull("no pay password pad", key);
            key.performClick();
        }
    }

    /** Presses a button of the latest (support) alert dialog. */
    protected static void pressDialogButton(int which) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        runFor(200);
    }

    protected static void confirmDialog() throws Exception {
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The view of the screen's page (fragment) of the given class, once it is shown. */
    protected static View page(final Activity activity, final Class<? extends Fragment> cls) throws Exception {
        final View[] view = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                    // A fragment whose view exists but is not attached is skipped. When several
                    // match, the last one in the list wins.
                    if (cls.isInstance(fragment) && fragment.getView() != null && fragment.getView().isAttachedToWindow()) {
                        view[0] = fragment.getView();
                    }
                }
                return view[0] != null;
            }
        });
        return view[0];
    }

    /** The order with key = value in the server's list (reservations, rentOrders, parkingOrders). */
    protected JSONObject serverOrder(String list, String key, Object value) {
        // The server thread changes the same state, so every read and write of it holds this lock.
        synchronized (server) {
            for (Object o : server.state().getJSONArray(list)) {
                // equals also compares the type: a String value never matches a number stored
                // under the key, and a null value throws.
                if (value.equals(((JSONObject) o).get(key))) {
                    return (JSONObject) o;
                }
            }
        }
        // Null when no order matches; callers then fail on the null.
        return null;
    }

    protected String balance() {
        synchronized (server) {
            // 90.40 gives "90.4", 95.00 gives "95", and 100 gives "100" rather than "1E+2".
            return serverUser(PHONE).getBigDecimal("balance").stripTrailingZeros().toPlainString();
        }
    }

    /** An unpaid booking and a paid rent running until 2099, as the server keeps them. */
    protected void seedOrders() {
        synchronized (server) {
            // Calling this twice adds orders with the same keys, and serverOrder then returns the
            // first. B0001 is unpaid (status 0) at 5, and R0001 is paid (status 1) until 2099.
            server.state().getJSONArray("reservations").add(JSON.parseObject("{\"bookNum\":\"B0001\",\"userId\":1,"
                    + "\"parkCode\":\"P002\",\"parkName\":\"南大街停车场\",\"plateNumber\":\"陕A12345\",\"bookStartTime\":\"2030-01-01 10:00:00\","
                    + "\"bookEndTime\":\"2030-01-01 11:00:00\",\"totalAmount\":5,\"payOrderNo\":\"PAYB0001\",\"status\":0}"));
            server.state().getJSONArray("rentOrders").add(JSON.parseObject("{\"orderNo\":\"R0001\",\"userId\":1,\"parkCode\":\"P001\","
                    + "\"parkName\":\"钟楼地下停车场\",\"plateNumber\":\"陕A12345\",\"hirerType\":3,\"startTime\":\"2024-01-01\","
                    + "\"endTime\":\"2099-12-31\",\"amount\":450,\"payOrderNo\":\"PAYR0001\",\"payWay\":3,\"status\":1}"));
        }
    }
}
