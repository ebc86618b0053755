/*
 * Gives the reporting code one shared pool of four threads, created when the class loads.
 * getInstance returns a singleton created under a class lock, and execute submits tasks that are
 * not null. The queue is unbounded, so extra tasks wait instead of being rejected. Because the
 * core and maximum sizes are equal, the 10-second keep-alive does not retire core threads.
 */
package com.data.extanalysis.report.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 *
 */
public class ThreadPoolManager {
    private static ExecutorService executor = new ThreadPoolExecutor(4, 4,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable);
                }
            });

    private static ThreadPoolManager instance;

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        synchronized (ThreadPoolManager.class) {
            if (instance == null) {
                instance = new ThreadPoolManager();
            }
            return instance;
        }
    }

    /**
     * submit keeps any exception thrown by the task inside the discarded Future, so it is neither
     * logged nor rethrown.
     */
    public void execute(Runnable runnable) {
        if (runnable != null)
            executor.submit(runnable);
    }
}
