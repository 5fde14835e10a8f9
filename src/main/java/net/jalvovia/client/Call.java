package net.jalvovia.client;

/**
 * A prepared request of a service interface as its callbacks see it: it can be sent (execute,
 * enqueue) and cancelled.
 */
public interface Call<T> extends LoadCompleteCallback<T> {

    /**
     * Stops the call; one in flight fails with an IOException.
     */
    void cancel();

    boolean isCanceled();
}
