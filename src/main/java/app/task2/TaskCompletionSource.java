/*
 * Producer side of a CompletableTask. setResult or setException completes the shared task under
 * its lock, wakes threads waiting on that lock, and notifies the listeners.
 */
package app.task2;

import app.tasks.CompletableTask;

/**
 * 完成Source
 *
 */
public class TaskCompletionSource<TResult> {
    public final CompletableTask<TResult> source;

    /**
     * TaskCompletionSource
     */
    public TaskCompletionSource() {
        source = new CompletableTask<TResult>();
    }

    /**
     * setResult
     *
     * @param result 结果
     */
    public void setResult(TResult result) {
        CompletableTask<TResult> task = source;
        synchronized (task.lock) {
            // Only the first completion counts and later calls are ignored, so a result and an
            // exception are never both stored.
            if (!task.completed) {
                task.completed = true;
                task.result = result;
                task.lock.notifyAll();
                task.notifyListeners();
            }
        }
    }

    /**
     * setException
     *
     * @param exception 异常
     */
    public void setException(Exception exception) {
        CompletableTask<TResult> task = source;
        synchronized (task.lock) {
            if (!task.completed) {
                task.completed = true;
                task.exception = exception;
                task.lock.notifyAll();
                task.notifyListeners();
            }
        }
    }

}
