package net.jalvovia.client;

/**
 * One prepared request of a service interface. execute sends it on the calling thread and returns
 * once the whole response has arrived and its body has been converted to T.
 */
public interface LoadCompleteCallback<T> {
    /**
     * Sends the request and blocks until the response is complete. A transport failure is thrown;
     * an HTTP error status comes back as a response that is not successful.
     */
    ApiResponse<T> execute() throws Exception;

    /**
     * Sends the request on the Retrofit's HTTP executor and reports the outcome to callback on its
     * callback executor.
     */
    void enqueue(Callback<T> callback);
}
