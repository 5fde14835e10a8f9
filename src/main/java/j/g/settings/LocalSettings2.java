/*
 * Settings reader backed by the PrefsCache for local_settings.prefs, resolved from the app context
 * at construction. Missing keys read as false, 0 or an empty string, so contains is the way to
 * tell an absent key from a stored default.
 */
package j.g.settings;

import android.content.Context;

import com.bytedance.services.app.common.context.api.AppCommonContext;

import lib.core.service.framework.locator.impl.ServiceLocator;
import app.settings.api.SettingsReader;
import app.device.prefs.PrefsCache;

public class LocalSettings2 implements SettingsReader {
    public Context context;
    public PrefsCache settingsStore;

    /**
     * Needs AppCommonContext registered with ServiceLocator before construction.
     */
    public LocalSettings2() {
        AppCommonContext appCommonContext = ServiceLocator.getService(AppCommonContext.class);
        context = appCommonContext.getContext();
        settingsStore = PrefsCache.getInstance(context, "local_settings.prefs");
    }

    @Override
    public boolean contains(String key) {
        return settingsStore.prefs.contains(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return settingsStore.prefs.getBoolean(key, false);
    }

    @Override
    public int getInt(String key) {
        return settingsStore.prefs.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return settingsStore.prefs.getLong(key, 0);
    }

    @Override
    public String getString(String key) {
        return settingsStore.prefs.getString(key, "");
    }
}
