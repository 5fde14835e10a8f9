// Stand-in for China Unicom's one-key login SDK (not served by any registry). The carrier's gateway
// cannot be reached without the SDK, so every login is answered, on the main thread, with a failure
// ("resultCode" other than "0", no "resultData"); the login falls back to the verify-code page.
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    /** Asks for the masked number and the access code of the SIM, within timeout ms. */
    public void login(int timeout, final ResultListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "1");
            result.put("resultMsg", appId == null ? "sdk not initialised" : "carrier sdk unavailable");
            result.put("traceId", "");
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
