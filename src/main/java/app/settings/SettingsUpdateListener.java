/*
 * Singleton settings listener that fans a snapshot's values JSON object out to each callback
 * stored as a key in SettingsSyncHelper.pendingCounts, handing every callback the same object.
 */
package app.settings;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.settings.api.SettingsSnapshot;
import app.settings.listener.SettingsCallback;
import app.settings.listener.SettingsSyncHelper;

public final class SettingsUpdateListener implements settings.core.SettingsUpdateListener {
    public static final SettingsUpdateListener INSTANCE = new SettingsUpdateListener();

    @Override // settings.core.SettingsUpdateListener
    public final void onSettingsUpdate(SettingsSnapshot settingsSnapshot) {
        JSONObject jSONObject;
        SettingsSyncHelper settingsSyncHelper = SettingsSyncHelper.INSTANCE;
        // A null snapshot or a null values field ends the call with nothing delivered; jSONObject
        // is assigned inside the condition, so it is read only after both checks pass.
        if (!(settingsSnapshot == null || (jSONObject = settingsSnapshot.values) == null)) {
            // Hand the new settings JSON to every registered observer.
            Iterator it = SettingsSyncHelper.pendingCounts.entrySet().iterator();
            while (it.hasNext()) {
                // Only the map keys are used here; the mapped counts are ignored.
                Map.Entry entry = (Map.Entry) it.next();
                ((SettingsCallback) entry.getKey()).onSettingsLoaded(jSONObject);
            }
        }
    }
}
