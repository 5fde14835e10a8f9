package app.analytics2;

import analytics.sdk.LogListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Forwards log callbacks to every registered LogListener. The copy-on-write set tolerates
 * listeners changing during dispatch.
 */
public class ApiEventDispatcher implements LogListener {

    // region - 创建单例
    public volatile static ApiEventDispatcher instance;

    public static ApiEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (ApiEventDispatcher.class) {
                instance = new ApiEventDispatcher();
            }
        }
        return instance;
    }

    // endregion

    public final CopyOnWriteArraySet<LogListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onLogEvent(long id, String url, JSONObject response) {
        for (LogListener listener : listeners) {
            listener.onLogEvent(id, url, response);
        }
    }

    @Override
    public void onLogFailed(long id, String errorMessage) {
        for (LogListener listener : listeners) {
            listener.onLogFailed(id, errorMessage);
        }
    }
}
