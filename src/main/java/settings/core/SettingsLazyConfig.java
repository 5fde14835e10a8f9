package settings.core;

/**
 * The settings client's lazy configuration: the part that is read only when a settings request is
 * about to be made, built from {@link Builder}.
 */
public class SettingsLazyConfig {

    /** The builder this config was made from; its fields are the configuration. */
    public final Builder builder;

    public SettingsLazyConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        /** The app's update version code, as sent with settings requests (e.g. "13000"). */
        public String updateVersionCode;
    }
}
