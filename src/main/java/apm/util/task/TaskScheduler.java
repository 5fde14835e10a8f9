package apm.util.task;

import app.task.TaskType;
import app.task.TimedTask;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the monitors' timed tasks, one thread per task type. A {@link TimedTask} built as
 * (delay, interval) first runs after delay ms and then every interval ms when interval is
 * positive, once otherwise, until it is removed.
 */
public final class TaskScheduler {
    private static final Map<TaskType, TaskScheduler> schedulers = new EnumMap<>(TaskType.class);

    private final ScheduledThreadPoolExecutor executor;
    private final Map<TimedTask, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();

    private TaskScheduler(final TaskType type) {
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "apm-task-" + type.name().toLowerCase());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskScheduler getInstance(TaskType type) {
        synchronized (schedulers) {
            TaskScheduler scheduler = schedulers.get(type);
            if (scheduler == null) {
                scheduler = new TaskScheduler(type);
                schedulers.put(type, scheduler);
            }
            return scheduler;
        }
    }

    public void postTask(final TimedTask task) {
        if (task == null) {
            return;
        }
        long delay = Math.max(0L, task.createTime);
        ScheduledFuture<?> future;
        if (task.delayed) {
            future = executor.scheduleWithFixedDelay(task, delay, task.delayMillis, TimeUnit.MILLISECONDS);
        } else {
            future = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    scheduled.remove(task);
                    task.run();
                }
            }, delay, TimeUnit.MILLISECONDS);
        }
        ScheduledFuture<?> previous = scheduled.put(task, future);
        if (previous != null) {
            previous.cancel(false);
        }
    }

    public void removeTask(TimedTask task) {
        if (task == null) {
            return;
        }
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }
}
