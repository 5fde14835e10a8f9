/*
 * A ThreadPoolExecutor that also carries a pool name. Its execute, beforeExecute and afterExecute
 * overrides read PoolMonitor.thread and otherwise pass straight to the superclass, so queuing and
 * thread growth follow standard ThreadPoolExecutor rules.
 */
package platform.executor;

import android.os.HandlerThread;

import app.monitor.pool.PoolMonitor;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 记录线程池名称的ThreadPoolExecutor
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    public ThreadLocal<Object> threadLocal = new ThreadLocal<>();
    public String poolName;
    public Map<Runnable, Object> tasks = new ConcurrentHashMap<>();

    /**
     * Without a handler argument, the superclass default policy applies: it throws
     * RejectedExecutionException when the pool cannot accept a task. IoExecutor's default pool
     * uses this form.
     */
    public NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, String threadPoolName) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        poolName = threadPoolName;
    }

    /**
     * Takes a custom rejection handler, as IoExecutor's IO pool does to forward its overflow to
     * another pool.
     */
    public NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler, String threadPoolName) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        poolName = threadPoolName;
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        HandlerThread monitorThread = PoolMonitor.thread;
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        HandlerThread monitorThread = PoolMonitor.thread;
    }

    @Override
    public void execute(Runnable command) {
        HandlerThread monitorThread = PoolMonitor.thread;
        // Any rejection happens inside this call and reaches either the caller or the configured
        // handler.
        super.execute(command);
    }

}
