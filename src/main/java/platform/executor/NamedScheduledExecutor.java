/*
 * A ScheduledThreadPoolExecutor that also carries a pool name. Its execute, beforeExecute and
 * afterExecute overrides read PoolMonitor.thread and leave all scheduling to the superclass.
 */
package platform.executor;

import android.os.HandlerThread;

import app.monitor.pool.PoolMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class NamedScheduledExecutor extends ScheduledThreadPoolExecutor {

    public ThreadLocal<Object> threadLocal = new ThreadLocal<>();
    public String poolName;
    public Map<Runnable, Object> tasks = new ConcurrentHashMap<>();

    /**
     * IoExecutor builds it with one core thread and the platform-schedule factory.
     */
    public NamedScheduledExecutor(int corePoolSize, ThreadFactory threadFactory, String threadPoolName) {
        super(corePoolSize, threadFactory);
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
        // The superclass runs the command as a task scheduled with zero delay.
        super.execute(command);
    }

}
