/*
 * Base for collectors that keep a concurrent map of timed entries and process them at most once
 * per ten minutes. flush passes the span since the previous flush to collectEntries.
 * collectEntries prunes stale entries and hands each remaining one to the subclass's collect
 * together with the window bounds.
 */
package app.monitor.sampler;

import app.perf.core.battery.sampler.entry.SampleEntry;
import com.bytedance.apm.core.ActivityLifeObserver;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EntryCollector<T extends SampleEntry> implements AppStateListener {
    public ConcurrentHashMap<Integer, T> entries = new ConcurrentHashMap<>();
    /**
     * Time of the last flush call, updated whether or not a collection ran; subclasses use it as
     * the denominator for their rates.
     */
    public long lastFlushMillis;

    public String name;
    public boolean foreground;


    public EntryCollector(String name) {
        this.name = name;
        this.foreground = ActivityLifeObserver.getInstance().isForeground();
    }

    @Override
    public void flush() {
        long nowMillis = System.currentTimeMillis();
        boolean needFlush = entries.size() != 0 &&
                nowMillis - lastFlushMillis >= 600000L;
        if (needFlush) {
            collectEntries(lastFlushMillis, nowMillis);
        }
        lastFlushMillis = nowMillis;
    }

    public void collectEntries(long startMillis, long endMillis) {
        Iterator<Map.Entry<Integer, T>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, T> entry = iterator.next();
            T value = entry.getValue();
            // An endMillis of 0 or less means the entry is still open. Entries that end before
            // they start, or before this window starts, are dropped for good; entries that start
            // after the window are only skipped.
            if (0 < value.endMillis && value.endMillis < value.startMillis) {
                iterator.remove();
                continue;
            }
            if (0 < value.endMillis && value.endMillis < startMillis) {
                iterator.remove();
                continue;
            }
            if (endMillis < value.startMillis) continue;
            collect(value, startMillis, endMillis);
        }
    }

    public abstract void collect(T entry, long startMillis, long endMillis);

}
