package im.metrics;

import com.bytedance.im.core.proto.ClientMetricType;

import im.link.LinkLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Records failures of the IM message processing paths as client metrics.
 */
public final class MetricsRecorder {

    /** Set once a first sync page was asked for in this process. */
    public static volatile boolean requestSent;

    private MetricsRecorder() {
    }

    /**
     * Times one first sync ("im_init", tagged with its outcome, error code, pages, conversations and
     * messages) and the parts of its duration.
     */
    public static void recordInit(boolean success, long duration, int pages, int conversations, int messages,
                                  app.im.model.IMError error, long wait, long request, long saveMessages,
                                  long saveConversations, long callback, long finish, long total) {
        Map<String, String> tags = new HashMap<>();
        tags.put("success", String.valueOf(success));
        tags.put("error_code", String.valueOf(error != null ? error.getCode() : 0));
        tags.put("pages", String.valueOf(pages));
        tags.put("conversations", String.valueOf(conversations));
        tags.put("messages", String.valueOf(messages));
        ReportManager.getInstance().report(ClientMetricType.TIMER, "im_init", duration, tags);
        LinkLog.logInfo("MetricsRecorder recordInit success:" + success + ", duration:" + duration + ", wait:" + wait
                + ", request:" + request + ", saveMessages:" + saveMessages + ", saveConversations:" + saveConversations
                + ", callback:" + callback + ", finish:" + finish + ", total:" + total);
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
