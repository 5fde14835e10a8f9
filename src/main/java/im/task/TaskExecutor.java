package im.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import im.link.LinkLog;

/**
 * Runs IM work off the main thread and delivers its result on the main thread.
 *
 * A Task with a Callback2: the callback gets call()'s result; when call() throws, the exception is
 * logged and the callback is not called. A Callable with a TaskCallback (submit): the callback is
 * always called, with null when the work threw.
 */
public final class TaskExecutor {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    /** Runs task on the default executor; its result is dropped. */
    public static <T> void execute(Task<T> task) {
        executeOn(task, null, ExecutorProvider.getDefaultExecutor());
    }

    /** Runs task on the default executor and hands its result to callback on the main thread. */
    public static <T> void execute(Task<T> task, Callback2<T> callback) {
        executeOn(task, callback, ExecutorProvider.getDefaultExecutor());
    }

    /** Runs task on executor and hands its result to callback (may be null) on the main thread. */
    public static <T> void executeOn(final Task<T> task, final Callback2<T> callback, Executor executor) {
        if (task == null) {
            return;
        }
        (executor != null ? executor : ExecutorProvider.getDefaultExecutor()).execute(new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = task.call();
                } catch (Throwable e) {
                    LinkLog.logWithThrowable("imsdk", "TaskExecutor task failed", e);
                    return;
                }
                if (callback != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs work on executor and hands its result to callback (may be null) on the main thread; a
     * failed work hands null.
     */
    public static <T> void submit(final Callable<T> work, final TaskCallback<T> callback, Executor executor) {
        if (work == null) {
            return;
        }
        (executor != null ? executor : ExecutorProvider.getDefaultExecutor()).execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                try {
                    value = work.call();
                } catch (Throwable e) {
                    LinkLog.logWithThrowable("imsdk", "TaskExecutor work failed", e);
                }
                final T result = value;
                if (callback != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallback(result);
                        }
                    });
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
