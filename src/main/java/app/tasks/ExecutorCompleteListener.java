/*
 * Adapter that forwards a task's completion to an OnCompleteHandler on a given executor instead of
 * on the completing thread.
 */
package app.tasks;

import app.task2.OnCompleteHandler;
import app.task2.OnCompleteListener;
import app.task2.Task;

import java.util.concurrent.Executor;

public final class ExecutorCompleteListener<TResult> implements OnCompleteListener<TResult> {

    public OnCompleteHandler<TResult> listener;
    public final Object lock;
    public Executor executor;

    public ExecutorCompleteListener(Executor executor1, OnCompleteHandler<TResult> onCompleteListener) {
        super();

        this.lock = new Object();
        this.listener = onCompleteListener;
        this.executor = executor1;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        this.executor.execute(new Runnable() {

            @Override
            public final void run() {
                // The handler is read under the lock when the executor runs the runnable, and it
                // is skipped if it is null at that point.
                synchronized(lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });
    }
}
