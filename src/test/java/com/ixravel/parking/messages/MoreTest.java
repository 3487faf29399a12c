/*
 * Tests of the drawer's invite entry and of the More screen, each starting from HomeTestCase's
 * logged-in home screen. They cover the share invitation, feedback sent to the fake server, the
 * version check against the server's "version" entry and the update download through UpdateService
 * and DownloadManager. The server version must be written before home() runs, because the home
 * screen runs its own check when it starts and shows an offer dialog. The download tests first
 * reset the process-wide external storage path and DownloadManager's pending request. Without that
 * reset, an earlier test's path or download would carry over.
 */
package com.ixravel.parking.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.AboutUsActivity;
import com.ixravel.parking.activity.FeedbackQuestionActivity;
import com.ixravel.parking.activity.InviteFriendsActivity;
import com.ixravel.parking.activity.MainActivity1;
import com.ixravel.parking.activity.MoreActivity;
import com.ixravel.parking.config.PathConstants;
import com.ixravel.parking.updateservice.DownloadListener;
import com.ixravel.parking.updateservice.DownloadManager;
import com.ixravel.parking.updateservice.UpdateDownloadRequest;
import com.ixravel.parking.updateservice.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The drawer's invite friends and more: the version check and update download, about us and the
 * feedback.
 */
public class MoreTest extends HomeTestCase {

