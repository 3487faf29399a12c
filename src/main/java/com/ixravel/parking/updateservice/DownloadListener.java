/*
 * Callbacks for download speed and text, and a final state with the file path.
 */
package com.ixravel.parking.updateservice;

/**
 * Description : Update的下载的监听
 */
public interface DownloadListener {

    void onProgress(float speed, String content);

    void onResult(int state, String path);
}
