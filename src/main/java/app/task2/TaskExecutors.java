/*
 * Singleton that holds a background thread pool and reuses the main executor of
 * app.tasks.TaskExecutors.
 */
package app.task2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TaskExecutors
 *
 */
public final class TaskExecutors {

    public static final TaskExecutors instance = new TaskExecutors();

    public final Executor executor;

    public final ExecutorService threadPool;

    public TaskExecutors() {
        // The LinkedBlockingQueue is unbounded, so the pool never grows past CORE_POOL_SIZE
        // threads. Because core threads may time out, even those threads exit after one idle
        // second.
        threadPool = new ThreadPoolExecutor(
                app.tasks.TaskExecutors.CORE_POOL_SIZE,
                app.tasks.TaskExecutors.MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        ((ThreadPoolExecutor) threadPool).allowCoreThreadTimeOut(true);
        executor = app.tasks.TaskExecutors.INSTANCE.mainExecutor;
    }

}
