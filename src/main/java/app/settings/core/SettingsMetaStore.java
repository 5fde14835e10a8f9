/*
 * Keeps per-prefix settings metadata (a version number, a one-time migration flag and an update
 * token) in a SharedPreferences file named "__settings_meta.sp". A single instance is created
 * lazily with double-checked locking. It reads the file from the SettingsConfigProvider found
 * through ServiceLocator and falls back to the Context's own preferences. A prefix version is
 * written as an int; if that write throws, it is written again as a string, and getPrefixVersion
 * reads either form.
 */
package app.settings.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsConfigProvider;

import app.service.locator.ServiceLocator;
import app.util.CommonUtils;

public class SettingsMetaStore {

    /**
     * Volatile so that another thread never sees a reference to a half-built instance through the
     * unsynchronized first check in getInstance.
     */
    public volatile static SettingsMetaStore instance;
    public SharedPreferences prefs;

    public SettingsMetaStore(Context context) {
        SettingsConfigProvider configProvider = ServiceLocator.getService(SettingsConfigProvider.class);
        if (configProvider != null && configProvider.getConfig() != null) {
            prefs = configProvider.getConfig().getSharedPreferences(context, "__settings_meta.sp", Context.MODE_PRIVATE, false);
        }
        // Covers a missing provider or config, and also a provider that returns null.
        if (prefs == null) {
            prefs = context.getSharedPreferences("__settings_meta.sp", Context.MODE_PRIVATE);
        }
    }

    public static String keyWithSuffix(String key, String suffix) {
        // TextUtils.isEmpty treats null and "" alike, so both return the key unchanged. Otherwise
        // the key, "_" and the suffix are passed to CommonUtils.concatThree.
        return TextUtils.isEmpty(suffix) ? key : CommonUtils.concatThree(key, "_", suffix);
    }

    /**
     * The context is only used by the first call that creates the instance. Later calls return the
     * same object and ignore their argument.
     */
    public static SettingsMetaStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsMetaStore.class) {
                if (instance == null) {
                    instance = new SettingsMetaStore(context);
                }
            }
        }
        return instance;
    }

    public int getPrefixVersion(String prefix) {
        int res = 0;
        try {
            res = prefs.getInt("key_prefix_version_" + prefix, res);
        } catch (ClassCastException ce) {
            try {
                res = Integer.valueOf(prefs.getString("key_prefix_version_" + prefix, "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ce.printStackTrace();
        }
        return res;
    }

    public boolean isSpMigrated(String prefix) {
        return prefs.getBoolean("key_one_sp_migrate_" + prefix, false);
    }

    public void markSpMigrated(String prefix) {
        try {
            prefs.edit().putBoolean("key_one_sp_migrate_" + prefix, true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasTokenChanged(String prefix, String abtestSuffix) {
        // The current token is read with the prefix itself as its key. If both tokens are missing,
        // "" equals "", so no change is reported.
        String currToken = prefs.getString(prefix, "");
        String latestToken = prefs.getString(keyWithSuffix("key_latest_update_token", abtestSuffix), "");
        return !currToken.equals(latestToken);
    }

    public void setPrefixVersion(String prefix, int newVersion) {
        try {
            prefs.edit().putInt("key_prefix_version_" + prefix, newVersion).apply();
        } catch (Exception e) {
            e.printStackTrace();
            // The string written here is what getPrefixVersion's ClassCastException branch parses
            // back.
            prefs.edit().putString(CommonUtils.concatStrings("key_prefix_version_", prefix), String.valueOf(newVersion)).apply();
        }
    }
}
