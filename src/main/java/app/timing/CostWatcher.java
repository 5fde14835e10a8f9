/*
 * Measures elapsed wall-clock time. It keeps one fixed start point and one moving lap point, both
 * set at construction. logLap returns the time since the last lap and moves the lap point forward.
 * logTotal returns the time since the start and leaves the lap point where it is.
 */
package app.timing;

public class CostWatcher {
    public String key;

    public String message;

    /**
     * watcher的名字
     */
    public String watcherName;

    /**
     * Only logLap moves this forward, so logTotal's lap cost keeps growing until the next logLap.
     */
    public long lastTime;
    public long startTime;

    public CostWatcher(String key, String message, String watcherName) {
        this.key = key;
        this.message = message;
        this.watcherName = watcherName;
        this.startTime = this.lastTime = System.currentTimeMillis();
        String.format(" watcher[%s]-start", watcherName);
    }

    /**
     * For example, with a start at 1000 ms, logLap at 1300 returns 300, and logTotal at 1500 then
     * returns 500.
     */
    public long logTotal(String message) {
        long cost = System.currentTimeMillis() - lastTime;
        long total = System.currentTimeMillis() - startTime;
        String.format(" watcher[%s]-%s cost=%s, total=%s", watcherName, message, cost, total);
        return total;
    }

    public long logLap(String message) {
        long cost = System.currentTimeMillis() - lastTime;
        String.format(" watcher[%s]-%s cost=%s", watcherName, message, cost);
        // The clock is read again here, so the new lap point can be slightly later than the moment
        // cost was measured.
        lastTime = System.currentTimeMillis();
        return cost;
    }
}
