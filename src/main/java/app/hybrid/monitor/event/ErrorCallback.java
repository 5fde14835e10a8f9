/*
 * Callback that receives a Throwable through its single onError method.
 */
package app.hybrid.monitor.event;

public interface ErrorCallback {
    void onError(Throwable error);
}
