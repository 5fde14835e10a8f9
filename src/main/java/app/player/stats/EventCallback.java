/*
 * Callback that receives an event name together with its JSON parameters.
 */
package app.player.stats;

import org.json.JSONObject;

public interface EventCallback {
    void onEvent(String event, JSONObject params);
}
