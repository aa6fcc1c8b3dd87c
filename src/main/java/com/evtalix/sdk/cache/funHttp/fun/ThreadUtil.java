package com.evtalix.sdk.cache.funHttp.fun;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the workers hand their callbacks: NetworkThread to the main thread, FileThread to one
 * background thread, which keeps each request's success, error and finish in order and leaves the
 * listener free to read the open connection.
 */
public class ThreadUtil {

    private static final ExecutorService downThread = Executors.newSingleThreadExecutor();

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnDownThread(Runnable runnable) {
        downThread.execute(runnable);
    }
}
