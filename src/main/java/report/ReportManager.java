package report;

import com.ss.android.agilelogger.ALog;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;
/**
 * Writes the meta modules' (Scene, RTC, Player ...) report records to ALog under the tag
 * PiMetaReportManager, one JSON line each: report_type, report_module, report_name, timestamp and
 * parameters.
 */
public class ReportManager {

    public enum ReportType {
        ReportEvent,
        ReportStatistics
    }

    private static final class FpsCounter {
        long windowStart;
        int count;
    }

    private static final Map<Object, FpsCounter> fpsCounters = new WeakHashMap<>();

    /**
     * params may be null, which writes empty parameters.
     */
    public static void report(ReportType type, String module, String name, ReportParams params) {
        JSONObject report = new JSONObject();
        try {
            report.put("report_type", type == ReportType.ReportEvent ? "event" : "statistics");
            report.put("report_module", module);
            report.put("report_name", name);
            report.put("timestamp", System.currentTimeMillis());
            report.put("parameters", params != null ? params.toJson() : new JSONObject());
            ALog.i("PiMetaReportManager", report.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one frame for key. Once windowMillis have passed since the key's window began, returns
     * the frames per second over that window and starts a new one; otherwise returns -1. The first
     * call for a key only starts its window.
     */
    public static float calculateFps(Object key, long windowMillis) {
        long now = System.currentTimeMillis();
        synchronized (fpsCounters) {
            FpsCounter counter = fpsCounters.get(key);
            if (counter == null) {
                counter = new FpsCounter();
                counter.windowStart = now;
                fpsCounters.put(key, counter);
                return -1f;
            }
            counter.count++;
            long elapsed = now - counter.windowStart;
            if (elapsed < windowMillis || elapsed <= 0) {
                return -1f;
            }
            float fps = counter.count * 1000f / elapsed;
            counter.windowStart = now;
            counter.count = 0;
            return fps;
        }
    }
}
