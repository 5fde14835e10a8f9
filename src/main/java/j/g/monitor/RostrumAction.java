/*
 * Mutable holder for report details: error and status codes, retry count, headers, service name,
 * scene, IP, trace code, message and extra JSON.
 */
package j.g.monitor;

import java.util.Map;

import org.json.JSONObject;

public class RostrumAction {
    public int errorCode,statusCode,retryCount;
    public Map<String, String> headers;
    public String serviceName;

    public String scene;
    public String ip, traceCode, message;
    public JSONObject extra;
}
