package app.monitor.trace;

/**
 * Hands one measured dispatch cost (ns) to its listener, off the main thread.
 */
public final class TraceTask implements Runnable {
    public final TraceCallbacks.TraceListener listener;
    public final long costNanos;

    public TraceTask(TraceCallbacks.TraceListener listener, long costNanos) {
        this.listener = listener;
        this.costNanos = costNanos;
    }

    @Override
    public void run() {
        listener.onDispatchCost(costNanos);
    }
}
