package app.config3;

/**
 * Private-API settings of an audit module: whether its calls are checked at all, and the
 * reporting settings the package-list check reads.
 */
public class PrivateApiConfig {
    /** When false the module's calls go to the real service unchecked. */
    public boolean allowed;
    /** Null until the host builds the config. */
    public Settings settings;

    public boolean isAllowed() {
        return allowed;
    }

    public static class Settings {
        /** When true, each call is reported before it is gated. */
        public boolean logged;
    }
}
