package com.evtalix.sdk.cache.funHttp.fun;

import com.evtalix.sdk.cache.funHttp.fun.request.Request;
import com.evtalix.sdk.cache.funHttp.fun.work.FileThread;

import java.io.IOException;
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
        // offer refuses the request once ten requests are waiting; its listener then gets onError
        // and onFinish, on the same thread a worker would use.
        if (!blockingQueue.offer(request)) {
            ThreadUtil.runOnDownThread(new Runnable() {
                @Override
                public void run() {
                    request.sendError(new IOException("请求队列已满"));
                    request.sendFinish();
                }
            });
        }
    }
}
