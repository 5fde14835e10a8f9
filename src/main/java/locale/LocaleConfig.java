package locale;

/** The app's own language and region (as opposed to the system's), sent with the device register. */
public final class LocaleConfig {
    public static volatile String appLanguage;
    public static volatile String appRegion;

    private LocaleConfig() {
    }
}
