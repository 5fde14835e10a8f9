package webview.adblock;

/**
 * Posts a named Runnable and returns whether it was accepted.
 */
public interface TaskScheduler {
    boolean postTask(String taskName, Runnable runnable);
}
