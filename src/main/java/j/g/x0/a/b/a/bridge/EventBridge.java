/*
 * Sends named events with JSON data, registers a handler per event name, dispatches a share event
 * with channel and content lists, and reports errors by code, title and message.
 */
package j.g.x0.a.b.a.bridge;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

import app.event.EventHandler;

public interface EventBridge {
    void sendEvent(String event, JSONObject jsonObject);

    void registerHandler(String event, EventHandler eventHandler);

    void dispatchShare(Context context, String eventName, JSONObject jsonObject, List<String> channels, List<String> shareContents);

    void reportError(int shareErrorCode, String errorTitle, String errorMsg);
}
