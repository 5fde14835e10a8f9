package im.metrics;

/**
 * The timings of one pushed message, keyed by its server message id in MsgTimingTracker. Times are
 * wall-clock milliseconds; latencies are differences of them.
 */
public class MsgTimingRecord {

    public final long serverMessageId;

    /** Start of the whole path: the client's start time stamp of the push, else the server create time. */
    public long createTime;

    /** When the push reached the client. */
    public long receiveTime;

    /** The server's create time of the message. */
    public long serverCreateTime;

    /** receiveTime - createTime. */
    public long latency;

    /** Whether the message came by a new-message notify (push). */
    public boolean isNotified;

    /** The sequence id of the request item the push came in. */
    public long processId;

    /** From receive to dispatch. */
    public long saveLatency;

    /** From the server create time to dispatch. */
    public long dispatchLatency;

    /** When the message was saved locally, 0 until then. */
    public long saveTime;

    public MsgTimingRecord(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }
}
