package sdk.common.net.ws.callback;

/**
 * Told when the app goes to the background or comes back to the foreground.
 */
public interface EmptyCallback {
    void onAppStateChanged(boolean background);
}
