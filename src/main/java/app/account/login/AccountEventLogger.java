package app.account.login;

import com.bytedance.android.pi.log.PiLog;

import org.json.JSONObject;

import app.auth.carrier.NetworkCallback;

/**
 * Shared instance that writes account events to the log at warning level.
 */
public final class AccountEventLogger implements NetworkCallback {
    public static final AccountEventLogger INSTANCE = new AccountEventLogger();

    public final void logEvent(String str, JSONObject jSONObject) {
        PiLog.w("PiAccount", "event: " + str + ", params = " + jSONObject);
    }
}
