package im.metrics;

import com.bytedance.im.core.proto.ClientMetricType;

import app.im.model.Message2;
import im.link.LinkLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows pushed messages from receive to dispatch: createRecord when the notify arrives,
 * onMessageSaved / onMessageDispatched as the message goes on. At dispatch the record is taken out
 * and its latencies are reported to ReportManager as TIMER metrics. At most MAX_RECORDS records are
 * kept; the oldest goes first.
 */
public final class MsgTimingTracker {

    static final int MAX_RECORDS = 200;

    private static final Map<Long, MsgTimingRecord> RECORDS = new LinkedHashMap<Long, MsgTimingRecord>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, MsgTimingRecord> eldest) {
            return size() > MAX_RECORDS;
        }
    };

    private MsgTimingTracker() {
    }

    /** A new record for the message, replacing any earlier one of the same id. */
    public static MsgTimingRecord createRecord(long serverMessageId) {
        MsgTimingRecord record = new MsgTimingRecord(serverMessageId);
        synchronized (RECORDS) {
            RECORDS.put(serverMessageId, record);
        }
        return record;
    }

    /** The record of the message, or null when none was created (or it was dispatched already). */
    public static MsgTimingRecord getRecord(long serverMessageId) {
        synchronized (RECORDS) {
            return RECORDS.get(serverMessageId);
        }
    }

    public static void onMessageSaved(Message2 message) {
        if (message == null) {
            return;
        }
        MsgTimingRecord record = getRecord(message.getMsgId());
        if (record != null && record.saveTime == 0) {
            record.saveTime = System.currentTimeMillis();
        }
    }

    /** Takes the record of the message out and reports its latencies; nothing for an untracked message. */
    public static void onMessageDispatched(Message2 message) {
        if (message == null) {
            return;
        }
        MsgTimingRecord record;
        synchronized (RECORDS) {
            record = RECORDS.remove(message.getMsgId());
        }
        if (record == null) {
            return;
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("is_notified", String.valueOf(record.isNotified));
        tags.put("conversation_type", String.valueOf(message.getConversationType()));
        ReportManager manager = ReportManager.getInstance();
        manager.report(ClientMetricType.TIMER, "msg_receive_latency", record.latency, tags);
        manager.report(ClientMetricType.TIMER, "msg_save_latency", record.saveLatency, tags);
        manager.report(ClientMetricType.TIMER, "msg_dispatch_latency", record.dispatchLatency, tags);
        LinkLog.logDebug("MsgTimingTracker dispatched, svrId:" + record.serverMessageId + ", latency:" + record.latency
                + ", save:" + record.saveLatency + ", dispatch:" + record.dispatchLatency);
    }
}
