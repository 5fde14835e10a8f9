/*
 * Sends monitoring events either straight to a monitor or into a shared queue. The queue holds
 * events reported before MonitorInitTask sets the enabled flag, and MonitorFlushTask replays them
 * afterwards. Once enabled, the stored "enable_sdk_monitor" setting chooses between the SDK
 * monitor and the host dependency.
 */
package app.deeplink.monitor;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

import account.api.job.ShareUtilsKt;
import app.deeplink.settings.DeepLinkSettings;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DeepLinkMonitor {
    /**
     * Shared with MonitorInitTask and MonitorFlushTask; a copy-on-write list lets the flush
     * iterate while other threads keep appending.
     */
    public static CopyOnWriteArrayList<MonitorEvent> pendingEvents = new CopyOnWriteArrayList<MonitorEvent>();
    /**
     * Set to true only by MonitorInitTask's compareAndSet, which decides whether report sends or
     * queues.
     */
    public static AtomicBoolean enabled = new AtomicBoolean(false);

    public static void fillCommonFields(JSONObject dims) {
        ShareUtilsKt.putStringIfNotEmpty(dims, "sdk_version", "0.0.0.4-rc.12");
        if (ShareUtilsKt.getDeepLinkDepend() != null) {
            ShareUtilsKt.putStringIfNotEmpty(dims, "app_id", ShareUtilsKt.getDeepLinkDepend().getAppId());
        }
    }

    public static void report(String serviceName, int status, JSONObject dims, JSONObject metricsValue) {
        if (enabled.get()) {
            // The default is true, so without a stored setting events go to the SDK monitor.
            boolean newSdkEnabled = DeepLinkSettings.getBoolean(DeepLinkApi.getApplication(), "enable_sdk_monitor", true);
            if (newSdkEnabled) {
                SDKMonitorUtils.getMonitor("YOUR_MONITOR_AID").monitorStatusAndDuration(serviceName, status, dims, metricsValue);
            } else {
                // With the setting off and no dependency registered, the event is dropped and not
                // queued.
                IDeepLinkDepend depend = ShareUtilsKt.getDeepLinkDepend();
                if (depend != null) {
                    depend.monitorStatusAndDuration(serviceName, status, dims, metricsValue);
                }
            }
            return;
        }
        // Monitor not initialized yet: queue the event
        MonitorEvent event = new MonitorEvent(serviceName, status, dims, metricsValue, true);
        pendingEvents.add(event);
    }

    public static void reportWithDuration(String serviceName, int status, JSONObject metricsValue, long startTime) {
        // Without a dependency nothing is reported or queued.
        if (ShareUtilsKt.getDeepLinkDepend() == null) {
            return;
        }
        JSONObject dims = new JSONObject();
        // For example, a startTime of 1000 read at 1250 gives a total_duration of 250 ms.
        ShareUtilsKt.putLongIfNotEmpty(dims, "total_duration", System.currentTimeMillis() - startTime);
        // The common fields go into metricsValue, not into dims.
        fillCommonFields(metricsValue);
        report(serviceName, status, dims, metricsValue);
    }
}
