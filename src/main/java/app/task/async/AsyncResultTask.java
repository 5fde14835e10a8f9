/*
 * Runs a supplier on whatever thread executes the task, then delivers the result to the callback
 * on the main thread. The WeakHandler links the two halves: run stores the result and sends
 * message code 100002 carrying the task, and handleMsg passes that result to the callback. The
 * static executor field is not used here.
 */
package app.task.async;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.concurrent.ExecutorService;

/**
 * 支持与主线程通信的任务
 */
public class AsyncResultTask<T> implements Runnable, WeakHandler.IHandler {

    /**
     * The callback
     */
    public ResultCallback<T> callback;

    /**
     * The supplier
     */
    public ResultSupplier<T> supplier;

    /**
     * The result
     */
    public T result;

    /**
     * The handler to post message to main thread
     */
    public WeakHandler handler;

    /**
     * Constructor
     *
     * @param supplier The supplier
     * @param callback The callback
     */
    public AsyncResultTask(ResultSupplier<T> supplier, ResultCallback<T> callback) {
        this.supplier = supplier;
        this.callback = callback;
        // May be built on any thread, but it is bound to the main looper, so handleMsg always runs
        // there.
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public static ExecutorService executor = null;

    @SuppressWarnings("unchecked")
    @Override
    public void handleMsg(Message msg) {
        if (!(msg.obj instanceof AsyncResultTask)) {
            return;
        }
        AsyncResultTask<T> task = (AsyncResultTask<T>) msg.obj;
        // Only code 100002 triggers the callback. The result read here was written by run before
        // the message was sent.
        if (msg.what == 100002) {
            if (task.callback != null) {
                task.callback.onResult(task.result);
            }
        }
    }

    @Override
    public void run() {
        // A null supplier gives the callback a null result. Exceptions from supply are not caught,
        // so a throwing supplier sends no message and the callback never runs.
        result = supplier != null ? supplier.supply() : null;
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 100002;
            message.obj = this;
            handler.sendMessage(message);
        }
    }
}
