package app.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The monitor's switches as the server's settings give them: per category, per item, and the raw
 * switch settings object (null until settings arrive). Absent entries read as off.
 */
public class RemoteConfig {
    public final Map<String, Boolean> categorySwitches = new ConcurrentHashMap<>();
    public final Map<String, Boolean> itemSwitches = new ConcurrentHashMap<>();
    public volatile JSONObject switchSettings;

    // Holds the shared instance.
    public static class Holder {
        public static final RemoteConfig INSTANCE = new RemoteConfig();
    }
}
