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

    /** The server's upload strategies, shared by the app's processes. */
    public static final String STORE_FILE = "disaster_strategy.json";
    /** The directory of the lock file guarding STORE_FILE. */
    public static final String LOCK_FILE = "disaster_lock";

    /** The directory of the frequency counters' files. */
    public static final String frequencyDirName = "frequency";

    /** Prefix of each process's directory of report contexts (.ctx2) and logs. */
    public static final String dirPrefix = "ctx_";

    private LibPaths() {
    }
}
