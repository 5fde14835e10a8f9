/*
 * Callback notified of recorded events, in field form or as named v3 events with JSON params.
 */
package analytics.sdk;

import org.json.JSONObject;

public  interface EventCallback {
    void onEventRecorded(String category, String action, String tag, long timestamp, long id, String session);
    void onEventV3(String event, JSONObject params);
}
