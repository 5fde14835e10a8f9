package sytetia;

import org.json.JSONObject;

/**
 * Told each time the install library's header (the device and app fields sent with the
 * tracker's uploads) changes.
 */
public interface ConfigListener {
    void onHeaderUpdated(JSONObject header);
}
