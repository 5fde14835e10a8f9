package im.task;

import java.util.concurrent.Callable;

/**
 * A unit of background work of the IM layer: TaskExecutor runs call() off the main thread and hands
 * its result to the Callback2 given with it. A Task is a Callable, so it can also go to
 * TaskExecutor.submit with a TaskCallback.
 */
public interface Task<T> extends Callable<T> {
    @Override
    T call();
}
