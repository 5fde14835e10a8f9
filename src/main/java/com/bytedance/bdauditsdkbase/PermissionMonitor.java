/*
 * On API 23 and later, adds PermissionRequestMonitor's listener to ReceiverRegistry's event
 * listeners, and turns each reported permission request into an APM event when the scheduling
 * config enables it. Call stacks go into the event's extra data only when the config asks for
 * them.
 */
package com.bytedance.bdauditsdkbase;

import android.os.Build;

import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.broadcast.ArgsListener;
import app.broadcast.ReceiverRegistry;
import j.g.monitor.ApmReporter;
import app.audit.PermissionRequestMonitor;
import app.util.device.AppUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 应用申请权限监控
public class PermissionMonitor {
    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ReceiverRegistry monitor = ReceiverRegistry.getInstance();
            ArgsListener listener = PermissionRequestMonitor.INSTANCE;
            // An empty list is swapped for a fresh CopyOnWriteArrayList before the add; each call
            // adds the listener again, so two calls register it twice.
            if (monitor.eventListeners.isEmpty()) {
                monitor.eventListeners = new CopyOnWriteArrayList<>();
            }
            monitor.eventListeners.add(listener);
        }
    }

    /**
     * A null array sends nothing, and an empty one loops zero times.
     */
    public static void report(String event, String[] permissions) {
        if (permissions == null) {
            return;
        }
        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        if (config != null && config.reportPermission()) {
            try {
                boolean reportStack = config.reportPermissionStack();
                String strStack = null;
                // One stack string is captured per call and shared by every permission's event.
                if (reportStack) {
                    // 获取调用堆栈
                    strStack = AppUtils.getStackTraceString();
                }
                // One event per permission; a JSONException leaves the try, so the remaining
                // permissions in the array are not reported.
                for (String permission : permissions) {
                    JSONObject data = new JSONObject();
                    data.put("permission", permission);
                    JSONObject extra = new JSONObject();
                    if (strStack != null) {
                        extra.put("stack", strStack);
                    }
                    ApmReporter.report(event, data, null, extra);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
