/*
 * Base class for a collector, with a volatile running flag that start sets and stop clears. The
 * tag argument of both is ignored.
 */
package app.looper.monitor;

public abstract class BaseCollector {
    public static long firstTimestamp;
    public static long lastTimestamp;
    public volatile boolean running;

    public void stop(String tag) {
        this.running = false;
    }

    public void start(String tag) {
        this.running = true;
    }

    public boolean isRunning() {
        return false;
    }
}
