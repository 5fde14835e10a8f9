/*
 * Records each use of a privileged API when the scheduling config asks for frequency upload, and
 * does nothing when the config is missing. The caller's thread only checks the config and may
 * capture a stack. The rest runs on the IO executor: it buffers one event in PrivilegeStats or
 * flushes once the opcode's count reaches 100. It then reports opcode, permission and the
 * foreground flag from BackgroundStateTracker.
 */
package app.audit.background;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.audit.PermissionNames;
import app.audit.PrivilegeStats;
import io.storage.ThrowableDumper;
import platform.executor.IoExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理权限事件上报
 */
public class PrivilegeEventReporter {

    public void notePrivilegeEvent(final int opcode, final String permission, final String extra) {
        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        if (config == null || !config.needUploadPrivilegeApiFreq()) {
            return;
        }

        Throwable stackTrace = null;
        if (extra == null && Util.frequencyLimited()) {
            // Created on the calling thread so the captured stack shows the API caller rather than
            // the executor thread; this happens only when extra is null and frequencyLimited
            // allows it.
            stackTrace = new RuntimeException();
        }
        final Throwable throwable = stackTrace;
        IoExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String stackTrace = null;
                // A non-empty extra leaves stackTrace null. A null or empty extra without a
                // captured throwable gives "".
                if (extra == null || extra.isEmpty()) {
                    if (throwable != null) {
                        stackTrace = ThrowableDumper.dump(throwable);
                    } else {
                        stackTrace = "";
                    }
                }

                PrivilegeStats stats = PrivilegeStats.PrivilegeStatsHolder.INSTANCE;
                Util.logOnLocalTest("PrivilegeEventManager", "PrivilegeEventManager.note: " + permission);
                if (!stats.initialized) {
                    Util.reportException(null);
                } else {
                    // 1 means foreground. The tracker is queried again for the JSON below, so the
                    // two values can differ if the state changes in between.
                    int isFront = !BackgroundStateTracker.Holder.INSTANCE.isBackground() ? 1 : 0;
                    if (stats.counter == null) {
                        String permissionName = PermissionNames.getName(opcode);
                        synchronized (stats) {
                            JSONObject event = stats.buildEvent(isFront, permissionName, opcode, 1);
                            stats.pendingEvents.add(event);
                        }
                    } else {
                        synchronized (stats) {
                            // 计数达到阈值时上报
                            if (stats.counter.count(opcode) >= 100) {
                                stats.flush(isFront);
                            }
                        }
                    }
                }

                final JSONObject eventOjb = new JSONObject();

                try {
                    eventOjb.put("opcode", opcode);
                    eventOjb.put("permission", permission);
                    eventOjb.put("is_front", !BackgroundStateTracker.Holder.INSTANCE.isBackground() ? 1 : 0);
                } catch (JSONException e) {
                    Util.reportException(e);
                }

                Util.reportWithNpthAndStackTrace(permission, stackTrace, eventOjb);
                eventOjb.toString();
            }
        });
    }

    public static class Holder {
        public static final PrivilegeEventReporter INSTANCE = new PrivilegeEventReporter();
    }
}
