package app.settings.api.hook;

/**
 * The hooks that the app installs into the settings loading; a slot stays null until one is set.
 */
public final class SettingsHooks {
    /**
     * The AB-test hook ({@code app.pi.settings.AbTestSettingsHook}): while set, settings may be
     * kept in the AB-test store.
     */
    public static volatile Object abTestHook;
}
