package im.task;

import java.util.concurrent.Executor;

/**
 * Background executor for preparing requests off the calling thread: the ordered single-thread
 * executor of ExecutorProvider, so requests prepared one after another are sent in that order.
 */
public final class BackgroundExecutors {
    private BackgroundExecutors() {
    }

    public static Executor get() {
        return ExecutorProvider.getSingleThreadExecutor();
    }
}
