/*
 * Runs background work on one shared pool sized from the processor count, with threads made by
 * NamedThreadFactory. Tasks wait in an unbounded queue, and idle threads, core ones included, end
 * after 30 seconds. Any task the pool rejects goes to a fresh cached pool.
 */
package j.g.x0.a.a.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultExecutors {
    public final static int cpuCount = Runtime.getRuntime().availableProcessors();
    public final static int safeCpuCount = cpuCount > 0 ? cpuCount : 1;

    @SuppressWarnings("FieldCanBeLocal")
    public final static int corePoolSize = 2 * Math.max(2, Math.min(safeCpuCount - 1, 6));

    @SuppressWarnings("FieldCanBeLocal")
    public final static int maximumPoolSize = 2 * corePoolSize + 1;

    public final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public final static NamedThreadFactory threadFactory = new DefaultExecutors.NamedThreadFactory("TTDefaultExecutors");
    public final static RejectedExecutionHandler rejectedHandler =
            new RejectedExecutionHandler() {

                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // A new cached pool per rejection runs the task on a thread not named by
                    // threadFactory.
                    Executors.newCachedThreadPool().execute(r);
                }
            };

    /**
     * Static initializers run in text order, so the static block below finds this pool already
     * built.
     */
    public static ExecutorService defaultExecutor = new ThreadPoolExecutor(
            corePoolSize, maximumPoolSize, 30L, TimeUnit.SECONDS,
            workQueue, threadFactory, rejectedHandler);

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory built takes the next number, giving prefixes like
         * TTDefaultExecutors-1-Thread-.
         */
        public final static AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        /**
         * @param poolId pool name prefix
         */
        public NamedThreadFactory(String poolId) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = new StringBuilder().append(poolId).append("-")
                    .append(poolNumber.getAndIncrement())
                    .append("-Thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon state and priority from its creator, so both are reset
            // here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    static {
        // Allow idle core threads of the pool to time out as well.
        ((ThreadPoolExecutor) defaultExecutor).allowCoreThreadTimeOut(true);
    }
}
