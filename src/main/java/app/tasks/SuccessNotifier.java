/*
 * Completion listener for a task that finished successfully and was not cancelled. It counts down
 * the latch of its LatchCompletionListener callback on the given executor.
 */
package app.tasks;

import app.task2.Completable;
import app.task2.OnCompleteListener;
import app.task2.Task;

import java.util.concurrent.Executor;

public final class SuccessNotifier<TResult> implements OnCompleteListener<TResult> {

    public Completable<TResult> callback;
    public final Object lock = new Object();
    public Executor executor;

    @Override
    public final void onComplete(final Task<TResult> task) {
        // Requires a CompletableTask, and proceeds only when it finished with no exception and no
        // cancellation.
        if (!task.isComplete() || ((CompletableTask)task).cancelled) {
            return;
        }

        this.executor.execute(new Runnable() {

            @Override
            public final void run() {
                synchronized(lock) {
                    if (callback != null) {
                        // The callback must be a Tasks.LatchCompletionListener, whose single-count
                        // latch the next line releases after the result is read.
                        task.getResult();
                        ((Tasks.LatchCompletionListener<?>) callback).latch.countDown();
                    }
                }
            }
        });
    }

    public SuccessNotifier(Executor executor1, Completable<TResult> onSuccessListener) {
        super();

        this.callback = onSuccessListener;
        this.executor = executor1;
    }
}
