/*
 * Static helpers for reading task outcomes, plus a one-shot latch listener that the success and
 * failure notifiers count down.
 */
package app.tasks;

import app.task2.Cancellable;
import app.task2.Completable;
import app.task2.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class Tasks {

    /**
     * Does not block. A task that has not completed successfully throws ExecutionException
     * carrying its stored exception, which is null if the task has not finished.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (!task.isComplete()) {
            throw new ExecutionException(task.getException());
        }

        return task.getResult();
    }

    public static final class LatchCompletionListener<TResult> implements Cancellable, Completable<TResult> {
        public final CountDownLatch latch = new CountDownLatch(1);

        public LatchCompletionListener() {
            super();
        }
    }

}
