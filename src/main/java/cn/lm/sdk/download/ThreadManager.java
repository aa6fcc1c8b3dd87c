/*
 * Runs submitted tasks on one shared cached thread pool, which starts a thread when none is idle
 * and reuses idle ones. The instance is created eagerly.
 */
package cn.lm.sdk.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 账号 SDK 的后台线程池(网络请求, 文件下载)
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
