package app.audit;

import android.util.SparseIntArray;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the uses of each privilege API (by app-op code) and sends them as
 * privilege_api_freq events, one per op, when a batch is flushed.
 */
public final class PrivilegeStats {
    public static final String EVENT_NAME = "privilege_api_freq";

    /** False until the audit config has been read; uses noted before that are not counted. */
    public volatile boolean initialized;
    /** Per-op counter since the last flush. */
    public OpCounter counter;
    /** Events waiting for the next flush. */
    public final List<JSONObject> pendingEvents = new ArrayList<>();

    public static class PrivilegeStatsHolder {
        public static final PrivilegeStats INSTANCE = new PrivilegeStats();
    }

    private PrivilegeStats() {
        // The config is read once, as PrivilegeApiMonitor reads its own.
        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        if (config == null) {
            return;
        }
        counter = new OpCounter();
        initialized = true;
    }

    public JSONObject buildEvent(int isFront, String permission, int opcode, int count) {
        JSONObject event = new JSONObject();
        try {
            event.put("opcode", opcode);
            event.put("permission", permission);
            event.put("is_front", isFront);
            event.put("count", count);
        } catch (JSONException e) {
            Util.reportException(e);
        }
        return event;
    }

    /**
     * Turns every op counted so far into one event, then sends those and the queued ones; the
     * counter starts again from zero.
     */
    public synchronized void flush(int isFront) {
        if (counter != null) {
            SparseIntArray counts = counter.counts;
            for (int i = 0; i < counts.size(); i++) {
                int opcode = counts.keyAt(i);
                pendingEvents.add(buildEvent(isFront, PermissionNames.getName(opcode), opcode, counts.valueAt(i)));
            }
            counts.clear();
        }
        for (JSONObject event : pendingEvents) {
            AppLogNewUtils.onEventV3(EVENT_NAME, event);
        }
        pendingEvents.clear();
    }

    /** Counts uses per op code. */
    public static class OpCounter {
        public final SparseIntArray counts = new SparseIntArray();

        /** Counts one more use of opcode and returns its count so far. */
        public int count(int opcode) {
            int count = counts.get(opcode) + 1;
            counts.put(opcode, count);
            return count;
        }
    }
}
