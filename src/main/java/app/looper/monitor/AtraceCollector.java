/*
 * A collector that registers under the name "atrace_event" and returns native atrace dumps, either
 * the whole dump or a time range, paired with that name. Both dump methods return null while
 * MonitorCollector is not initialized or when the native call throws, so callers must handle null
 * rather than catch errors. Mode changes are ignored, so DumpTask only updates the mode field on
 * it.
 */
package app.looper.monitor;

import android.util.Pair;

import com.bytedance.monitor.collector.MonitorJni;

public class AtraceCollector extends Collector2 {

    public AtraceCollector(int mode) {
        super(mode, "atrace_event");
    }

    /**
     * dump the collector info
     */
    @Override
    public Pair<String, ?> dump() {
        // The catch also covers errors thrown by the native library, turning them into a null
        // result.
        try {
            if (MonitorCollector.initialized) {
                Object info = MonitorCollector.initialized ? MonitorJni.doDumpAtrace() : null;
                return new Pair<>(name, info);
            }
            return null;
        } catch (Throwable thr) {
            return null;
        }
    }

    /**
     * dump the collector info with time range
     *
     * @param start dump start time
     * @param end   dump finish time
     */
    @Override
    public Pair<String, ?> dumpRange(long start, long end) {
        try {
            if (MonitorCollector.initialized) {
                Object info = MonitorCollector.initialized ? MonitorJni.doDumpAtraceRange(start, end) : null;
                return new Pair<>(name, info);
            }
            return null;
        } catch (Throwable thr) {
            return null;
        }
    }

    /**
     * No action is needed here, because both dumps read the same native data whatever the mode.
     */
    @Override
    public void onModeChanged(int mode) {
        //do nothing
    }
}
