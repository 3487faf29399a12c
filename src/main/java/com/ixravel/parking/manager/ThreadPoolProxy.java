/*
 * Wraps a thread pool that is built from the stored settings on first execute and rebuilt if it
 * has been shut down. Keep-alive time is in milliseconds. The queue is unbounded, so once the core
 * threads are busy, new tasks wait in the queue and no threads beyond the core size are started.
 */
package com.ixravel.parking.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理，第一次使用时创建线程池
 */
public class ThreadPoolProxy {

    private ThreadPoolExecutor mPool;
    private final int mCorePoolSize;
    private final int mMaximumPoolSize;
    private final long mKeepAliveTime;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        mCorePoolSize = corePoolSize;
        mMaximumPoolSize = maximumPoolSize;
        mKeepAliveTime = keepAliveTime;
    }

    private synchronized ThreadPoolExecutor getPool() {
        if (mPool == null || mPool.isShutdown()) {
            mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return mPool;
    }

    public void execute(Runnable run) {
        // A null task is ignored instead of reaching the executor.
        if (run != null) {
            getPool().execute(run);
        }
    }
}
