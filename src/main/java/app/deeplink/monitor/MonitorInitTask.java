/*
 * Sets up the SDK monitor one time from the host dependency's device, app and URL details. It then
 * starts a flush of any events that DeepLinkMonitor queued earlier. If no dependency exists yet,
 * it returns without setting the enabled flag, so a later run can still set the monitor up.
 */
package app.deeplink.monitor;

import android.app.Application;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import lib.monitor.apm.sdk.host.SdkMonitorHost;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MonitorInitTask implements Runnable {
    public final Application application;

    public MonitorInitTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        Application app = this.application;
        IDeepLinkDepend depend = ShareUtilsKt.getDeepLinkDepend();
        if (depend == null) {
            return;
        }
        // compareAndSet lets only the first run set up the monitor. The flag turns true before
        // initMonitor, so reports in that window go straight to the monitor and are not queued.
        if (DeepLinkMonitor.enabled.compareAndSet(false, true)) {
            String did = depend.getDeviceId();
            String hostAid = depend.getAppId();
            String appVersion = depend.getAppVersion();
            String updateVersionCode = depend.getUpdateVersionCode();
            // The lists from the dependency are rewritten in place with set, so they must be
            // mutable.
            List<String> settingUrls = depend.getMonitorConfigUrl();
            if (!ShareUtilsKt.isListEmpty(settingUrls)) {
                int i = 0;
                while (true) {
                    int index = i;
                    if (index >= settingUrls.size()) {
                        break;
                    }
                    String url = settingUrls.get(index);
                    // Upgrade plain http URLs to https
                    if (!TextUtils.isEmpty(url) && url.startsWith("http") && !url.startsWith("https")) {
                        url = new StringBuilder("https").append(url.substring(4)).toString();
                    }
                    // Unchanged entries, including empty ones, are written back as they were.
                    settingUrls.set(index, url);
                    i = index + 1;
                }
            }
            List<String> eventUrls = depend.getMonitorReportUrl();
            if (!ShareUtilsKt.isListEmpty(eventUrls)) {
                // Does the same http-to-https rewrite as the loop above, this time on the report
                // URLs.
                for (int index = 0; index < eventUrls.size(); index++) {
                    String url = eventUrls.get(index);
                    if (!TextUtils.isEmpty(url) && url.startsWith("http") && !url.startsWith("https")) {
                        url = new StringBuilder("https").append(url.substring(4)).toString();
                    }
                    eventUrls.set(index, url);
                }
            }
            JSONObject headerExtra = new JSONObject();
            ShareUtilsKt.putStringIfNotEmpty(headerExtra, "device_id", did);
            ShareUtilsKt.putStringIfNotEmpty(headerExtra, "host_aid", hostAid);
            ShareUtilsKt.putStringIfNotEmpty(headerExtra, "sdk_version", "0.0.0.4-rc.12");
            ShareUtilsKt.putStringIfNotEmpty(headerExtra, "app_version", appVersion);
            ShareUtilsKt.putStringIfNotEmpty(headerExtra, "update_version_code", updateVersionCode);
            SdkMonitorHost.CommonParamsProvider commonParams = new MonitorCommonParams();
            // The URLs are set before initMonitor.
            SDKMonitorUtils.setSettingUrls("YOUR_MONITOR_AID", settingUrls);
            SDKMonitorUtils.setCollectUrls("YOUR_MONITOR_AID", eventUrls);
            SDKMonitorUtils.initMonitor(app, "YOUR_MONITOR_AID", headerExtra, commonParams);
            // Flush events queued before the monitor was ready
            CopyOnWriteArrayList<MonitorEvent> events = DeepLinkMonitor.pendingEvents;
            // The flush is only scheduled when events are waiting; the flush task itself sends
            // them through DeepLinkMonitor.report.
            if (!ShareUtilsKt.isListEmpty(events)) {
                ShareUtilsKt.runOnMainOrExecutor(new MonitorFlushTask(events));
            }
        }
    }
}
