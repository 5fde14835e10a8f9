package vendor.perf.gpm.monitor.api;

/**
 * Where the game performance monitor (GPM) writes its log lines.
 */
public interface Logger {
    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
