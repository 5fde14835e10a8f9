package app.report.model;

import java.util.Map;

/** An event for EventReporter: its name, extra string params, and the result code and message. */
public class ReportEvent {
    /** When the event happened (ms since the epoch); 0 means when it is reported. */
    public final long time;
    public final boolean realtime;
    public final String eventName;
    /** Extra params, or null. */
    public final Map<String, String> extra;
    public int code;
    public String message;

    public ReportEvent(long time, boolean realtime, String eventName, Map<String, String> extra) {
        this.time = time;
        this.realtime = realtime;
        this.eventName = eventName;
        this.extra = extra;
    }
}
