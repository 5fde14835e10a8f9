// Stand-in for China Mobile's one-key login SDK (not served by any registry). The carrier knows the
// phone by its SIM: a request is answered, on the main thread, from the device's line number (the
// masked number; a login token that names the number, which the passport stand-in takes), or with
// a failure ("resultCode" other than 103000, no "securityphone" or "token") when the device has
// none; the login then falls back to the verify-code page.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static volatile AuthnHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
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
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The request timeout in ms. */
    public void setOverTime(long millis) {
        overTimeMillis = millis;
    }

    /** Asks for the masked number of the SIM. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer("securityphone", listener);
    }

    /** Asks for the login token of the SIM's number. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer("token", listener);
    }

    /** The SIM's line number, or null when the device reports none or may not be asked. */
    private String lineNumber() {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            return TextUtils.isEmpty(number) || number.length() < 7 ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void answer(String key, final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        String number = lineNumber();
        try {
            if (number == null) {
                result.put("resultCode", "103111");
                result.put("resultDesc", "no phone number on this SIM");
            } else {
                result.put("resultCode", "103000");
                result.put("resultDesc", "success");
                result.put(key, "token".equals(key) ? number
                        : number.substring(0, 3) + "****" + number.substring(number.length() - 4));
            }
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
