// Stand-in for China Mobile's one-key login SDK (not served by any registry). The carrier's gateway
// cannot be reached without the SDK, so every request is answered, on the main thread, with a
// failure ("resultCode" other than 103000, no "securityphone" or "token"); the login falls back to
// the verify-code page.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static volatile AuthnHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long overTimeMillis = 8000;

    private AuthnHelper() {
    }

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper();
                }
            }
        }
        return instance;
    }

    /** The request timeout in ms. */
    public void setOverTime(long millis) {
        overTimeMillis = millis;
    }

    /** Asks for the masked number of the SIM. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answerUnavailable(listener);
    }

    /** Asks for the login token of the SIM's number. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answerUnavailable(listener);
    }

    private void answerUnavailable(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "-1");
            result.put("resultDesc", "carrier sdk unavailable");
        } catch (JSONException ignored) {
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
