package app.im.model.trace;

/**
 * The milestones of one traced request, each a SystemClock.uptimeMillis() value; 0 means not
 * recorded yet (a tracer records each milestone once).
 */
public class TraceTiming {
    /** The request was handed to the send handler. */
    public volatile long handlerSendTime;
    /** The send handler picked it up. */
    public volatile long handleSendTime;
    /** A ws answer arrived (before the hop to the handler thread). */
    public volatile long wsReceiveTime;
    /** The ws answer was handled on the handler thread. */
    public volatile long wsHandleTime;
    /** An http answer (or failure) arrived. */
    public volatile long httpReceiveStartTime;
    /** The http answer was handled on the handler thread. */
    public volatile long httpReceiveEndTime;

    @Override
    public String toString() {
        return "TraceTiming{handlerSendTime=" + handlerSendTime + ", handleSendTime=" + handleSendTime
                + ", wsReceiveTime=" + wsReceiveTime + ", wsHandleTime=" + wsHandleTime
                + ", httpReceiveStartTime=" + httpReceiveStartTime + ", httpReceiveEndTime=" + httpReceiveEndTime + '}';
    }
}
