/*
 * Interface for receiving a named event, its module name and JSON data.
 */
package app.launch.callback;

import org.json.JSONObject;

public interface JsonEventCallback {
    void onEvent(String eventName, String module, JSONObject data);
}
