/*
 * Tracks how long a resource is held and how many entries fall in each window. acquire and release
 * keep a reference count: the first acquire starts the clock and the last release logs the held
 * time. Pause, resume and collection log the time held so far under the old foreground flag and
 * restart the clock, so durations split at state changes. Per-window totals from collect feed
 * reportRates.
 */
package app.monitor.sampler;

import battery.log.BatteryLogManager;
import app.perf.core.battery.sampler.entry.SampleEntry;
import app.battery.log.BatteryLogEntity;
import app.thread.AsyncEventManager;

public abstract class TimedCollector<T extends SampleEntry> extends EntryCollector<T> implements AppStateListener {
    public volatile int activeCount;
    public long lastTickMillis;
    public long accumulatedMillis;
    public int sampleCount;

    public TimedCollector(String name) {
        super(name);
    }

    @Override
    public void collect(T entry, long startMillis, long endMillis) {
        sampleCount++;
        // The entry is clipped to the window. Example: entry 1000–5000 and window 3000–4000 give
        // 3000–4000.
        long currentVerifyStart = entry.startMillis >= startMillis ? entry.startMillis : startMillis;
        long currentVerifyEnd = entry.endMillis > 0 && endMillis >= entry.endMillis ? entry.endMillis : endMillis;

        // applyEntry gets the time from the entry's own start to the clipped end, 3000 in the
        // example, not the clipped span.
        applyEntry(entry, currentVerifyEnd - entry.startMillis);

        long timeCostMillis = currentVerifyEnd - currentVerifyStart;
        if (timeCostMillis > 0) {
            // Only the clipped overlap, 1000 in the example, adds to accumulatedMillis.
            accumulatedMillis += timeCostMillis;
        }
    }

    @Override
    public void collectEntries(long startMillis, long endMillis) {
        sampleCount = 0;
        accumulatedMillis = 0;
        if (activeCount > 0 && lastTickMillis > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            reportDuration(currentTimeMillis - lastTickMillis, foreground);
            lastTickMillis = currentTimeMillis;
        }
        super.collectEntries(startMillis, endMillis);
        long currentTimeMillis = System.currentTimeMillis();
        // Rates scaled to ten minutes
        double timingElapseRatio = accumulatedMillis / (double) (currentTimeMillis - lastFlushMillis) * 60000.0 * 10;
        double countElapseRatio = sampleCount / (double) (currentTimeMillis - lastFlushMillis) * 60000.0 * 10;
        reportRates(timingElapseRatio, countElapseRatio);
    }

    @Override
    public void onPause() {
        if (activeCount > 0 && lastTickMillis > 0) {
            long timeMillis = System.currentTimeMillis();
            reportDuration(timeMillis - lastTickMillis, foreground);
            lastTickMillis = timeMillis;
        }
        foreground = false;
    }

    @Override
    public synchronized void onResume() {
        if (activeCount > 0 && lastTickMillis > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            reportDuration(currentTimeMillis - lastTickMillis, foreground);
            lastTickMillis = currentTimeMillis;
        }
        foreground = true;
    }

    /**
     * Only the 0→1 transition starts timing; nested acquires share one clock.
     */
    public synchronized void acquire() {
        activeCount++;
        if (activeCount == 1) {
            lastTickMillis = System.currentTimeMillis();
        }
    }

    public synchronized void release() {
        activeCount--;
        if (activeCount == 0) {
            reportDuration(System.currentTimeMillis() - lastTickMillis, foreground);
            // -1 marks "not timing" for the lastTickMillis > 0 checks.
            lastTickMillis = -1;
        }
    }

    public abstract void reportRates(double timingElapseRatio, double countElapseRatio);

    public abstract void applyEntry(T entry, long timeCostMillis);

    public final void reportDuration(final long durationMillis, final boolean foreground) {
        AsyncEventManager.Holder.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                BatteryLogEntity log = new BatteryLogEntity(foreground, currentTimeMillis, name, durationMillis);
                BatteryLogManager.InstanceHolder.instance.saveLog(log);
            }
        });
    }
}
