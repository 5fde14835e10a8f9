package app.log3;

/** Receives log events dispatched by {@link LogDispatcher}. */
public interface LogListener {
    /**
     * startNanos is -1 when the event came through LogDispatcher.log.
     */
    void onLog(int level, String tag, int eventCode, long startNanos, Throwable error, long costNanos);
}
