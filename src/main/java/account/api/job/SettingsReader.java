/*
 * Serves the account SDK's settings, a JSON string kept in private SharedPreferences, through
 * ConfigService. The preferences handle is opened on the first read and then reused. Each getter
 * reparses the whole string on every call and returns null instead of throwing.
 */
package account.api.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import login.settings.ConfigService;
import account.sdk.AccountSdkHolder;

/**
 * 配置读取
 */
public class SettingsReader implements ConfigService {

    public final Context context;
    public SharedPreferences prefs;

    public static volatile ConfigService instance;

    /**
     * Uses the AccountSdkHolder singleton's application context, and falls back to the caller's
     * application context only when that holder is null.
     */
    public SettingsReader(Context context) {
        AccountSdkHolder hostContext = AccountSdkHolder.getInstance();
        if (hostContext == null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = hostContext.getApplicationContext();
        }
    }

    /**
     * Returns an empty string when there is no context or when the key is unset.
     */
    public String getSettingsJson() {
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences("account_sdk_settings_sp", Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            return prefs.getString("account_sdk_settings", "");
        }
        return "";
    }

    @Override
    public JSONObject getLoginInfoConfig() {
        try {
            String settingsJson = getSettingsJson();
            if (!TextUtils.isEmpty(settingsJson)) {
                JSONObject jsonObject = new JSONObject(settingsJson);
                return jsonObject.optJSONObject("login_info_config");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the settings are empty or fail to parse. optJSONObject also returns null
        // when the key is missing or is not an object.
        return null;
    }

    @Override
    public JSONObject getOnekeyLoginConfig() {
        try {
            String settingsJson = getSettingsJson();
            if (!TextUtils.isEmpty(settingsJson)) {
                JSONObject jsonObject = new JSONObject(settingsJson);
                return jsonObject.optJSONObject("onekey_login_config");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
