/*
 * Callback for header changes, user identity changes, and session events carrying the old and new
 * user, unique and session ids.
 */
package analytics.sdk;

import org.json.JSONObject;

public interface StatsListener {
    void onHeaderChanged(boolean header, JSONObject headers);
    void onUserChanged(String userId, String uniqueId, String sessionId);
    void onSessionEvent(boolean changed, String oldUserId, String newUserId, String oldUniqueId, String newUniqueId, String oldSessionId, String newSessionId);
}
