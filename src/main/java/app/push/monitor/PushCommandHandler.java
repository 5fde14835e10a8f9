package app.push.monitor;

import org.json.JSONObject;

import app.device.rom2.BdPushLog;
import app.push.bridge.PushMonitor;
import app.pushsdk.AppContext;
import com.ss.android.common.applog.AppLog;
import j.g.monitor.ApmReporter;

/**
 * The push SDK's monitor: events and statuses go to the app's monitor reporter.
 */
public class PushCommandHandler implements PushMonitor {

    @Override
    public void monitorEvent(String eventName, JSONObject eventData, JSONObject extra, JSONObject extraInfo) {
        ApmReporter.monitorEvent(eventName, eventData, extra, extraInfo);
    }

    @Override
    public void monitorStatusAndDuration(String metricName, int status, JSONObject metadata, JSONObject extra) {
        ApmReporter.monitorStatusAndDuration(metricName, status, metadata, extra);
    }

    @Override
    public void onUserActive() {
        if (AppContext.application != null) AppLog.activeUser(AppContext.application);
    }

    @Override
    public void ensureNotReachHere(Throwable throwable) {
        BdPushLog.logError("PushMonitor", "ensureNotReachHere: " + android.util.Log.getStackTraceString(throwable));
    }
}
