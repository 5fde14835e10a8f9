package app.install;

/**
 * Register endpoints and interval switch read by the register thread on each pass.
 */
public class DeviceRegisterConfig {
    /**
     * Used only when non-null, non-empty and the first entry is non-empty; otherwise the built-in
     * pair of URLs is used.
     */
    public static String[] registerUrls;
    /**
     * When true, the register thread never picks the 12-hour interval and always uses 6 hours.
     */
    public static boolean allowLongInterval;
    /** Set by DeviceRegisterImpl.migrateComponent from setSyncEnabled. */
    public static volatile boolean syncEnabled;
}
