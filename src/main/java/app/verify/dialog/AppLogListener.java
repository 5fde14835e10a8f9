package app.verify.dialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;

/**
 * Keeps the touch points sampled on the verify page, oldest first, for the risk-control report.
 * At most MAX_POINTS are kept; once full, the oldest point drops out for each new one.
 */
public class AppLogListener {

    public static final int MAX_POINTS = 6000;

    private static final ArrayDeque<JSONObject> points = new ArrayDeque<>();

    /**
     * Records one touch point. TouchEventCollector calls it on the main thread, newest point first
     * within one flush.
     */
    public static void recordTouch(long eventTime, float pressure, float touchMajor, int action, float x, float y) {
        JSONObject point = new JSONObject();
        try {
            point.put("time", eventTime);
            point.put("pressure", (double) pressure);
            point.put("size", (double) touchMajor);
            point.put("action", action);
            point.put("x", (double) x);
            point.put("y", (double) y);
        } catch (JSONException e) {
            // Only NaN or infinite coordinates are refused; such a point is not kept.
            return;
        }
        synchronized (points) {
            if (points.size() >= MAX_POINTS) {
                points.pollFirst();
            }
            points.addLast(point);
        }
    }
}
