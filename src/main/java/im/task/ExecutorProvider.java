package im.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executors the IM layer runs its work on. Each is created on first use and kept for the
 * process.
 */
public final class ExecutorProvider {
    private static volatile ExecutorService singleThreadExecutor;
    private static volatile ExecutorService defaultExecutor;
    private static volatile ExecutorService commonExecutor;

    private ExecutorProvider() {
    }

    /**
     * One worker thread: work handed here runs in the order it was handed in (conversation fetches,
     * message saves of one conversation).
     */
    public static ExecutorService getSingleThreadExecutor() {
        if (singleThreadExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (singleThreadExecutor == null) {
                    singleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("im-single"));
                }
            }
        }
        return singleThreadExecutor;
    }

    /**
     * The pool TaskExecutor uses when no executor is given: database reads and writes of the
     * request handlers.
     */
    public static ExecutorService getDefaultExecutor() {
        if (defaultExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (defaultExecutor == null) {
                    int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("im-default"));
                    pool.allowCoreThreadTimeOut(true);
                    defaultExecutor = pool;
                }
            }
        }
        return defaultExecutor;
    }

    /**
     * A cached pool for side work that must not wait behind the default pool (repairs, reports).
     */
    public static ExecutorService getCommonExecutor() {
        if (commonExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (commonExecutor == null) {
                    commonExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("im-common"));
                }
            }
        }
        return commonExecutor;
    }

    static final class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger(1);
        private final String prefix;

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, prefix + "-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
