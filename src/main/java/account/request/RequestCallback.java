/*
 * Receives error codes with messages, and named events with JSON parameters.
 */
package account.request;

import org.json.JSONObject;

public interface RequestCallback {
    void onError(long code, String message);

    void onEvent(String event, JSONObject params);
}
