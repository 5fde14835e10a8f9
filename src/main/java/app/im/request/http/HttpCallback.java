package app.im.request.http;

/**
 * The outcome of one IM http request.
 */
public interface HttpCallback {
    /**
     * The request failed: the cause, the http method and url it went to (empty when unknown) and
     * an error code (-1000 when the request never got an http status).
     */
    void onFailure(Exception e, String method, String url, int retryCount);

    void onSuccess(HttpResponseBuilder response);
}
