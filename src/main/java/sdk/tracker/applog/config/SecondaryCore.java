package sdk.tracker.applog.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.header.HeaderHolder;
import app.sdk.analytics.net.HeaderJsonHolder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracker's header: the device and app fields sent with every upload. It is ready once the
 * install library has reported a header with a device id. The A/B values and the saved version
 * code live in its own preferences.
 */
public class SecondaryCore {
    public final AppLogContext primary;
    public final HeaderHolder headerHolder;
    public final SharedPreferences preferences;

    /**
     * The header as last set; never null.
     */
    public volatile JSONObject header = new JSONObject();

    /**
     * The header sent with uploads: the header plus the A/B and user fields.
     */
    public volatile JSONObject params = new JSONObject();

    /**
     * Whether the header is usable at all; false only when the app disabled uploads.
     */
    public volatile boolean enabled;

    public SecondaryCore(AppLogContext primary, HeaderHolder headerHolder) {
        this.primary = primary;
        this.headerHolder = headerHolder;
        this.preferences = primary.context.getSharedPreferences("applog_header", Context.MODE_PRIVATE);
        this.enabled = primary.config.uploadEnabled;
        put(header, "aid", primary.config.appName);
        put(header, "channel", primary.config.channel);
        put(header, "app_version", primary.config.app_version);
        rebuildParams();
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * True when the header holds a device id.
     */
    public boolean isReady() {
        return isValid(header);
    }

    /**
     * True for a header with a non-empty device id (not "0").
     */
    public boolean isValid(JSONObject data) {
        if (data == null) {
            return false;
        }
        String did = data.optString("device_id", "");
        return !TextUtils.isEmpty(did) && !"0".equals(did);
    }

    /**
     * Takes a loaded header and keeps its version code for the version check at start.
     */
    public void save(JSONObject data) {
        setHeader(data);
        preferences.edit().putLong("version_code", getVersionCode()).apply();
    }

    /**
     * Merges the install library's header into the current one.
     */
    public synchronized void setHeader(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject merged = new JSONObject();
        copy(header, merged);
        copy(data, merged);
        header = merged;
        rebuildParams();
    }

    private static void copy(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(to, key, from.opt(key));
        }
    }

    private synchronized void rebuildParams() {
        JSONObject p = new JSONObject();
        copy(header, p);
        String abVersion = preferences.getString("ab_version", "");
        if (!TextUtils.isEmpty(abVersion)) {
            put(p, "ab_version", abVersion);
        }
        String abSdkVersion = preferences.getString("ab_sdk_version", "");
        if (!TextUtils.isEmpty(abSdkVersion)) {
            put(p, "ab_sdk_version", abSdkVersion);
        }
        params = p;
        HeaderJsonHolder.headerJson = p;
    }

    /**
     * The app's version code: from the config, else from the package.
     */
    public long getVersionCode() {
        long code = primary.config.versionCode;
        if (code != 0L) {
            return code;
        }
        try {
            PackageInfo info = primary.context.getPackageManager().getPackageInfo(primary.context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }

    public String getUserUniqueId() {
        return header.optString("user_unique_id", "");
    }

    public void setAppName(String name) {
        synchronized (this) {
            put(header, "app_name", name);
            rebuildParams();
        }
    }

    /**
     * The A/B config from the server; null clears it.
     */
    public void setAbConfig(JSONObject config) {
        preferences.edit().putString("ab_configure", config != null ? config.toString() : "").apply();
    }

    public void setAbVersion(String version) {
        preferences.edit().putString("ab_version", version != null ? version : "").apply();
        rebuildParams();
    }

    /**
     * Extra A/B params sent with the header; null clears them.
     */
    public void setAbParams(JSONObject params) {
        preferences.edit().putString("ab_params", params != null ? params.toString() : "").apply();
    }

    /**
     * The A/B versions the device is in, comma separated; "" when none.
     */
    public String getAbVersions() {
        return preferences.getString("ab_version", "");
    }
}
