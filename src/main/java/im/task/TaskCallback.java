package im.task;

/**
 * Receives, on the main thread, the result of work submitted with TaskExecutor.submit; the result is
 * null when the work threw.
 */
public interface TaskCallback<T> {
    void onCallback(T result);
}
