/*
 * Creates a separate fixed-size executor on each call. Its threads are all named pool-worker and
 * are daemons, so they don't keep the JVM from exiting. Each pool belongs to the caller that asked
 * for it.
 */
package cn.soldalix.groups.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public final class ThreadPools {

    private static final ThreadPools INSTANCE = new ThreadPools();

    public static ThreadPools getInstance() {
        return INSTANCE;
    }

    /**
     * A pool of n daemon threads; with one thread, tasks run in submission order.
     */
    public ExecutorService newExecutor(int n) {
        return Executors.newFixedThreadPool(n, r -> {
            Thread t = new Thread(r, "pool-worker");
            t.setDaemon(true);
            return t;
        });
    }
}
