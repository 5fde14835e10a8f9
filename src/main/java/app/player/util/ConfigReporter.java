package app.player.util;

import app.player.core.EngineConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the configuration values a player reports with its events, for the engine config it
 * was built from. Later puts of a key replace the earlier value.
 */
public final class ConfigReporter {
    public final EngineConfig config;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ConfigReporter(EngineConfig config) {
        this.config = config;
    }

    public synchronized void put(String key, Object value) {
        if (key != null) {
            values.put(key, value);
        }
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /** The collected values as JSON; entries JSON cannot hold are left out. */
    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // Skipped, e.g. a NaN value.
            }
        }
        return json;
    }
}
