package im.task;

/**
 * Receives, on the main thread, the result of a Task that completed without throwing.
 */
public interface Callback2<T> {
    void onSuccess(T result);
}
