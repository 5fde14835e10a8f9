package app.oid.heytap;

import org.json.JSONObject;

/** Receives the device register's service monitor events (e.g. "diderror" when the device id changes). */
public interface MonitorService {
    void monitorStatus(String serviceName, String key, int status, JSONObject category, JSONObject extra);
}
