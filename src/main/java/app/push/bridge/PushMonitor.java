package app.push.bridge;

import org.json.JSONObject;

import app.common.core.account.api.BaseService;

/**
 * Monitoring callbacks for errors and events.
 */
public interface PushMonitor extends BaseService {
    /**
     * Monitor an event with custom data.
     */
    void monitorEvent(String eventName, JSONObject eventData, JSONObject extra, JSONObject extraInfo);
    
    /**
     * Monitor an event with status and duration.
     */
    void monitorStatusAndDuration(String metricName, int status, JSONObject metadata, JSONObject extra);
    
    /**
     * Monitor user activity.
     */
    void onUserActive();
    
    /**
     * Report a code path that should not be reached.
     * 
     * @param throwable Throwable that indicates the error
     */
    void ensureNotReachHere(Throwable throwable);
}
