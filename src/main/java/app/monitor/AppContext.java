package app.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the "thread" report: from threadLimit threads on, and with dumping on, the report
 * also names the threads.
 */
public final class AppContext {
    public static volatile int threadLimit = Integer.MAX_VALUE;
    public static volatile boolean dumpEnabled;

    private AppContext() {
    }

    /**
     * The report's data: why it was taken, the limit, the thread count and, when dumped, the
     * comma-separated thread names.
     */
    public static JSONObject buildReport(String reason, int limit, int count, String names) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("reason", reason);
        json.put("thread_limit", limit);
        json.put("thread_count", count);
        if (names != null) {
            json.put("thread_names", names);
        }
        return json;
    }
}
