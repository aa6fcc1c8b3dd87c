package com.evtalix.sdk.cache.funHttp.fun;

import com.evtalix.sdk.cache.funHttp.fun.request.Request;
import com.evtalix.sdk.cache.funHttp.fun.work.NetworkThread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Three NetworkThread workers take requests from a queue that holds at most ten pending requests.
 */
public class HttpImpl {

    private static final int THREAD_POOL_SIZE = 3;
    private static final int QUEUE_SIZE = 10;
    private static final LinkedBlockingQueue<Request<?>> blockingQueue = new LinkedBlockingQueue<>(QUEUE_SIZE);

    static {
        // The workers start when the class is first used.
        for (int i = 0; i < THREAD_POOL_SIZE; i++) {
            new NetworkThread(blockingQueue).start();
        }
    }

    public static void execute(Request<?> request) {
        request.sendStart();
        // add throws IllegalStateException once ten requests are waiting, after onStart has
        // already fired.
        blockingQueue.add(request);
    }
}
