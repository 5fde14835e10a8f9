package crash.constants;

/**
 * Names of the crash SDK's files under its crash directory.
 */
public final class LibPaths {
    /** The crash settings last fetched. */
    public static final String strategyFileName = "npth_config.json";
    /** The breadcrumbs sent beside a native crash. */
    public static final String backupFileName = "npth_backup";
    /** What the last fetch recorded (its version), to tell whether the settings are current. */
    public static final String cacheFileName = "npth_config_cache";

    private LibPaths() {
    }
}
