package lib.monitor.apm.sdk.host;

import org.json.JSONObject;

import j.g.monitor.ApmReporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One SDK monitor, kept per aid by SDKMonitorUtils: the setting URLs it reads its config from and
 * whether it has been started.
 */
public class SdkMonitorHost {

    /** When the first monitor was started (System.currentTimeMillis()). */
    public static long startTime;

    public final String aid;

    /** The setting URLs, replaced by SDKMonitorUtils.initMonitor when new ones are pending. */
    public final List<String> urls = new CopyOnWriteArrayList<>();

    /** Set once by SDKMonitorUtils.initMonitor, so a monitor is started only once. */
    public volatile boolean started;

    /** The report header, built by ActivityCallback when the monitor starts; null until then. */
    public volatile JSONObject header;

    public SdkMonitorHost(String aid) {
        this.aid = aid;
    }

    /**
     * Reports a service's status with its dimensions and metrics; the event goes out through the
     * app's APM reporter.
     */
    public void monitorStatusAndDuration(String serviceName, int status, JSONObject dims, JSONObject metrics) {
        ApmReporter.monitorStatusAndDuration(serviceName, status, dims, metrics);
    }

    /** Supplies the parameters added to each monitor report. */
    public interface CommonParamsProvider {
        Map<String, String> getCommonParams();

        String getSessionId();
    }
}
