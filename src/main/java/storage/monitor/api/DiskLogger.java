package storage.monitor.api;

/**
 * Logger the disk-quality manager writes its progress to (debug, info and warning lines).
 */
public interface DiskLogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
