/*
 * Completion listener for a task that did not complete successfully and was not cancelled. It
 * counts down the latch of its LatchCompletionListener callback on the given executor.
 */
package app.tasks;

import app.task2.Cancellable;
import app.task2.OnCompleteListener;
import app.task2.Task;

import java.util.concurrent.Executor;

public final class FailureNotifier<TResult> implements OnCompleteListener<TResult> {

    public Cancellable callback;
    public final Object lock = new Object();
    public Executor executor;

    @Override
    public final void onComplete(final Task<TResult> task) {
        // Requires a CompletableTask. isComplete is false whenever an exception is stored, so only
        // failed or unfinished tasks reach the executor.
        if (task.isComplete() || ((CompletableTask)task).cancelled) {
            return;
        }

        this.executor.execute(new Runnable() {

            @Override
            public final void run() {
                synchronized(lock) {
                    if (callback != null) {
                        // The callback must be a Tasks.LatchCompletionListener, whose single-count
                        // latch the next line releases.
                        task.getException();
                        ((Tasks.LatchCompletionListener<?>) callback).latch.countDown();
                    }
                }
            }
        });
    }

    public FailureNotifier(Executor executor1, Cancellable onCancelListener) {
        super();

        this.callback = onCancelListener;
        this.executor = executor1;
    }
}
