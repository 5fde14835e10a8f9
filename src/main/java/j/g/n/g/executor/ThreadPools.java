/*
 * Process-wide executors sized from the CPU count, each fed by its own queue and named thread
 * factory, with a rejection handler that hands overflow to a new cached pool instead of failing.
 * These pools ignore shutdown, and the static block lets even their core threads time out after 30
 * idle seconds, so idle pools drop to zero threads. The scheduled pool is a plain library executor
 * and is left out of both.
 */
package j.g.n.g.executor;

import android.os.Process;

import app.hybrid.monitor.util.CommonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Guards against a non-positive processor count so the sizes below never start from zero.
     */
    public static final int CPU_COUNT_SAFE = CPU_COUNT <= 0 ? 1 : CPU_COUNT;

    /**
     * Core size is the CPU count minus one, clamped to 2..6, then doubled: 8 CPUs give max(2,
     * min(7, 6)) * 2 = 12 with max 25, and 1 CPU gives max(2, min(0, 6)) * 2 = 4 with max 9.
     */
    public static final int DEFAULT_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT_SAFE - 1, 6)) * 2;
    public static final int DEFAULT_MAX_POOL_SIZE = (DEFAULT_CORE_POOL_SIZE * 2) + 1;

    /**
     * Clamped to 2..3, so 8 CPUs give core 3 and max 17.
     */
    public static final int CPU_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT_SAFE - 1, 3));
    public static final int CPU_MAX_POOL_SIZE = (CPU_COUNT_SAFE * 2) + 1;

    public static final NamedThreadFactory DEFAULT_THREAD_FACTORY = new NamedThreadFactory("TTDefaultExecutors");
    public static final NamedThreadFactory CPU_THREAD_FACTORY = new NamedThreadFactory("TTCpuExecutors");
    public static final NamedThreadFactory SCHEDULED_THREAD_FACTORY = new NamedThreadFactory("TTScheduledExecutors");
    public static final NamedThreadFactory DOWNLOAD_THREAD_FACTORY = new NamedThreadFactory("TTDownLoadExecutors");
    public static final NamedThreadFactory SERIAL_THREAD_FACTORY = new NamedThreadFactory("TTSerialExecutors");
    public static final BackgroundThreadFactory BACKGROUND_THREAD_FACTORY = new BackgroundThreadFactory("TTBackgroundExecutors");

    /**
     * Unbounded queues: the executor adds threads past the core size only when the queue refuses a
     * task, which these never do, so pools using them stay at their core size and the maximum goes
     * unused.
     */
    public static final BlockingQueue<Runnable> DEFAULT_QUEUE = new LinkedBlockingQueue<>();
    public static final BlockingQueue<Runnable> CPU_QUEUE = new LinkedBlockingQueue<>();
    public static final BlockingQueue<Runnable> DOWNLOAD_QUEUE = new LinkedBlockingQueue<>();

    /**
     * Each rejected task goes to a newly created cached thread pool rather than throwing.
     */
    public static final RejectedExecutionHandler CACHED_POOL_HANDLER = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            Executors.newCachedThreadPool().execute(runnable);
        }
    };

    public static ExecutorService DEFAULT_EXECUTOR = new ImmortalThreadPoolExecutor(
            DEFAULT_CORE_POOL_SIZE,
            DEFAULT_MAX_POOL_SIZE,
            30L, TimeUnit.SECONDS,
            DEFAULT_QUEUE,
            DEFAULT_THREAD_FACTORY,
            CACHED_POOL_HANDLER
    );

    public static ExecutorService CPU_EXECUTOR = new ImmortalThreadPoolExecutor(
            CPU_CORE_POOL_SIZE,
            CPU_MAX_POOL_SIZE,
            30L, TimeUnit.SECONDS,
            CPU_QUEUE,
            CPU_THREAD_FACTORY,
            CACHED_POOL_HANDLER
    );

    public static ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(3, SCHEDULED_THREAD_FACTORY);

    public static ExecutorService DOWNLOAD_EXECUTOR = new ImmortalThreadPoolExecutor(
            2, 2, 30L, TimeUnit.SECONDS,
            DOWNLOAD_QUEUE,
            DOWNLOAD_THREAD_FACTORY,
            CACHED_POOL_HANDLER
    );

    /**
     * One thread and a FIFO queue run tasks one at a time in submission order; with no handler
     * given, rejection uses ABORT_POLICY.
     */
    public static ExecutorService SERIAL_EXECUTOR = new ImmortalThreadPoolExecutor(
            1,
            1,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            SERIAL_THREAD_FACTORY
    );

    /**
     * With zero core threads and an unbounded queue, a worker is started only when none exist, so
     * tasks usually run one at a time.
     */
    public static ExecutorService BACKGROUND_EXECUTOR = new ImmortalThreadPoolExecutor(
            0,
            3,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            BACKGROUND_THREAD_FACTORY
    );

    static {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) DEFAULT_EXECUTOR;
        // Lets core threads die after the 30-second keep-alive; this requires a positive
        // keep-alive, which all five pools set.
        executor.allowCoreThreadTimeOut(true);

        executor = (ThreadPoolExecutor) CPU_EXECUTOR;
        executor.allowCoreThreadTimeOut(true);

        executor = (ThreadPoolExecutor) DOWNLOAD_EXECUTOR;
        executor.allowCoreThreadTimeOut(true);

        executor = (ThreadPoolExecutor) SERIAL_EXECUTOR;
        executor.allowCoreThreadTimeOut(true);

        executor = (ThreadPoolExecutor) BACKGROUND_EXECUTOR;
        executor.allowCoreThreadTimeOut(true);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by every NamedThreadFactory, so the five created above are numbered 1 to 5 in
         * declaration order.
         */
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final AtomicInteger threadNumber;
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory(String name) {
            threadNumber = new AtomicInteger(1);
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = CommonUtils.buildTwoStrings(name, "-").append(POOL_NUMBER.getAndIncrement()).append("-Thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from its creator, so both are reset
            // to keep pool threads non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public static class BackgroundThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final AtomicInteger threadNumber;
        public final ThreadGroup group;
        public final String namePrefix;

        public BackgroundThreadFactory(String name) {
            threadNumber = new AtomicInteger(1);
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = CommonUtils.buildTwoStrings(name, "-").append(POOL_NUMBER.getAndIncrement()).append("-Thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L) {
                // The Android priority call applies to the calling thread, so it must run on the
                // new thread itself, before the task starts.
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

}
