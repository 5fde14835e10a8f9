package app.env.probe;

/**
 * Process-wide state of the request probe: how many requests went by since the last call-stack
 * snapshot, and that snapshot. Guard reads and writes by synchronizing on the instance.
 */
public final class MonitorState {
    private static volatile MonitorState instance;

    /** A call stack taken while a request was being signed, or null while none is held. */
    public Throwable snapshot;

    /** Requests counted since the last snapshot. */
    public int callCount;

    private MonitorState() {
    }

    public static MonitorState getInstance() {
        if (instance == null) {
            synchronized (MonitorState.class) {
                if (instance == null) {
                    instance = new MonitorState();
                }
            }
        }
        return instance;
    }
}
