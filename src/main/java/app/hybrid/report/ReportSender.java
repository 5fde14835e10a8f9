package app.hybrid.report;

import com.ss.android.agilelogger.ALog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Writes module reports as one JSON record each to ALog, at info level, under the tag
 * "PiMetaReportManager".
 */
public final class ReportSender {

    /** An event is written with report_type "event", statistics with "statistics". */
    public enum ReportType {
        ReportEvent,
        ReportStatistics
    }

    private ReportSender() {
    }

    /**
     * The record holds report_type, report_module, report_name, the current time in ms as
     * timestamp, and the params (an empty object when null) as parameters.
     */
    public static void send(ReportType reportType, String module, String name, ReportParams params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("report_type", (reportType == ReportType.ReportEvent ? "event" : "statistics"));
            jsonObject.put("report_module", module);
            jsonObject.put("report_name", name);
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("parameters", params == null ? new JSONObject() : params.toJson());
            ALog.i("PiMetaReportManager", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Per counted object: [frames since the window started, window start in ms]. */
    private static final Map<Object, long[]> fpsCounters = new WeakHashMap<>();

    /**
     * Counts one frame for key (e.g. a renderer or a SurfaceTexture). Once windowMs has passed
     * since the key's window started, returns the frames per second over that window and starts
     * a new window; otherwise returns -1.
     */
    public static float measureFps(Object key, long windowMs) {
        long now = System.currentTimeMillis();
        synchronized (fpsCounters) {
            long[] counter = fpsCounters.get(key);
            if (counter == null) {
                fpsCounters.put(key, new long[] { 1L, now });
                return -1f;
            }
            counter[0]++;
            long elapsed = now - counter[1];
            if (elapsed < windowMs || elapsed <= 0) {
                return -1f;
            }
            float fps = counter[0] * 1000f / elapsed;
            counter[0] = 0L;
            counter[1] = now;
            return fps;
        }
    }
}
