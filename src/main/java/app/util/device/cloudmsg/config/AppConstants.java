package app.util.device.cloudmsg.config;

/**
 * Constants of the cloud-message network checks.
 */
public final class AppConstants {
    /** The value a request property or field takes when nothing else is set. */
    public static final String DEFAULT_VALUE = "";

    private AppConstants() {
    }
}
