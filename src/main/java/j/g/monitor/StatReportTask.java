/*
 * A runnable that, when run, forwards a ServiceStatus's name, status, category and metric,
 * together with extra JSON, to MetricsSink.reportServiceStatus.
 */
package j.g.monitor;

import org.json.JSONObject;

import media.sdk.monitor.service.ServiceStatus;
import media.sdk.stats.sink.MetricsSink;

public final class StatReportTask implements Runnable {
    public final ServiceStatus params;
    public final JSONObject extra;

    @Override
    public void run() {
        // params is read only here at run time, so it must be non-null by then. The third argument
        // is always null.
        MetricsSink.reportServiceStatus(params.serviceName, params.status, null, params.category, params.metric, extra);
    }

    public StatReportTask(ServiceStatus status, JSONObject json) {
        this.params = status;
        this.extra = json;
    }
}
