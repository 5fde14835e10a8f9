package app.monitor.trace;

import app.looper.monitor.LooperMonitor;

/**
 * Callbacks of the main-looper trace.
 */
public final class TraceCallbacks {

    private TraceCallbacks() {
    }

    /**
     * Told how long the looper monitor itself spent dispatching a batch of messages.
     */
    public interface TraceListener extends LooperMonitor.Callback2 {
        void onDispatchCost(long costNanos);
    }
}
