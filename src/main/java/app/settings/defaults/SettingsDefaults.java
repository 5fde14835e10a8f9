package app.settings.defaults;

/**
 * Defaults shared by the generated settings classes.
 */
public final class SettingsDefaults {
    /** Settings reads are not logged unless a build turns this on. */
    public static final int SETTINGS_ENABLE_LOG = 0;

    private SettingsDefaults() {
    }
}
