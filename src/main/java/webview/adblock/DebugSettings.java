/*
 * Reads local debug switches from a private SharedPreferences file through one lazily created
 * instance; getDebugBoolean looks up a key built from a name with its trailing digits removed.
 */
package webview.adblock;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CommonUtils;

/**
 * 本地测试开关
 */
public class DebugSettings {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile DebugSettings instance;

    /**
     * Read at construction, so WebViewLoadContext's appContext must be set before the first
     * getInstance call.
     */
    public SharedPreferences prefs = WebViewLoadContext.getInstance().appContext.getSharedPreferences("debug_setting_shared_preference", Context.MODE_PRIVATE);

    public static DebugSettings getInstance() {
        if (instance == null) {
            synchronized (DebugSettings.class) {
                if (instance == null) {
                    instance = new DebugSettings();
                }
            }
        }
        return instance;
    }

    // 去掉名字末尾的数字后与后缀拼成key
    public final String buildKey(String name, String suffix) {
        String prefix = "";
        if (!(name == null || name.isEmpty())) {
            int length = name.length() - 1;
            while (length >= 0) {
                try {
                    if (!Character.isDigit(name.charAt(length))) {
                        break;
                    }
                    length--;
                } catch (Exception e) {
                    break;
                }
            }
            // Example: for "item12", length goes 5, 4, 3 and stops at 'm', so the prefix is
            // "item"; an all-digit, null or empty name gives an empty prefix.
            prefix = name.substring(0, length + 1);
        }
        return CommonUtils.concatThree(prefix, "_", suffix);
    }

    public boolean getDebugBoolean(String str, String key, boolean z) {
        return this.prefs.getBoolean(buildKey(str, key), z);
    }

    public boolean isEnforcePullSo() {
        return this.prefs.getBoolean("enforce_pull_so", false);
    }
}
