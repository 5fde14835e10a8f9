/*
 * Lazily builds and hands out shared thread pools: an elastic IO pool, a small CPU-sized default
 * pool and a one-thread scheduler. Each getter uses double-checked locking on the class with
 * volatile fields, so it creates its pool at most once. Threads come from NamedThreadFactory with
 * the shared exceptionHandler. Work the IO pool cannot take is forwarded to the default pool.
 */
package platform.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * platform线程池
 */
public final class IoExecutor {

    public static final int cpuCount;// 设备CPU核心数
    public static final int safeCpuCount;// 可靠的CPU数量，防止CPU数量为0后无法运行
    public static ThreadExceptionHandler exceptionHandler;// 线程异常捕获
    public static volatile ThreadPoolExecutor ioExecutor;// CachedThreadPool，用于处理IO场景，所有线程空闲keepAliveTime后销毁
    /**
     * Lazily created by getDefaultExecutor. It also receives the tasks the IO pool rejects.
     */
    public static volatile ThreadPoolExecutor defaultExecutor;
    public static volatile ThreadPoolExecutor backgroundExecutor;
    public static volatile ScheduledThreadPoolExecutor scheduledExecutor;

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        safeCpuCount = cpuCount <= 0 ? 1 : cpuCount;
        // Every pool thread shares this handler, so a task's throwable is printed with its stack trace.
        exceptionHandler = new ThreadExceptionHandler() {
            @Override
            public void handleException(Throwable e) {
                // 打印线程中抛出的异常
                e.printStackTrace();
            }
        };
    }

    /**
     * Same pool as {@link #getIoExecutor()}.
     */
    public static ThreadPoolExecutor getExecutor() {
        return getIoExecutor();
    }

    public static ThreadPoolExecutor getIoExecutor() {
        if (null == ioExecutor) {
            synchronized (IoExecutor.class) {
                if (null == ioExecutor) {
                    // SynchronousQueue holds nothing, so each task goes to an idle thread or
                    // starts a new one, up to 128. Because the core size is 0, every thread exits
                    // after 60 s idle.
                    ioExecutor = new NamedThreadPoolExecutor(
                            0, 128,
                            60L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            new NamedThreadFactory("platform-io", exceptionHandler),
                            new RejectedExecutionHandler() {
                                // IO线程池满时，该任务交给默认线程池执行
                                @Override
                                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                    // Reached when all 128 threads are busy. The task then waits
                                    // in the default pool's unbounded queue instead of failing.
                                    getDefaultExecutor().execute(r);
                                }
                            },
                            "platform-io");
                }
            }
        }
        return ioExecutor;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        if (null == scheduledExecutor) {
            synchronized (IoExecutor.class) {
                if (null == scheduledExecutor) {
                    scheduledExecutor = new NamedScheduledExecutor(1, new NamedThreadFactory("platform-schedule", exceptionHandler),"platform-schedule");
                    // 允许核心线程空闲后退出，失败时忽略
                    try {
                        // ScheduledThreadPoolExecutor refuses this when its keep-alive time is
                        // zero. In that case the failure is printed and the pool keeps its one
                        // core thread.
                        scheduledExecutor.allowCoreThreadTimeOut(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return scheduledExecutor;
    }

    public static ThreadPoolExecutor getDefaultExecutor() {
        if (null == defaultExecutor) {
            synchronized (IoExecutor.class) {
                if (null == defaultExecutor) {
                    // Core and max are both min(cpus, 4), so 8 cores gives 4 threads and 2 cores
                    // gives 2. The unbounded queue means no extra threads are ever added; tasks
                    // queue instead.
                    defaultExecutor = new NamedThreadPoolExecutor(
                            Math.min(safeCpuCount, 4), Math.min(safeCpuCount, 4),
                            60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("platform-default", exceptionHandler),
                            "platform-default");

                    // 使核心线程空闲60s后退出该线程池
                    defaultExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return defaultExecutor;
    }

}
