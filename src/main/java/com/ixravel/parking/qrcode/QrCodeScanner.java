/*
 * Opens ScanActivity for a result. The caller reads the scanned text from the result Intent in
 * onActivityResult under the request code it passed in.
 */
package com.ixravel.parking.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * 二维码扫描：打开扫描界面，扫描结果以extra "result"返回给onActivityResult
 */
public class QrCodeScanner {

    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }
}
