/*
 * Stateless shared instance of SettingsBase that declares no members of its own.
 */
package app.settings.listener.none;

import app.settings.api.SettingsBase;

public final class NoOpSettingsListener implements SettingsBase {
    public static final NoOpSettingsListener INSTANCE = new NoOpSettingsListener();
}
