/*
 * Runs a supplier as a prioritized task and returns its result to the main thread through a
 * WeakHandler. execute builds the task and hands it to TaskDispatcher. run computes the result and
 * posts message 100001 carrying the task itself, and handleMsg then calls the callback. Exceptions
 * from both the supplier and the callback are swallowed.
 */
package app.task.async;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import app.async.task.PriorityRunnable;
import app.async.task.TaskDispatcher;

import java.util.concurrent.Executor;

public final class ExecutorTask<T> extends PriorityRunnable implements WeakHandler.IHandler {

    public ResultCallback<T> callback;

    public ResultSupplier<T> supplier;

    public WeakHandler handler;

    public Executor executor;

    public T result;

    @Override
    public void run() {
        T value = null;
        if (supplier != null) {
            // A throwing supplier yields a null result, and the callback is still invoked with
            // that null.
            try {
                value = supplier.supply();
            } catch (Exception ignored) {
                value = null;
            }
        }
        result = value;
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 100001;
            msg.obj = this;
            handler.sendMessage(msg);
        }
    }

    public ExecutorTask(ResultSupplier<T> supplier, ResultCallback<T> callback, Executor executor) {
        this.supplier = supplier;
        this.callback = callback;
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        this.executor = executor;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMsg(Message msg) {
        if (!(msg.obj instanceof ExecutorTask)) {
            return;
        }
        ExecutorTask<T> task = (ExecutorTask<T>) msg.obj;
        // Exceptions from the callback are swallowed so they do not propagate out of the
        // main-thread message handling.
        if (msg.what == 100001 && task.callback != null) {
            try {
                task.callback.onResult(task.result);
            } catch (Exception ignored) {}
        }
    }

    public static <T> void execute( ResultSupplier<T> supplier, ResultCallback<T> callback) {
        // With no executor given, the task goes to TaskDispatcher's queue.
        ExecutorTask<T> task = new ExecutorTask<>(supplier, callback, null);
        if (task.executor != null) {
            task.executor.execute(task);
        } else {
            TaskDispatcher.getInstance().enqueue(task);
        }
    }

}
