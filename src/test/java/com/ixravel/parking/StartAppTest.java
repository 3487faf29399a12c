/*
 * Starts the app from the manifest's launcher activity and checks the first run and a later run,
 * saving a PNG of each screen along the way. On the first run it checks the three-page guide, then
 * the start button on the last page, then the home screen with its park list. On a later run the
 * welcome screen finishes on its own and home shows a two-picture carousel. The server used is the
 * in-process one, or the address given on the command line.
 */
package com.ixravel.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixravel.parking.activity.MainActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start: the manifest's launcher activity in Robolectric, through the welcome screen to the
 * home screen, saving a picture of each screen under target/screens. With the stand-in server
 * already running, give its address: mvn test -Dtest=StartAppTest -Dparking.server=http://localhost:8080
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends ServerTestCase {

    /**
     * With a given server, none is started and server stays null, so stopServer only clears the
     * property.
     */
    @Override
    public void startServer() throws Exception {
        if (GIVEN_SERVER == null) {
            super.startServer();
        } else {
            System.setProperty("parking.server", GIVEN_SERVER);
        }
    }

    @Test
    public void firstRunShowsTheGuideThenHome_laterRunsGoStraightHome() throws Exception {
        // The permissions are granted up front so no permission prompt stands between the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        Activity welcome = launchLauncher();
        // Lets the welcome screen's timed steps run before the guide is checked.
        runFor(3500);
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.vp_welcome_image_container);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        save(welcome, "1-welcome-guide");
        // Jumping straight to the last of the three pages, without smooth scrolling, shows the
        // start button.
        guide.setCurrentItem(2, false);
        View start = welcome.findViewById(R.id.btn_welcome_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        save(welcome, "2-welcome-start");
        start.performClick();

        final MainActivity1 home = follow(welcome);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home screen is ready once its list title shows the nearby-parks text, which
                // needs the server's answer.
                return text(home, R.id.tv_park_list).contains("附近停车场");
            }
        });
        runFor(1000);
        save(home, "3-home");

        Activity again = launchLauncher();
        runFor(3500);
        // The second launch finishes by itself because the first run already passed the guide.
        assertTrue(again.isFinishing());
        // straight to home, whose carousel's two pictures now come from the cache that the first run wrote
        final MainActivity1 homeAgain = follow(again);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager carousel = (ViewPager) homeAgain.findViewById(R.id.vp_main_top);
                // The adapter may be null until the carousel loads, so it is checked before its
                // count.
                return carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2;
            }
        });
        save(homeAgain, "4-home-again");
    }

    private static Activity launchLauncher() throws Exception {
        // The launcher is found through the package manager, so the test follows whatever activity
        // the manifest marks.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(info);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    private static void save(Activity activity, String name) throws Exception {
        // Lets pending layout and animations settle before the picture is drawn.
        runFor(300);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must have been measured by
        // this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A manual draw would restart the welcome fade-in (it has run its course): draw its end.
        View welcomeRoot = activity.findViewById(R.id.flayout_welcome);
        if (welcomeRoot != null) {
            welcomeRoot.clearAnimation();
        }
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs has no effect if the folder
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
