/*
 * Runnable that runs a Callable and completes a TaskCompletionSource with its value, or with the
 * exception it threw.
 */
package app.tasks;

import app.task2.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class CallableRunnable implements Runnable {

    public final Callable callable;
    public final TaskCompletionSource completionSource;

    public CallableRunnable(Tasks tasks, TaskCompletionSource completionSource1, Callable c) {
        super();

        this.completionSource = completionSource1;
        this.callable = c;
    }

    @Override
    public final void run() {
        try {
            // Any checked or runtime exception from call() goes to setException instead of
            // propagating out of run.
            this.completionSource.setResult(this.callable.call());
        } catch (Exception e) {
            this.completionSource.setException(e);
        }
    }
}
