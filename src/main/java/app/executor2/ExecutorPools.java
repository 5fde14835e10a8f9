/*
 * Builds the app's shared thread pools during class initialization: a default pool, a second pool
 * sized by the IO constants, and a two-thread download pool. All three use linked queues built
 * without a capacity and share one rejection handler. Pool sizes come from the processor count,
 * which is clamped first. Static initializers run in source order, so the last static block sees
 * all three executors assigned and lets their core threads time out after the 30-second
 * keep-alive. NamedThreadFactory gives threads numbered names, non-daemon status and normal
 * priority.
 */
package app.executor2;

import app.hybrid.monitor.util.CommonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorPools {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps a non-positive processor count to 1 before any size is derived from it.
     */
    public static final int CPU_COUNT_SAFE = CPU_COUNT <= 0 ? 1 : CPU_COUNT;
    // Default pool size: max(2, min(CPU_COUNT_SAFE - 1, 6)) * 2
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT_SAFE - 1, 6)) * 2;
    /**
     * With 12 core threads this is 25.
     */
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;

    /**
     * 8 processors give min(7, 3) = 3; one processor gives max(2, 0) = 2, so the value stays
     * between 2 and 3. These IO sizes configure cpuExecutor.
     */
    public static final int IO_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT_SAFE - 1, 3));
    /**
     * 8 processors give 17.
     */
    public static final int IO_MAX_POOL_SIZE = CPU_COUNT_SAFE * 2 + 1;

    public static final NamedThreadFactory DEFAULT_THREAD_FACTORY = new NamedThreadFactory("TTDefaultExecutors");
    public static final NamedThreadFactory CPU_THREAD_FACTORY = new NamedThreadFactory("TTCpuExecutors");
    public static final NamedThreadFactory SCHEDULED_THREAD_FACTORY = new NamedThreadFactory("TTScheduledExecutors");
    public static final NamedThreadFactory DOWNLOAD_THREAD_FACTORY = new NamedThreadFactory("TTDownLoadExecutors");

    /**
     * Linked queues built without a capacity accept tasks up to Integer.MAX_VALUE, and each pool
     * below owns one of them.
     */
    public static final BlockingQueue<Runnable> DEFAULT_QUEUE = new LinkedBlockingQueue<>();
    public static final BlockingQueue<Runnable> CPU_QUEUE = new LinkedBlockingQueue<>();
    public static final BlockingQueue<Runnable> DOWNLOAD_QUEUE = new LinkedBlockingQueue<>();

    /**
     * Runs each rejected task on a cached thread pool created for that call, instead of dropping
     * it or throwing, so the task still runs but on a thread outside these pools.
     */
    public static final RejectedExecutionHandler REJECTED_HANDLER = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Executors.newCachedThreadPool().execute(r);
        }
    };

    /**
     * Keep-alive is 30 seconds, and the static block below enables core timeout, so even core
     * threads exit after that much idle time.
     */
    public static ExecutorService defaultExecutor = new ShareThreadPoolExecutor(
            ExecutorPools.CORE_POOL_SIZE,           // corePoolSize
            ExecutorPools.MAX_POOL_SIZE,            // maximumPoolSize
            30L, TimeUnit.SECONDS,   // keepAliveTime
            ExecutorPools.DEFAULT_QUEUE,            // workQueue
            ExecutorPools.REJECTED_HANDLER
    );

    public static ExecutorService cpuExecutor = new ShareThreadPoolExecutor(
            ExecutorPools.IO_CORE_POOL_SIZE,
            ExecutorPools.IO_MAX_POOL_SIZE,
            30L, TimeUnit.SECONDS,
            ExecutorPools.CPU_QUEUE,
            ExecutorPools.REJECTED_HANDLER
    );

    static {
        // the scheduled pool is created but not kept
        Executors.newScheduledThreadPool(3, ExecutorPools.SCHEDULED_THREAD_FACTORY);
    }

    /**
     * Two core and two maximum threads. The static block after this casts all three executor
     * fields, so each must still hold a ShareThreadPoolExecutor when it runs.
     */
    public static ExecutorService downloadExecutor = new ShareThreadPoolExecutor(
            2,
            2,
            30L, TimeUnit.SECONDS,
            ExecutorPools.DOWNLOAD_QUEUE,
            ExecutorPools.REJECTED_HANDLER
    );

    static {
        ((ShareThreadPoolExecutor) defaultExecutor).allowCoreThreadTimeOut(true);
        ((ShareThreadPoolExecutor) cpuExecutor).allowCoreThreadTimeOut(true);
        ((ShareThreadPoolExecutor) downloadExecutor).allowCoreThreadTimeOut(true);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by every factory, so each constructed factory takes the next pool number in
         * construction order.
         */
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        /**
         * Per factory, so thread numbers start at 1 within each name prefix.
         */
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            // The group comes from the security manager when one is installed, otherwise from the
            // thread running this constructor.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = CommonUtils.buildTwoStrings(name, "-")
                    .append(POOL_NUMBER.getAndIncrement())
                    .append("-Thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 asks for the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // these resets keep pool threads non-daemon at normal priority whichever thread
            // triggers creation.
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
