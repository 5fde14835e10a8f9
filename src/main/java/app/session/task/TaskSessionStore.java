/*
 * Persists the current session snapshot under a preferences key and sends sessions to the log
 * queue as config events. Its constructor keeps the application context, prepares the log helper
 * and queues the restore task, so a snapshot from an earlier process is reported once at startup.
 * The manager's tasks call saveSession while a session runs and writeSessionToPrefs("") when the
 * snapshot no longer applies.
 */
package app.session.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.applog.AppLog;

import app.log.data.AppLogHelper;
import app.log.data.ConfigEvent;
import app.log.data.TaskExecutor;
import app.oid.heytap.PrefsConstants;

/**
 * Helper for persisting and reporting session info.
 */
public class TaskSessionStore {

    public Context appContext;

    public TaskSessionStore(Context context) {
        this.appContext = context.getApplicationContext();
        AppLogHelper.getInstance(context);

        // restore session info and report
        TaskExecutor.getInstance().execute(new SessionRestoreTask(this));
    }

    public void reportSession(SessionInfo sessionInfo) {
        AppLogHelper helper = AppLogHelper.getInstance(appContext);
        // report a copy of the session
        SessionInfo copy;
        if (sessionInfo == null) {
            copy = null;
        } else {
            // The field-by-field copy keeps later changes to the live session, such as clearing or
            // restamping it, out of the queued event.
            copy = new SessionInfo();
            copy.startTime = sessionInfo.startTime;
            copy.sessionId = sessionInfo.sessionId;
            copy.isFrontContinuous = sessionInfo.isFrontContinuous;
            copy.frontSessionId = sessionInfo.frontSessionId;
            copy.isEndContinuous = sessionInfo.isEndContinuous;
            copy.endSessionId = sessionInfo.endSessionId;
            copy.latestEndTime = sessionInfo.latestEndTime;
            copy.nonTaskTime = sessionInfo.nonTaskTime;
            copy.eventIndex = sessionInfo.eventIndex;
        }
        if (copy != null) {
            ConfigEvent event = new ConfigEvent();
            event.config = copy;
            AppLog appLog = AppLog.getInstance(helper.context);
            // When no log instance is returned, the session is dropped without a retry.
            if (appLog != null) {
                appLog.enqueue(event);
            }
        }
    }

    public void saveSession(SessionInfo sessionInfo) {
        // Null input is ignored, which leaves the previous snapshot in place.
        if (sessionInfo == null) {
            return;
        }
        String message = "saveTaskSessionToSp : " + sessionInfo;
        writeSessionToPrefs(sessionInfo.toJson());
    }

    public final void writeSessionToPrefs(String json) {
        try {
            // Null is stored as an empty string, the same value the other callers use to clear the
            // snapshot.
            if (json == null) {
                json = "";
            }
            SharedPreferences prefs = appContext.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("key_task_session", json);
            // apply schedules the write without returning a result, and any exception from the
            // whole write is caught and ignored.
            prefsEditor.apply();
        } catch (Throwable ignore) {
        }
    }
}
