package app.im.model.trace;

/**
 * One send attempt of a traced request: which attempt it was, the channel it went on and when it
 * started. The request managers key these by attempt (ws: retryCount + 1, http: (retryTimes + 1) * 10).
 */
public class TraceStep {
    public final int retryCount;
    public final int retryTimes;
    public final boolean byHttp;
    public final boolean wsAvailable;
    /**
     * SystemClock.uptimeMillis() when the attempt was chosen.
     */
    public final long startTime;

    public TraceStep(int retryCount, int retryTimes, boolean byHttp, boolean wsAvailable, long startTime) {
        this.retryCount = retryCount;
        this.retryTimes = retryTimes;
        this.byHttp = byHttp;
        this.wsAvailable = wsAvailable;
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "TraceStep{retryCount=" + retryCount + ", retryTimes=" + retryTimes + ", byHttp=" + byHttp
                + ", wsAvailable=" + wsAvailable + ", startTime=" + startTime + '}';
    }
}
