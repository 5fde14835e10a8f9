/*
 * Caches string responses in a private SharedPreferences file. Each entry is keyed by a url plus
 * its parameter values and stamped with an absolute expiry in epoch milliseconds. putCache stores
 * a JSON entry holding the value and expire_timing. getCache returns the value while the current
 * time is before that expiry and blanks the entry once it has passed. The preferences are opened
 * lazily from the application context held by AccountSdkHolder, and both methods do nothing while
 * that context is null. A single shared instance is created on the first getInstance call.
 */
package account.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import account.sdk.AccountSdkHolder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class RequestCacheHelper {
    public static RequestCacheHelper instance;
    public SharedPreferences preferences;

    /**
     * The second null check inside the class lock keeps two concurrent first calls from each
     * building an instance.
     */
    public static RequestCacheHelper getInstance() {
        if (instance == null) {
            synchronized (RequestCacheHelper.class) {
                if (instance == null) {
                    instance = new RequestCacheHelper();
                }
            }
        }
        return instance;
    }

    public static String getUrlPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return new URL(url).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getCache(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return null;
        }
        String cacheKey = buildCacheKey(url, params);
        String string = prefs.getString(cacheKey, "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(string);
            // A missing expire_timing reads as 0, so such an entry counts as expired and is
            // blanked.
            long optLong = json.optLong("expire_timing");
            if (System.currentTimeMillis() < optLong) {
                return json.optString("cache_value", "");
            }
            // Expired entry: clear it.
            prefs.edit().putString(cacheKey, "").apply();
            return null;
        } catch (Exception e) {
            // Stored text that cannot be parsed returns null, and the entry is left as it is.
            e.printStackTrace();
            return null;
        }
    }

    public final SharedPreferences getPreferences() {
        if (this.preferences == null) {
            Context applicationContext = AccountSdkHolder.getInstance().getApplicationContext();
            if (applicationContext != null) {
                this.preferences = applicationContext.getSharedPreferences("com_bytedance_sdk_account_utils_common_request_cache_helper", Context.MODE_PRIVATE);
            }
        }
        return this.preferences;
    }

    public void putCache(String url, Map<String, String> params, String value, long expireTiming) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
            try {
                String cacheKey = buildCacheKey(url, params);
                JSONObject json = new JSONObject();
                json.put("expire_timing", expireTiming);
                json.put("cache_value", value);
                SharedPreferences prefs = getPreferences();
                // An expiry that is not in the future is never written, so a put with expireTiming
                // at or before now leaves any older entry in place.
                if (prefs != null && System.currentTimeMillis() < expireTiming) {
                    prefs.edit().putString(cacheKey, json.toString()).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Key is the url followed by the parameter values, ordered by parameter name.
    public final String buildCacheKey(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Null params, an empty map and null values add nothing; for url u and params {b=2, a=1}
        // the key is u12.
        if (params != null && !params.isEmpty()) {
            ArrayList<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                String value = params.get(key);
                if (value != null) {
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }
}
