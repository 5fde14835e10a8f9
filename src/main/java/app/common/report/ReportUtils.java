package app.common.report;

import org.json.JSONObject;

import java.util.List;

/** Helpers for the report records that player loggers collect before sending. */
public final class ReportUtils {
    private ReportUtils() {
    }

    /** Appends the record, as JSON text, to the sink; a null record or sink adds nothing. */
    public static void appendEvent(JSONObject record, List<String> sink) {
        if (record == null || sink == null) {
            return;
        }
        synchronized (sink) {
            sink.add(record.toString());
        }
    }
}
