/*
 * When started with an apkUrl extra, the service shows an ongoing progress notification, hands the
 * download to DownloadManager with a listener, and stops itself when the result arrives. On
 * success it removes the notification and opens the file in the system installer through a
 * FileProvider uri. On failure the notification becomes a failure message the user can dismiss.
 */
package com.ixravel.parking.updateservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixravel.parking.updateApk.UpdateFileHelper;

import java.io.File;

/**
 * 后台下载新版本安装包(extra "apkUrl")，在通知栏显示进度，下载完成后打开安装界面
 */
public class UpdateService extends Service {

    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "update";
    private static final String APK_NAME = "parking.apk";

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty url stops only this start request and downloads nothing.
        String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        if (TextUtils.isEmpty(apkUrl)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // This must run before startDownload, because it creates mBuilder and
        // mNotificationManager, which the listener uses.
        showNotification();
        // The file is always written as parking.apk in the update directory, so every download
        // targets the same path.
        DownloadManager.getInstance().startDownload(apkUrl, UpdateFileHelper.getUpdateDir() + APK_NAME,
                new DownloadListener() {
                    @Override
                    public void onProgress(float speed, String content) {
                        // content is the percent text. For "42" the bar shows 42 of 100 and the
                        // text reads "42%  250KB/s", with the speed truncated to an int.
                        mBuilder.setProgress(100, Integer.parseInt(content), false)
                                .setContentText(content + "%  " + (int) speed + "KB/s");
                        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    }

                    @Override
                    public void onResult(int state, String path) {
                        if (state == UpdateDownloadRequest.STATE_SUCCESS) {
                            mNotificationManager.cancel(NOTIFY_ID);
                            install(new File(path));
                        } else {
                            // setProgress(0, 0, false) hides the bar, and setOngoing(false) lets
                            // the user swipe the failure notice away.
                            mBuilder.setProgress(0, 0, false).setContentText("下载失败").setOngoing(false);
                            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                        }
                        // stopSelf without a start id stops the service even if another start
                        // request arrived in the meantime.
                        stopSelf();
                    }
                });
        return START_NOT_STICKY;
    }

    private void showNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26). Creating a channel whose id
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setProgress(100, 0, false)
                .setOngoing(true);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    /**
     * 打开系统的安装界面
     */
    private void install(File apk) {
        // The authority must match a FileProvider registered as the package name plus
        // .fileprovider, and the file must sit under a path that provider exposes; otherwise
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service. The read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
