/*
 * Routes TrackedTask objects to one of three TaskExecutors chosen by their TaskType. Each executor
 * is built under the shared LOCK, and its thread factory's start callback records a time per type
 * in taskTimestamps. post, postDelayed, postAtFixedRate and removeTask all go through
 * selectExecutor and turn any Throwable into a reportError call. reportError forwards to the
 * configured handler's exception listener when one is set. The constructor builds all three
 * executors up front, and the getters rebuild one only if its field is null. InstanceHolder
 * supplies the shared instance the first time it is touched.
 */
package app.async;

import apm.thread.ApmThreadFactory;
import apm.thread.TaskExecutor;
import apm.thread.ThreadHook;
import app.monitor.core.AsyncErrorHandler;
import app.monitor.core.MonitorConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncTaskManager implements AsyncTaskService {
    /**
     * Static, so executor creation is serialized across every AsyncTaskManager instance, not just
     * this one.
     */
    public static final Object LOCK = new Object();

    public TaskExecutor timeSensitiveExecutor;
    public TaskExecutor ioExecutor;
    public TaskExecutor lightWeightExecutor;

    /**
     * Holds one entry per TaskType, sized for the three types. Each entry is overwritten with the
     * time passed to that factory's start callback.
     */
    public Map<TaskType, Long> taskTimestamps = new ConcurrentHashMap<>(3);

    /**
     * When set, this must be an AsyncErrorHandler, because reportError casts it.
     */
    public ErrorHandler errorHandler;

    /**
     * Builds all executors eagerly, so the later null checks normally find them already present.
     */
    public AsyncTaskManager() {
        initLightWeightExecutor(null);
        initIoExecutor(null);
        initTimeSensitiveExecutor(null);
    }

    /**
     * A null task is ignored. A failure while removing is reported, not thrown.
     */
    public void removeTask(final TrackedTask task) {
        if (null == task) {
            return;
        }
        try {
            ((TaskExecutor) selectExecutor(task)).remove(task);
        } catch (Throwable e) {
            reportError(e, "Apm-Async-task-removeTask");
        }
    }

    /**
     * Errors are dropped silently when there is no handler or its config has no exception
     * listener.
     */
    public void reportError(Throwable error, String scene) {
        ErrorHandler handler = errorHandler;
        if (null != handler) {
            MonitorConfig.ExceptionListener listener = ((AsyncErrorHandler) handler).config.exceptionListener;
            if (null != listener) {
                listener.onException(error, scene);
            }
        }

    }

    /**
     * IO goes to the io executor and TIME_SENSITIVE to the time-sensitive one. Every other value,
     * including LIGHT_WEIGHT and a null priority, goes to the lightweight executor. A null task
     * throws NullPointerException here, which the post methods catch and report.
     */
    public final ThreadHook selectExecutor(TrackedTask task) {
        TaskType priority = task.getPriority();

        if (priority == TaskType.IO) {
            return getIoExecutor();
        }

        if (priority == TaskType.TIME_SENSITIVE) {
            // The init method re-checks the field under LOCK, so concurrent callers that both see
            // null still create only one executor.
            if (null == timeSensitiveExecutor) {
                initTimeSensitiveExecutor(null);
            }
            return timeSensitiveExecutor;
        } else {
            if (null == lightWeightExecutor) {
                initLightWeightExecutor(null);
            }
            return lightWeightExecutor;
        }
    }

    public TaskExecutor getIoExecutor() {
        if (null == ioExecutor) {
            initIoExecutor(null);
        }
        return ioExecutor;
    }

    /**
     * The executor for tasks without a special priority: the lightweight one.
     */
    public TaskExecutor getNormalExecutor() {
        if (null == lightWeightExecutor) {
            initLightWeightExecutor(null);
        }
        return lightWeightExecutor;
    }

    /**
     * Builds the executor only if the field is still null once LOCK is held.
     */
    public final void initIoExecutor(EventSink eventSink) {
        synchronized (LOCK) {
            if (ioExecutor == null) {
                ApmThreadFactory ioThreadFactory = new ApmThreadFactory(
                        "io-task");
                ioThreadFactory.errorListener = null;
                ioThreadFactory.threadListener = new ApmThreadFactory.ThreadStartListener() {
                    @Override
                    public void onThreadStart(long time) {
                        // Records the time passed when the factory starts a thread, keyed as IO.
                        taskTimestamps.put(TaskType.IO, time);
                    }
                };
                TaskExecutor executor = new TaskExecutor(1,ioThreadFactory);
                executor.listener = null;
                // Assigned only after setup, so an exception above leaves the field null and a
                // later call retries.
                ioExecutor = executor;
            }
        }
    }

    /**
     * Same pattern as initIoExecutor, but with its own thread name and the TIME_SENSITIVE
     * timestamp key.
     */
    public final void initTimeSensitiveExecutor(EventSink eventSink) {
        synchronized (LOCK) {
            if (timeSensitiveExecutor == null) {
                ApmThreadFactory timeSensitiveThreadFactory = new ApmThreadFactory(
                        "time-sensitive-task");
                timeSensitiveThreadFactory.errorListener = null;
                timeSensitiveThreadFactory.threadListener = new ApmThreadFactory.ThreadStartListener() {
                    @Override
                    public void onThreadStart(long time) {
                        taskTimestamps.put(TaskType.TIME_SENSITIVE, time);
                    }
                };
                TaskExecutor executor = new TaskExecutor(1,timeSensitiveThreadFactory);
                executor.listener = null;
                timeSensitiveExecutor = executor;
            }
        }
    }

    /**
     * Same pattern again, for tasks that are neither IO nor time-sensitive.
     */
    public final void initLightWeightExecutor(EventSink eventSink) {
        synchronized (LOCK) {
            if (lightWeightExecutor == null) {
                ApmThreadFactory lightWeightThreadFactory = new ApmThreadFactory(
                        "light-weight-task");
                lightWeightThreadFactory.errorListener = null;
                lightWeightThreadFactory.threadListener = new ApmThreadFactory.ThreadStartListener() {
                    @Override
                    public void onThreadStart(long time) {
                        taskTimestamps.put(TaskType.LIGHT_WEIGHT, time);
                    }
                };
                TaskExecutor executor = new TaskExecutor(1,lightWeightThreadFactory);
                executor.listener = null;
                lightWeightExecutor = executor;
            }
        }
    }

    /**
     * A null task reaches selectExecutor and fails there. The error is reported under the post
     * scene, not thrown.
     */
    public void post(final TrackedTask task) {
        try{
            ((TaskExecutor) selectExecutor(task)).execute(task);
        }catch (Throwable e) {
            reportError(e, "Apm-Async-task-post");
        }
    }

    /**
     * delayMills is handed to executeDelayed unchanged.
     */
    public void postDelayed(final TrackedTask task, long delayMills) {
        try {
            ((TaskExecutor) selectExecutor(task)).executeDelayed(task, delayMills);
        } catch (Throwable e) {
            reportError(e, "Apm-Async-task-postDelayed");
        }
    }

    /**
     * Unlike post, a null task returns early, before any executor lookup. Both timing values are
     * passed through in their given order.
     */
    public void postAtFixedRate(TrackedTask task, long delay, long delayMills) {
        if (null == task) {
            return;
        }
        try {
            ((TaskExecutor) selectExecutor(task)).postAtFixedRate(task,delay,delayMills);
        } catch (Throwable e) {
            reportError(e, "Apm-Async-task-removeTask");
        }
    }

    /**
     * The JVM initializes this holder once, on first access, so every caller shares one manager.
     */
    public static final class InstanceHolder {
        public static final AsyncTaskManager INSTANCE = new AsyncTaskManager();
    }
}
