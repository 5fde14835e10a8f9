/*
 * Callback pair reporting a request item's success or failure.
 */
package app.im.request;

/**
 * Request callback interface
 */
public interface RequestCallback {
    void onRequestSuccess(RequestItem requestItem);
    void onRequestFailure(RequestItem requestItem);
}
