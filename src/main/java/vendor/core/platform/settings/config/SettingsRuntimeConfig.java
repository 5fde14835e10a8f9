package vendor.core.platform.settings.config;

/**
 * How the settings run in this process; 0 is the normal mode.
 */
public final class SettingsRuntimeConfig {
    public static volatile int mode;
}
