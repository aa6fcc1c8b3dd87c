/*
 * One eagerly built instance owns a cached pool, which reuses idle threads and creates new ones
 * with no upper limit. execute gives the caller nothing back, while submit returns a Future that
 * can be waited on or cancelled.
 */
package fusion.lm.communal.utils.various;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's background pool for network and file work.
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return pool.submit(runnable);
    }
}
