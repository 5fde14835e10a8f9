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
}
