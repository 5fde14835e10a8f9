/*
 * Callback contract that receives a SettingsSnapshot through its single method.
 */
package settings.core;

import app.settings.api.SettingsSnapshot;

public interface SettingsUpdateListener {
    void onSettingsUpdate(SettingsSnapshot snapshot);
}
