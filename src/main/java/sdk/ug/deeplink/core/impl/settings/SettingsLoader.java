package sdk.ug.deeplink.core.impl.settings;

import android.content.SharedPreferences;

import app.hybrid.monitor.util.CommonUtils;

import org.json.JSONObject;

import java.util.Map;

import app.deeplink.settings.DeepLinkSettings;

/**
 * Loads the stored deep-link settings once, at init: a snapshot of the deep_link_settings_id
 * preferences becomes DeepLinkSettings.cachedJson, so later reads of this run come from memory.
 */
public class SettingsLoader {

    public static void load() {
        if (DeepLinkSettings.cachedJson != null) {
            return;
        }
        try {
            SharedPreferences prefs = DeepLinkSettings.getPreferences(CommonUtils.application);
            if (prefs == null) {
                return;
            }
            JSONObject json = new JSONObject();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            DeepLinkSettings.cachedJson = json;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
