/*
 * Static helpers that block on a task from a worker thread, or run a Callable on the background
 * pool and return its task. Both expect the task to be a CompletableTask. Reading the final
 * outcome and running the callable are left to the app.tasks classes.
 */
package app.task2;

import android.os.Looper;

import app.tasks.CallableRunnable;
import app.tasks.CompletableTask;
import app.tasks.FailureNotifier;
import app.tasks.SuccessNotifier;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * 任务提交与完成类
 *
 */
public class Tasks {
    public static app.tasks.Tasks completionSource = new app.tasks.Tasks();
    /**
     * await
     *
     * @param task 任务
     * @throws ExecutionException 异常
     * @throws InterruptedException 异常
     *
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        // Calls made on the main thread fail with IllegalStateException before any waiting starts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");

        }
        // Passing any Task that is not a CompletableTask throws ClassCastException here.
        final CompletableTask<TResult> completableTask = (CompletableTask<TResult>) task;
        boolean completed;
        // The completed flag is read under the task's lock so that it matches what the setters in
        // TaskCompletionSource write.
        synchronized (completableTask.lock) {
            completed = completableTask.completed;
        }
        // If the task has already finished, the latch is skipped and the outcome is read at once.
        if (completed) {
            return app.tasks.Tasks.await(task);
        }
        final app.tasks.Tasks.LatchCompletionListener<TResult> completionListener = new app.tasks.Tasks.LatchCompletionListener<TResult>();
        // One success notifier and one failure notifier feed the same latch listener through the
        // executor in TaskExecutors, and the calling thread blocks on the latch until it is
        // released.
        completableTask.addOnCompleteListener(new SuccessNotifier<TResult>(TaskExecutors.instance.executor, completionListener));
        completableTask.addOnCompleteListener(new FailureNotifier<TResult>(TaskExecutors.instance.executor, completionListener));
        completionListener.latch.await();
        return app.tasks.Tasks.await(task);
    }

    /**
     * 后台线程运行
     * @param callable 调用
     */
    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        Executor executor = TaskExecutors.instance.threadPool;
        TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<TResult>();
        try {
            // If the pool rejects the runnable, the returned task completes at once with that
            // exception instead of throwing it to the caller.
            executor.execute(new CallableRunnable(Tasks.completionSource, taskCompletionSource, callable));
        } catch (Exception e) {
            taskCompletionSource.setException(e);
        }
        return taskCompletionSource.source;
    }

}
