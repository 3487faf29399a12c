package com.ixravel.parking.messages;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ixravel.parking.ServerTestCase;
import com.ixravel.parking.activity.MainActivity1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that start where a user starts them: logged in, on the home screen and its drawer.
 */
public abstract class HomeTestCase extends ServerTestCase {

    /**
     * Returns the home screen after the same start-up as homeController(): permissions granted,
     * logged in, created and resumed.
     */
    protected MainActivity1 home() throws Exception {
        return homeController().get();
    }

    protected ActivityController<MainActivity1> homeController() throws Exception {
        // Permissions are granted before the activity is built, so any checks it makes while
        // starting find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The home screen is built only after login, so it starts as a logged-in user's.
        login();
        ActivityController<MainActivity1> home = Robolectric.buildActivity(MainActivity1.class).setup();
        // Gives the home screen's start-up work 1000 ms to run before a test looks at it.
        runFor(1000);
        return home;
    }

    /** The latest started activity of the given class (the earlier starts of other screens are passed over). */
    protected static Intent started(Class<?> cls) {
        // This consumes the started-activity queue. Each intent before the match is dropped, so a
        // later call cannot find it. With no match the test fails.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        fail(cls.getSimpleName() + " was not started");
        return null;
    }
}
