package media.sdk.monitor.service;

import org.json.JSONObject;

/**
 * The state of one monitored service as it is reported: its name, a status code and the optional
 * category and metric values that go with it.
 */
public class ServiceStatus {
    public final String serviceName;
    public final int status;
    public final JSONObject category;
    public final JSONObject metric;

    public ServiceStatus(String serviceName, int status, JSONObject category, JSONObject metric) {
        this.serviceName = serviceName;
        this.status = status;
        this.category = category;
        this.metric = metric;
    }
}
