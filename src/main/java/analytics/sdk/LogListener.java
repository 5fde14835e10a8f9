/*
 * Callback given a timestamp and URL per logged event; failures also carry the event JSON.
 */
package analytics.sdk;

import org.json.JSONObject;

public interface LogListener {
      void onLogFailed(long timestamp, String url, JSONObject event);

      void onLogEvent(long timestamp, String url);
}
