// Stand-in for China Telecom's one-key login SDK (not served by any registry). The carrier knows the
// phone by its SIM: a pre-login is answered, on the main thread, from the device's line number
// (the masked number and an access code that names the number, which the passport stand-in takes),
// or with a failure ("result" other than 0, no "data") when the device has none; the login then
// falls back to the verify-code page.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    private Context context;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.appId = appId;
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The SIM's line number, or null when the device reports none or may not be asked. */
    private String lineNumber() {
        try {
            TelephonyManager telephony = context == null ? null
                    : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            return TextUtils.isEmpty(number) || number.length() < 7 ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }


    /** Asks for the masked number and the access code of the SIM. */
    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        String number = appId == null ? null : lineNumber();
        try {
            result.put("result", number == null ? -1 : 0);
            result.put("msg", appId == null ? "sdk not initialised" : number == null ? "no phone number on this SIM" : "success");
            result.put("reqId", "");
            if (number != null) {
                JSONObject data = new JSONObject();
                data.put("number", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
                data.put("accessCode", number);
                result.put("data", data);
            }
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
