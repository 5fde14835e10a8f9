/*
 * Singleton that forwards each LogListener callback unchanged to every listener in its public
 * copy-on-write set, so many receivers sit behind one LogListener.
 */
package app.analytics2;

import analytics.sdk.LogListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class ApiEventDispatcher implements LogListener {

    // region - 创建单例
    public volatile static ApiEventDispatcher instance;

    public static ApiEventDispatcher getInstance() {
        // The volatile field plus the second null check inside the lock keep racing first calls
        // from building two instances.
        if (instance == null) {
            synchronized (ApiEventDispatcher.class) {
                if (instance == null) {
                    instance = new ApiEventDispatcher();
                }
            }
        }
        return instance;
    }

    // endregion

    public final CopyOnWriteArraySet<LogListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onLogFailed(long timestamp, String url, JSONObject event) {
        // Iteration runs over a snapshot, so listeners may be added or removed mid-dispatch; a
        // listener that throws stops the rest from being called.
        for (LogListener listener : listeners) {
            listener.onLogFailed(timestamp, url, event);
        }
    }

    @Override
    public void onLogEvent(long timestamp, String url) {
        for (LogListener listener : listeners) {
            listener.onLogEvent(timestamp, url);
        }
    }
}
