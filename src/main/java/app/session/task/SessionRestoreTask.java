/*
 * Recovers a session snapshot left in shared preferences under key_task_session and rebuilds a
 * SessionInfo from it. It queues that session for reporting and then clears the stored key in
 * every case. It reads the keys SessionInfo.toJson writes, so a session saved before the process
 * ended is still reported once.
 */
package app.session.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.oid.heytap.PrefsConstants;
import app.util.device.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task for restoring session info from SharedPreferences.
 */
public class SessionRestoreTask implements Runnable {
    public final TaskSessionStore store;

    public SessionRestoreTask(TaskSessionStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        SessionInfo readInfo = null;

        // restore session info and report
        SharedPreferences prefs = store.appContext.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
        // The store clears the key by writing an empty string, and the check below skips that
        // value as well as a missing key.
        String readJson = prefs.getString("key_task_session", "");
        if (!TextUtils.isEmpty(readJson)) {
            try {
                JSONObject json = new JSONObject(readJson);
                // optString with a default turns missing ids into empty strings rather than null.
                String sessionId = json.optString("session_id", "");
                String frontSid = json.optString("front_session_id", "");
                String endSid = json.optString("end_session_id", "");

                SessionInfo info = new SessionInfo();
                info.sessionId = sessionId;
                // Numeric fields are read through AppUtils.parseLongField, field by field.
                info.startTime = AppUtils.parseLongField(json, "start_time");
                info.isFrontContinuous = json.optBoolean("is_front_continuous", false);
                info.frontSessionId = frontSid;
                info.isEndContinuous = json.optBoolean("is_end_continuous", false);
                info.endSessionId = endSid;
                info.latestEndTime = AppUtils.parseLongField(json, "latest_end_time");
                info.nonTaskTime = AppUtils.parseLongField(json, "non_task_time");
                info.eventIndex = AppUtils.parseLongField(json, "tea_event_index");
                readInfo = info;
            } catch (JSONException e) {
                // A malformed snapshot leaves readInfo null, so nothing is reported, but the key
                // is still cleared below.
                e.printStackTrace();
            }
        }

        // report restored info
        if (readInfo != null) {
            // The store queues a field copy of the restored session as a config event.
            store.reportSession(readInfo);
        }

        // clear the persisted session
        store.writeSessionToPrefs("");
    }
}
