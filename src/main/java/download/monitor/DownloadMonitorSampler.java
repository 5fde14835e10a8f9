package download.monitor;

import org.json.JSONObject;

/**
 * The host's monitor for download events (connect, io, failed, common).
 */
public interface DownloadMonitorSampler {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
