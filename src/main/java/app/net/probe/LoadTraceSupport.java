package app.net.probe;

import webview.adblock.LoadEvent;
import webview.adblock.WebViewLoadContext;

/**
 * Records the steps of loading the web kernel, in order, with the time since the first step, and
 * keeps the start counters' once-per-process flags (StartCounter).
 */
public final class LoadTraceSupport {

    /** The steps so far, as "name:millis," entries. */
    public static final StringBuffer traceBuffer = new StringBuffer();

    /** Set once StartCounter has counted this process's start. */
    public static volatile boolean started = false;

    /** Set when StartCounter finds the app's version code changed since the last start. */
    public static volatile boolean updated = false;

    public static volatile long firstEventTime = -1L;

    private LoadTraceSupport() {
    }

    /** Appends the step with the milliseconds since the first recorded step. */
    public static void traceEvent(LoadEvent event) {
        long now = System.currentTimeMillis();
        synchronized (traceBuffer) {
            if (firstEventTime < 0) {
                firstEventTime = now;
            }
            traceBuffer.append(event.name()).append(':').append(now - firstEventTime).append(',');
        }
    }

    /**
     * Records a final step and stores the whole list in the kernel's prefs (DownloadPrefs keeps it
     * only when the sdk_enable_save_load_eventlist setting is on).
     */
    public static void trace(LoadEvent event) {
        traceEvent(event);
        WebViewLoadContext.getInstance().getSharedPrefs().saveLoadEventList(traceBuffer.toString());
    }
}
