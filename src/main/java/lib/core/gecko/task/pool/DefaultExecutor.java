package lib.core.gecko.task.pool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The update SDK's network executor: up to four worker threads ("gecko-net-N"), idle ones end
 * after 30 seconds, extra work waits in an unbounded queue.
 */
public final class DefaultExecutor implements Executor {

    private static final int THREADS = 4;

    private final ThreadPoolExecutor pool;

    public DefaultExecutor() {
        final AtomicInteger count = new AtomicInteger(1);
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "gecko-net-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        };
        pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
