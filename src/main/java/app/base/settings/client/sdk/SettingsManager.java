package app.base.settings.client.sdk;

import settings.core.ServiceLocator;

/**
 * Entry point of the settings client: {@code get(XxxSettings.class)} returns the one instance of
 * that settings interface.
 */
public final class SettingsManager {

    private SettingsManager() {
    }

    public static <T> T get(Class<T> settingsClass) {
        return ServiceLocator.obtain(settingsClass);
    }
}
