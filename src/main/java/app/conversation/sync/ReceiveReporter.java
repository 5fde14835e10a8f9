package app.conversation.sync;

import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.MsgReportType;

import app.im.model.Message2;
import app.im.request.RequestItem;
import im.link.LinkLog;
import im.metrics.ReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the receipt of a message as client metrics: the counter "msg_receive" and the timer
 * "msg_receive_delay" (now minus the message's create time), both tagged with how it came
 * (MsgReportType) and the conversation type.
 */
public class ReceiveReporter {

    public void report(Message2 message, RequestItem item, MsgReportType type) {
        if (message == null) {
            return;
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("report_type", String.valueOf(type != null ? type.getValue() : MsgReportType.NOT_USE.getValue()));
        tags.put("conversation_type", String.valueOf(message.getConversationType()));
        ReportManager manager = ReportManager.getInstance();
        manager.report(ClientMetricType.COUNTER, "msg_receive", 1L, tags);
        long delay = System.currentTimeMillis() - message.getCreatedAt();
        if (message.getCreatedAt() > 0 && delay >= 0) {
            manager.report(ClientMetricType.TIMER, "msg_receive_delay", delay, tags);
        }
        LinkLog.logDebug("ReceiveReporter report, svrId:" + message.getMsgId() + ", type:" + type
                + ", logId:" + (item != null ? item.getLogId() : null));
    }
}
