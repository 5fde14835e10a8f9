/*
 * A Runnable that stores one API error's duration, timestamp, URI, IP, trace code and status when
 * it is built. When run, it turns these into an api_error JSON record and passes that record to
 * ApmReporter under "monitorApiError". Because the values are captured in final fields, the report
 * can be built at a later point than the error itself.
 */
package j.g.monitor;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 接口错误上报
 */
public final class RoomEvents implements Runnable {

    public final long duration;

    public final long timestamp;

    public final String uri;

    public final String ip;

    public final String traceCode;

    public final int status;

    public final JSONObject params;

    public RoomEvents(long duration, long timestamp, String uri, String ip, String traceCode, int status, JSONObject attrs) {
        this.duration = duration;
        this.timestamp = timestamp;
        this.uri = uri;
        this.ip = ip;
        this.traceCode = traceCode;
        this.status = status;
        this.params = attrs;
    }

    @Override
    public void run() {
        long duration = this.duration;
        long timestamp = this.timestamp;
        String uri = this.uri;
        String ip = this.ip;
        String traceCode = this.traceCode;
        int status = this.status;
        JSONObject json = null;
        JSONObject attrs = this.params;
        if (attrs == null) {
            attrs = new JSONObject();
        }
        if (!TextUtils.isEmpty("api_error")) {
            try {
                json = new JSONObject();
                json.put("log_type", "api_error");
                json.put("duration", duration);
                json.put("uri", Uri.parse(uri));
                // A zero or negative timestamp is left out of the record entirely.
                if (timestamp > 0) {
                    json.put("timestamp",timestamp);
                }
                json.put("status", status);
                // The ip key is left out when the IP is null or empty.
                if (!TextUtils.isEmpty(ip)) {
                    json.put("ip", ip);
                }
                // trace_code is always written, as an empty string when the code is null or empty.
                if (!TextUtils.isEmpty(traceCode)) {
                    json.put("trace_code", traceCode);
                } else {
                    json.put("trace_code", "");
                }
            } catch (Exception e) {
                // Any failure while building the record discards it, so nothing is reported for
                // this error.
                json = null;
            }
        }
        if (json != null) {
            ApmReporter.report("monitorApiError", json.toString());
        }
    }
}
