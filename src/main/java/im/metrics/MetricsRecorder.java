package im.metrics;

import com.bytedance.im.core.proto.ClientMetricType;

import im.link.LinkLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Records failures of the IM message processing paths as client metrics.
 */
public final class MetricsRecorder {

    private MetricsRecorder() {
    }

    /**
     * Counts one failure of a message processing path (source: 0 = a pushed new message, 1 = a
     * loaded target page, 2 = the init pull) as the counter "msg_process_error", tagged with the
     * source and the exception's class.
     */
    public static void recordError(int source, Throwable error) {
        Map<String, String> tags = new HashMap<>();
        tags.put("source", String.valueOf(source));
        tags.put("error", error != null ? error.getClass().getSimpleName() : "unknown");
        ReportManager.getInstance().report(ClientMetricType.COUNTER, "msg_process_error", 1L, tags);
        LinkLog.logWithThrowable("imsdk", "MetricsRecorder recordError source:" + source, error);
    }
}
