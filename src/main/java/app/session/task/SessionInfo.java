/*
 * Holds one session's timing and linking fields and turns them into a JSON object with fixed
 * snake_case keys. These are the same keys the restore task reads back. The timestamp constructor
 * gets a fresh session id and event index. The empty constructor is used when fields are copied or
 * restored.
 */
package app.session.task;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the minimal session information to be reported and persisted.
 */
public class SessionInfo {
    public long startTime;

    public long latestEndTime;

    public String sessionId;

    public long eventIndex;

    public String endSessionId;

    public boolean isFrontContinuous;

    public String frontSessionId;

    public boolean isEndContinuous;

    // Total time of short background periods within this session
    public long nonTaskTime;

    public SessionInfo() {

    }

    public SessionInfo(long timestamp) {
        this.startTime = timestamp;
        this.sessionId = AppLog.genSession();
        this.eventIndex = AppLog.genEventIndex();
    }

    @Override
    public String toString() {
        // Delegating to toJson makes string concatenation show the JSON form.
        return toJson();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null id is restored later
            // as an empty string.
            json.put("start_time", startTime);
            json.put("session_id", sessionId);
            json.put("is_front_continuous", isFrontContinuous);
            json.put("front_session_id", frontSessionId);
            json.put("is_end_continuous", isEndContinuous);
            json.put("end_session_id", endSessionId);
            json.put("latest_end_time", latestEndTime);
            json.put("non_task_time", nonTaskTime);
            json.put("tea_event_index", eventIndex);
            return json.toString();
        } catch (JSONException e) {
            // On a JSON error it falls through and returns an empty string, which
            // writeSessionToPrefs stores the same way as a cleared snapshot.
            e.printStackTrace();
        }
        return "";
    }
}
