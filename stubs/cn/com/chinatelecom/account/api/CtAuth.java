// Stand-in for China Telecom's one-key login SDK (not served by any registry). The carrier's
// gateway cannot be reached without the SDK, so every pre-login is answered, on the main thread,
// with a failure ("result" other than 0, no "data"); the login falls back to the verify-code page.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.appId = appId;
    }

    /** Asks for the masked number and the access code of the SIM. */
    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("msg", appId == null ? "sdk not initialised" : "carrier sdk unavailable");
            result.put("reqId", "");
        } catch (JSONException ignored) {
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result.toString());
            }
        });
    }
}
