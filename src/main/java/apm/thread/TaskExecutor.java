package apm.thread;

import app.async.EventSink;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A scheduled pool for the monitor's own tasks. Delayed and fixed-rate posts are remembered by
 * task, so remove(task) cancels them as well as dropping a task still waiting in the queue. A task
 * posted again replaces (and cancels) its earlier delayed run.
 */
public class TaskExecutor extends ScheduledThreadPoolExecutor implements ThreadHook {

    /**
     * Receives the pool's events; null when nobody listens.
     */
    public EventSink listener;

    private final Map<Runnable, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();

    public TaskExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        // Cancelled delayed runs leave the queue at once instead of waiting for their time.
        setRemoveOnCancelPolicy(true);
    }

    /**
     * Runs the task once after delayMillis.
     */
    public void executeDelayed(Runnable task, long delayMillis) {
        track(task, schedule(task, delayMillis, TimeUnit.MILLISECONDS));
    }

    /**
     * Runs the task after initialDelayMillis and then every periodMillis until it is removed.
     */
    public void postAtFixedRate(Runnable task, long initialDelayMillis, long periodMillis) {
        track(task, scheduleAtFixedRate(task, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS));
    }

    /**
     * Cancels a delayed or repeating post of the task and drops it from the queue. True when
     * anything was cancelled or removed.
     */
    @Override
    public boolean remove(Runnable task) {
        boolean removed = false;
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            removed = future.cancel(false);
        }
        return super.remove(task) || removed;
    }

    private void track(Runnable task, ScheduledFuture<?> future) {
        ScheduledFuture<?> previous = scheduled.put(task, future);
        if (previous != null && previous != future) {
            previous.cancel(false);
        }
    }
}
