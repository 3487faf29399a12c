/*
 * Lazily creates three process-wide ThreadPoolProxy instances, for long-running work, downloads
 * and single-threaded work, each built on first request and returned on every later call. Each
 * pool has its own lock object, so creating one never waits on another.
 */
package com.ixravel.parking.manager;

public class ThreadManager {

	private static ThreadPoolProxy mLongPool;
	private static Object mLongLock = new Object();

	/**
	 * 获取长耗时操作的线程池代理
	 * 
	 */
	public static ThreadPoolProxy getLongPool() {
		// The outer test skips locking once the pool exists; the inner one keeps two racing first
		// callers from building two pools.
		if (mLongPool == null) {
			synchronized (mLongLock) {
				if (mLongPool == null) {
					mLongPool = new ThreadPoolProxy(8, 8, 0l);
				}
			}
		}
		return mLongPool;
	}

	private static ThreadPoolProxy mDownloadPool;
	private static Object mDownloadLock = new Object();

	/**
	 * 获取下载的线程池代理
	 * 
	 */
	public static ThreadPoolProxy getDownLoadPool() {
		if (mDownloadPool == null) {
			synchronized (mDownloadLock) {
				if (mDownloadPool == null) {
					mDownloadPool = new ThreadPoolProxy(5, 5, 0l);
				}
			}
		}
		return mDownloadPool;
	}

	private static ThreadPoolProxy mSinglePool;
	private static Object mSingleLock = new Object();

	/**
	 * 获取单线程的线程池代理
	 * 
	 */
	public static ThreadPoolProxy getSinglePool() {
		// Unlike the other getters this one locks on every call, with no unlocked fast path.
		synchronized (mSingleLock) {
			if (mSinglePool == null) {
				mSinglePool = new ThreadPoolProxy(1, 1, 5l);
			}
		}
		return mSinglePool;
	}
}