    /**
     * Sharing needs the invitation the server returns for the logged-in user.
     */
    @Test
    public void inviteFriendsSharesTheServersInvitation() throws Exception {
        // a device's networks have type names (Robolectric's have none)
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi networks are named WIFI and every other network type MOBILE.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        MainActivity1 home = home();
        click(home, R.id.rl_persanl_center_invite_friends);
        InviteFriendsActivity invite = launch(InviteFriendsActivity.class, started(InviteFriendsActivity.class));
        runFor(1000);
        // Title and link are read from the activity's fields once the server answer has had 1000
        // ms to arrive.
        assertEquals("邀请你一起用停车", ReflectionHelpers.getField(invite, "mShareTitle"));
        assertEquals(server.url() + "/files/invite-1.html", ReflectionHelpers.getField(invite, "mShareUrl"));
        // Picking a share target ends with the share callback's success toast.
        click(invite, R.id.rl_wacha_friend);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentToTheServerAndMayNotBeEmpty() throws Exception {
        // more() opens the More screen from the drawer.
        MoreActivity more = more(home());
        click(more, R.id.rl_persanl_center_feedback_question);
        final FeedbackQuestionActivity feedback = launch(FeedbackQuestionActivity.class, started(FeedbackQuestionActivity.class));
        // Three spaces count as empty, so the screen refuses them and shows a toast.
        setText(feedback, R.id.et_activity_feedback_content, "   ");
        click(feedback, R.id.bt_activity_feedback_send);
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        // The run gives any request time to reach the server; the feedback list must stay empty.
        runFor(500);
        assertEquals(0, server.state().getJSONArray("feedback").size());

        setText(feedback, R.id.et_activity_feedback_content, "钟楼停车场入口太窄");
        click(feedback, R.id.bt_activity_feedback_send);
        // The screen finishes only after the server accepted the feedback.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray kept = server.state().getJSONArray("feedback");
        assertEquals("钟楼停车场入口太窄", kept.getJSONObject(0).getString("content"));
        // The feedback is stored under user 1, the user login() logs in.
        assertEquals("1", kept.getJSONObject(0).getString("userId"));
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        // PathConstants keeps the external storage of the first test that used it
        ShadowEnvironment.setExternalStorageDirectory(new File(PathConstants.APP_DIR).getParentFile().toPath());
        // DownloadManager starts only the first download of a process
        ReflectionHelpers.setField(DownloadManager.getInstance(), "request", null);
        // The server offers 1.0.1 against the app's 1.0.0, so the home screen's start-up check
        // shows its offer.
        MainActivity1 home = homeWithServerVersion("1.0.1");
        AlertDialog homeOffer = (AlertDialog) ShadowDialog.getLatestDialog(); // the home screen's own check
        assertEquals("当前版本1.0.0,新版本1.0.1,是否更新?", ((TextView) homeOffer.findViewById(android.R.id.message)).getText().toString());
        // Declining closes the home offer but still leaves the newer version noted.
        homeOffer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFor(100);
        MoreActivity more = more(home);
        // The More screen shows its new-version mark because the server version is newer.
        assertEquals(View.VISIBLE, more.findViewById(R.id.show_exist_update).getVisibility());
        click(more, R.id.rl_persanl_center_check);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer starts UpdateService.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        // Robolectric only queues started services, so this skips queued service intents until the
        // UpdateService one.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!download.getComponent().getClassName().equals(UpdateService.class.getName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The queued intent is run by hand, with start id 1, so the service actually downloads.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // The install is an ACTION_VIEW activity intent, queued once the download completes.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return install != null && Intent.ACTION_VIEW.equals(install.getAction());
            }
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The view intent carries the Android package archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file in DATA_DIR must hold exactly the bytes the server sent.
        assertArrayEquals("stand-in update package".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(PathConstants.DATA_DIR + "parking.apk").toPath()));
    }

    @Test
    public void aNewerMajorVersionIsOffered() throws Exception {
        // A higher major version counts as newer, the same as a higher patch.
        MainActivity1 home = homeWithServerVersion("2.0.0");
        AlertDialog homeOffer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前版本1.0.0,新版本2.0.0,是否更新?", ((TextView) homeOffer.findViewById(android.R.id.message)).getText().toString());
        homeOffer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFor(100);
        // Declining the home offer still leaves the More screen's mark shown.
        assertEquals(View.VISIBLE, more(home).findViewById(R.id.show_exist_update).getVisibility());
    }

    @Test
    public void aLargeUpdateReportsItsProgressUpTo100() throws Exception {
        // Same resets of storage path and download request as in the other download test.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathConstants.APP_DIR).getParentFile().toPath());
        ReflectionHelpers.setField(DownloadManager.getInstance(), "request", null);
        // 30 MB: past 21 MB the bytes read times 100 no longer fit an int
        Files.write(new File(ReflectionHelpers.<File>getField(server, "files"), "parking.apk").toPath(), new byte[30000000]);
        // Keeps each percent once, skipping reports equal to the last recorded one.
        final List<Integer> percents = new ArrayList<>();
        // One slot stands for the download's result; 1 means still running, and the array lets the
        // listener write it.
        final int[] state = {1};
        // Calls DownloadManager directly, without the dialog or the service.
        DownloadManager.getInstance().startDownload(server.url() + "/files/parking.apk", PathConstants.DATA_DIR + "parking.apk",
                new DownloadListener() {
                    @Override
                    public void onProgress(float speed, String content) {
                        // The progress text is a whole percent.
                        if (percents.isEmpty() || percents.get(percents.size() - 1) != Integer.parseInt(content)) {
                            percents.add(Integer.parseInt(content));
                        }
                    }

                    @Override
                    public void onResult(int result, String path) {
                        state[0] = result;
                    }
                });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state[0] != 1;
            }
        });
        // The download must end with STATE_SUCCESS, not just stop.
        assertEquals(UpdateDownloadRequest.STATE_SUCCESS, state[0]);
        List<Integer> even = new ArrayList<>();
        // Expected progress is 0, 2, 4 … 100, 51 values in rising order, so a negative or wrapped
        // percent would break the match.
        for (int p = 0; p <= 100; p += 2) {
            even.add(p);
        }
        assertEquals(even, percents);
    }

    @Test
    public void sameVersionIsTheLatestAndAboutUsShowsIt() throws Exception {
        // With equal versions there is nothing newer, so the mark is GONE.
        MoreActivity more = more(homeWithServerVersion("1.0.0"));
        assertEquals(View.GONE, more.findViewById(R.id.show_exist_update).getVisibility());
        click(more, R.id.rl_persanl_center_check);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Checking by hand shows only the "latest version" toast and no offer dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof AlertDialog));

        click(more, R.id.rl_persanl_center_about);
        AboutUsActivity about = launch(AboutUsActivity.class, started(AboutUsActivity.class));
        // About us shows the app's own version, 1.0.0.
        assertEquals("版本 1.0.0", text(about, R.id.tv_about_us_version));
    }

    /**
     * The version goes into the server state before home(), because the home screen checks it as
     * it starts.
     */
    private MainActivity1 homeWithServerVersion(String serverVersion) throws Exception {
        synchronized (server) {
            server.state().getJSONObject("version").put("version", serverVersion);
        }
        return home();
    }

    /** The drawer's more. */
    private static MoreActivity more(MainActivity1 home) throws Exception {
        // Opens More from the drawer and waits 1000 ms so the version check can set the mark.
        click(home, R.id.rl_persanl_center_more);
        MoreActivity more = launch(MoreActivity.class, started(MoreActivity.class));
        runFor(1000);
        return more;
    }
}
