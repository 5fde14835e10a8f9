/*
 * Holds a shared executor that posts work to the Android main thread, plus thread pool sizes
 * derived from the processor count.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final TaskExecutors INSTANCE;
    public static final int CPU_COUNT;
    public static final int CORE_POOL_SIZE;
    public static final int MAXIMUM_POOL_SIZE;
    public final Executor mainExecutor;

    static {
        INSTANCE = new TaskExecutors();
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // With 4 processors the core pool size is 5 and the maximum pool size is 9.
        CORE_POOL_SIZE = TaskExecutors.CPU_COUNT + 1;
        MAXIMUM_POOL_SIZE = TaskExecutors.CPU_COUNT * 2 + 1;
    }

    public TaskExecutors() {
        super();

        this.mainExecutor = new MainThreadExecutor();
    }

    public static final class MainThreadExecutor implements Executor {

        @Override
        public final void execute(Runnable runnable0) {
            // Builds a new Handler on the main Looper for each call, and posted runnables run
            // later on the main thread.
            new Handler(Looper.getMainLooper()).post(runnable0);
        }
    }
}
