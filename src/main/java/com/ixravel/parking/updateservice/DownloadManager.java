/*
 * Process-wide singleton that starts at most one update download. startDownload prepares an empty
 * destination file, wraps the URL, path and listener in an UpdateDownloadRequest and submits it to
 * a thread pool. request is never cleared here, so every later call is ignored.
 */
package com.ixravel.parking.updateservice;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 *最简单的只下载
 */

public class DownloadManager {
	private DownloadManager() {
	}

	private static DownloadManager instance = new DownloadManager();
	private UpdateDownloadRequest request;
	/**
	 * A cached pool creates threads on demand and reuses idle ones.
	 */
	private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();  
	public static DownloadManager getInstance() {
		return instance;
	}

	public void startDownload(String downloadUrl, String destFileDir, DownloadListener listener) {
		// Once a request exists, any further call does nothing, even with a different URL.
		if (request == null) {
			prepareFile(destFileDir);
			request = new UpdateDownloadRequest(downloadUrl, destFileDir, listener);
			executor.submit(request);
		}
	}

	private void prepareFile(String destFileDir) {
		Log.e("tag", destFileDir);
		// The folder is the text up to and including the last separator, e.g. "/a/b/app.apk" gives
		// "/a/b/".
		File folder = new File(destFileDir.substring(0, destFileDir.lastIndexOf(File.separator) + 1));
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File file = new File(destFileDir);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		} else {
			// An existing file is replaced by an empty one; creation errors are only printed or
			// ignored, and the download is still submitted.
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
