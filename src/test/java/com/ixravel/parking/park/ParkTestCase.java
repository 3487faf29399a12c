package com.ixravel.parking.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixravel.parking.ServerTestCase;
import com.ixravel.parking.manager.LocationManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The parking jobs' tests: the permissions granted, the device located (LocationManager keeps its
 * position between tests) and the screens followed through the intents they start.
 */
public abstract class ParkTestCase extends ServerTestCase {

    protected Application app;

    @Before
    public void locate() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so no screen stops to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final LocationManager location = LocationManager.getInstance(app);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A latitude above 0 marks the first fix; this holds for the positions these tests
                // use, all with positive latitudes.
                return location.getmLatitude() > 0;
            }
        });
        // Drops the starts of the fix and of earlier tests.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Logs in through the login screen and drops the home screen that it opens. */
    @Override
    protected void login() throws Exception {
        super.login();
        shadowOf(app).clearNextStartedActivities();
    }

    /** The activity that the app started last (null when none), taken off the list. */
    protected Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Cleared so the next call sees only what starts later.
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    /** Asserts that the app started the given screen and returns its intent. */
    protected Intent started(Class<? extends Activity> cls) {
        Intent intent = started();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the app's answer to start the given screen, and returns its intent. */
    protected Intent waitForStart(Class<? extends Activity> cls) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks without taking it, so started(cls) still checks it.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return started(cls);
    }

    /** Opens the screen that the app started, as the system would. */
    protected <T extends Activity> T follow(Class<T> cls) {
        // Built from the intent the app started, so the screen gets the same extras.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Lets the answers still under way arrive (half a second of real time). */
    protected static void settle() throws Exception {
        // Bounded by real time: the answers come from server threads, which the loop's clock does
        // not drive.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            runFor(100);
        }
    }

    /** Lays the list out (no window draws it) and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        // A 4000 px tall list lays out every row these tests use; a row below that height would
        // not be a child, and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The child index equals the adapter position only while the list is not scrolled.
        return list.getChildAt(position);
    }
}
