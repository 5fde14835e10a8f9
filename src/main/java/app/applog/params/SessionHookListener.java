/*
 * Forwards AppLog session events to one AppCommonParams instance. Only OooO0O0 acts: it stores its
 * string argument as the session id, and the other two callbacks ignore their input.
 */
package app.applog.params;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class SessionHookListener implements AppLog.n_2 {

    public final AppCommonParams params;
    
    public SessionHookListener(AppCommonParams params) {
        this.params = params;
    }

    // Keeps the crash params' session id in sync with AppLog
    @Override
    public void OooO0O0(long paramLong, String paramString, JSONObject paramJSONObject) {
        params.sessionId = paramString;
    }

    @Override
    public void OooO00o(long paramLong, String paramString, JSONObject paramJSONObject) {
        
    }

    @Override
    public void onLogSessionStart(long paramLong) {
        
    }
}
