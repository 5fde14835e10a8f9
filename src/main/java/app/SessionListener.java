package app;

import org.json.JSONObject;

/**
 * Told when the analytics session changes; SessionEventHandler hands it a copy of the session's
 * JSON.
 */
public interface SessionListener {

    void onSessionUpdate(JSONObject session);
}
