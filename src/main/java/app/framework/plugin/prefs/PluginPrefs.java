package app.framework.plugin.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.broadcast.ContextHolder;
import app.runtime.AbiUtils;

/**
 * Per-plugin record of the device state a plugin was last loaded under: the ROM build
 * ("ROM_LAST_<pkg>"), the host update code ("UPDATE_VERSION_CODE_<pkg>") and the host ABI
 * ("HOST_ABI_<pkg>"). A change of any of them makes the plugin re-check its installed apk.
 */
public class PluginPrefs {
    private static final String PREFS_NAME = "mira_plugin_prefs";
    private static volatile PluginPrefs instance;

    public final SharedPreferences prefs;

    private PluginPrefs(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PluginPrefs getInstance() {
        if (instance == null) {
            synchronized (PluginPrefs.class) {
                if (instance == null) {
                    instance = new PluginPrefs(ContextHolder.context);
                }
            }
        }
        return instance;
    }

    /** Whether the host ABI differs from the one recorded when the plugin was last loaded. */
    public boolean isHostAbiChanged(String packageName) {
        String last = prefs.getString("HOST_ABI_" + packageName, "");
        return !TextUtils.equals(last, AbiUtils.getHostAbi());
    }

    /** Records the host ABI the plugin is now loaded under. */
    public void commitRomState(String packageName) {
        prefs.edit().putString("HOST_ABI_" + packageName, AbiUtils.getHostAbi()).apply();
    }
}
