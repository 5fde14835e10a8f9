package app.pi.settings;

/**
 * The app's AB-test settings hook: installed as {@code SettingsHooks.abTestHook}, it lets the
 * settings factory keep settings in the AB-test store when the settings provider and the client's
 * config allow it.
 */
public class AbTestSettingsHook {
}
