package app.video.core.config;

/**
 * The player engine's global settings, as the player controller reads and writes them by option
 * key: cache size of the data loader, network timeout (s), retry limit, host mode, the loader's
 * local port, bitrate, logging switches and the highest level allowed.
 */
public class PlayerSettings {
    /** Bytes the data loader may cache. */
    public int bufferSize;
    /** Network timeout in seconds. */
    public int timeout;
    public int retryLimit;
    public int hostMode;
    /** Directory of the loader's cache, or null for the default. */
    public String cacheDir;
    public int port;
    public int bitrate;
    public int enableLog;
    public int logLevel;
    /** Highest level the controller may use; 100 when unlimited. */
    public int maxLevel = 100;

    public PlayerSettings(int bufferSize, int timeout, int retryLimit, int hostMode, String cacheDir) {
        this.bufferSize = bufferSize;
        this.timeout = timeout;
        this.retryLimit = retryLimit;
        this.hostMode = hostMode;
        this.cacheDir = cacheDir;
    }

    /** A cached video model may be served offline only when a disk cache directory is set. */
    public boolean isOfflineCacheEnabled() {
        return cacheDir != null && !cacheDir.isEmpty();
    }
}
