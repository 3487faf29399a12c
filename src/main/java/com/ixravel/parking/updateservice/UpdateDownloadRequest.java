/*
 * Runs on a worker thread, fetches an installer over HTTP and writes it through
 * UpdateFileHelper.writeStreamToFile, which posts percent messages to mHandler. mHandler is bound
 * to the main looper, so the listener's onProgress and its single onResult both run on the main
 * thread. run sets mFileSize and mStartTime before writing, and the handler reads them to turn a
 * percent into an average speed.
 */
package com.ixravel.parking.updateservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixravel.parking.updateApk.UpdateFileHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个安装包到指定文件，在主线程通过DownloadListener报告进度(KB/s与百分比)和结果
 */
public class UpdateDownloadRequest implements Runnable {

    /** onResult的state：下载完成 */
    public static final int STATE_SUCCESS = 0;
    /** onResult的state：下载失败 */
    public static final int STATE_FAILED = -1;

    /**
     * The message codes posted to mHandler. Progress must be 1, the code UpdateFileHelper uses;
     * run posts the result code itself.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_RESULT = 3;

    private final String mDownloadUrl;
    private final String mDestFilePath;
    private final DownloadListener mListener;
    /**
     * These fields are volatile because run writes them on the worker thread while handleMessage
     * reads them on the main thread.
     */
    private volatile long mFileSize;
    private volatile long mStartTime;

    // UpdateFileHelper通过它报告进度(what 1，obj为百分比文字)，下载结束后由run报告结果
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                String percent = (String) msg.obj;
                // The speed is the average since the start. For a 2,048,000-byte file at 50
                // percent after 4 s, 2048000*50/100/1024/4 = 250 KB/s. The elapsed time is floored
                // at 1 ms so it is never zero.
                float seconds = Math.max(1, System.currentTimeMillis() - mStartTime) / 1000f;
                float speed = mFileSize * Integer.parseInt(percent) / 100f / 1024 / seconds;
                mListener.onProgress(speed, percent);
            } else if (msg.what == MSG_RESULT) {
                mListener.onResult(msg.arg1, mDestFilePath);
            }
        }
    };

    /**
     * @param destFilePath 保存的文件(完整路径)
     */
    public UpdateDownloadRequest(String downloadUrl, String destFilePath, DownloadListener listener) {
        mDownloadUrl = downloadUrl;
        mDestFilePath = destFilePath;
        mListener = listener;
    }

    @Override
    public void run() {
        // state starts as failed, so an exception, a non-200 response or a failed write all end in
        // one failure result.
        int state = STATE_FAILED;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                mFileSize = connection.getContentLength();
                mStartTime = System.currentTimeMillis();
                // Splits the path after its last separator. For example, /data/update/parking.apk
                // gives the directory /data/update/ and the name parking.apk, which are passed to
                // writeStreamToFile separately.
                int split = mDestFilePath.lastIndexOf(File.separator) + 1;
                InputStream is = connection.getInputStream();
                if (UpdateFileHelper.writeStreamToFile(is, mDestFilePath.substring(0, split),
                        mDestFilePath.substring(split), mHandler, mFileSize)) {
                    state = STATE_SUCCESS;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The result is posted after the finally block, so the connection is already closed when
        // the listener hears the result.
        mHandler.obtainMessage(MSG_RESULT, state, 0).sendToTarget();
    }
}
