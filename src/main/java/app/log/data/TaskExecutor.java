package app.log.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The app log's background worker: one handler thread that runs the session tasks in the order they
 * are posted, now or after a delay, and lets a posted task be withdrawn.
 */
public final class TaskExecutor {

    private static volatile TaskExecutor instance;

    private final HandlerThread thread;
    private final Handler handler;

    private TaskExecutor() {
        thread = new HandlerThread("applog-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /** Starts the worker thread ahead of the first task. */
    public static void init() {
        getInstance();
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public Handler getHandler() {
        return handler;
    }

    public void execute(Runnable task) {
        if (task != null) {
            handler.post(task);
        }
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    /** Withdraws a task that was posted and has not run yet; null does nothing. */
    public void cancel(Runnable task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
