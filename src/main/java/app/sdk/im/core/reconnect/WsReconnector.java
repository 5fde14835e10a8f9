package app.sdk.im.core.reconnect;

/**
 * Tells its listener that the ws channel connected again, so that what waited for the connection
 * can go on (see WsListenerWrapper).
 */
public class WsReconnector {

    /** Told on each reconnect; null while nobody waits. */
    public interface Listener {
        void onReconnect();
    }

    private static final WsReconnector INSTANCE = new WsReconnector();

    public volatile Listener listener;

    public static WsReconnector getInstance() {
        return INSTANCE;
    }

    public void tryReconnect() {
        Listener current = listener;
        if (current != null) {
            current.onReconnect();
        }
    }
}
