package app.account.login;

import com.bytedance.android.pi.log.PiLog;

import org.json.JSONObject;

import app.auth.carrier.NetworkCallback;
import login.service.MonitorService;

/**
 * Shared instance that writes account events to the log at warning level: the one-key carrier
 * service's events and, registered as the MonitorService, the authorization SDK's.
 */
public final class AccountEventLogger implements NetworkCallback, MonitorService {
    public static final AccountEventLogger INSTANCE = new AccountEventLogger();

    public final void logEvent(String str, JSONObject jSONObject) {
        PiLog.w("PiAccount", "event: " + str + ", params = " + jSONObject);
    }
}
