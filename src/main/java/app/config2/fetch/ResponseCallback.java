package app.config2.fetch;

import org.json.JSONObject;

/**
 * Receives the config response fetched from the server.
 */
public interface ResponseCallback {
    void onResponse(JSONObject response);
}
