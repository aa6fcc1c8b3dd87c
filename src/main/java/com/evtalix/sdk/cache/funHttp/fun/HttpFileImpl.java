package com.evtalix.sdk.cache.funHttp.fun;

import com.evtalix.sdk.cache.funHttp.fun.request.Request;
import com.evtalix.sdk.cache.funHttp.fun.work.FileThread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Ten FileThread workers take requests from a queue that holds at most ten pending requests.
 */
public class HttpFileImpl {

    private static final int THREAD_POOL_SIZE = 10;
    private static final int QUEUE_SIZE = 10;
    private static final LinkedBlockingQueue<Request<?>> blockingQueue = new LinkedBlockingQueue<>(QUEUE_SIZE);

    static {
        // The workers start when the class is first used, not at app start.
        for (int i = 0; i < THREAD_POOL_SIZE; i++) {
            new FileThread(blockingQueue).start();
        }
    }

    public static void execute(Request<?> request) {
        request.sendStart();
        // add throws IllegalStateException once ten requests are waiting, and onStart has already
        // run by then.
        blockingQueue.add(request);
    }
}
