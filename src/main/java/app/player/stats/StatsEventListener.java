/*
 * Declares a listener for named events and stats events, each carrying a JSON payload.
 */
package app.player.stats;

import org.json.JSONObject;

public interface StatsEventListener {
    void onEvent(String name, JSONObject data);

    void onStats(String event, JSONObject json);
}
