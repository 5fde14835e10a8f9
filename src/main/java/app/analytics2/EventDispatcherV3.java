/*
 * Broadcasts recorded events and V3 events from one shared instance to all listeners in its public
 * set. Each listener receives the same JSONObject reference, so a listener that changes it changes
 * what later listeners see.
 */
package app.analytics2;

import analytics.sdk.EventCallback;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class EventDispatcherV3 implements EventCallback {

    // region - 创建单例
    public volatile static EventDispatcherV3 instance;

    public static EventDispatcherV3 getInstance() {
        if (instance == null) {
            synchronized (EventDispatcherV3.class) {
                if (instance == null) {
                    instance = new EventDispatcherV3();
                }
            }
        }
        return instance;
    }

    // endregion

    public final CopyOnWriteArraySet<EventCallback> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onEventRecorded(String event, String param, String success, long value, long duration, String extra) {
        // Listeners run in the set's insertion order; an exception from one reaches the caller,
        // and the remaining listeners are skipped.
        for (EventCallback listener : listeners) {
            listener.onEventRecorded(event, param, success, value, duration, extra);
        }
    }

    @Override
    public void onEventV3(String event, JSONObject jsonObject) {
        for (EventCallback listener : listeners) {
            listener.onEventV3(event, jsonObject);
        }
    }
}
