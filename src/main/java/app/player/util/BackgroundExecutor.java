package app.player.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player's shared background pool for work that must stay off the playback and main threads
 * (releases, cache cleanup, route detection). Idle threads end after a minute.
 */
public final class BackgroundExecutor {
    private static final AtomicInteger threadCount = new AtomicInteger();
    private static final ExecutorService executor;

    static {
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "player-bg-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /** Queues the task and returns its future; null for a null task. */
    public static Future<?> submit(Runnable runnable) {
        return runnable == null ? null : executor.submit(runnable);
    }

    /** Runs the task on the pool; its result comes through the Future (null for a null task). */
    public static <T> Future<T> submit(Callable<T> task) {
        return task == null ? null : executor.submit(task);
    }
}
