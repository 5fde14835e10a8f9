/*
 * Runnable that records one frame into its monitor's FrameTotals: it adds the timestamp to
 * totalCost, bumps frameCount, and counts the frame as dropped when scrolling is true.
 */
package app.fps.monitor;

import java.util.Objects;

public class DropReportTask implements Runnable {

    public final long timestamp;
    public final boolean scrolling;
    public final FpsDropMonitor monitor;

    public DropReportTask(FpsDropMonitor monitor, long timestamp, boolean scrolling) {
        this.monitor = monitor;
        this.timestamp = timestamp;
        this.scrolling = scrolling;
    }

    @Override
    public void run() {
        FpsDropMonitor.FrameTotals totals = monitor.totals;
        totals.addFrame(timestamp, scrolling);
        if (this.monitor.listeners.size() > 0) {
            Objects.requireNonNull(this.monitor.listeners.get(0));
            throw null;
        }
    }

}
