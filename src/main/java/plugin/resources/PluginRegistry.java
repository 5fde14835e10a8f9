package plugin.resources;

import android.content.Context;
import android.content.SharedPreferences;

import app.broadcast.ContextHolder;

/**
 * What the plugin framework keeps about installed plugins across launches, in one preferences
 * file: the md5 of each plugin's installed apk ("MD5_<pkg>"), which versions are installed
 * ("INSTALLED_<pkg>_<version>"), which plugins the user deleted ("DELETED_<pkg>"), which are
 * offline ("OFFLINE_<pkg>"), the host update-code range each plugin version works with
 * ("COMPAT_MIN_<pkg>_<version>", "COMPAT_MAX_<pkg>_<version>") and the host's last ROM build,
 * update code and ABI.
 */
public class PluginRegistry {
    private static final String PREFS_NAME = "mira_plugin_registry";
    private static volatile PluginRegistry instance;

    public final SharedPreferences prefs;
    // The same preferences, under the name some callers use
    public final SharedPreferences preferences;

    private PluginRegistry(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.preferences = this.prefs;
    }

    public static PluginRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginRegistry.class) {
                if (instance == null) {
                    instance = new PluginRegistry(ContextHolder.context);
                }
            }
        }
        return instance;
    }

    /** The md5 of the plugin's installed apk, or "" when none is recorded. */
    public String getPluginMd5(String packageName) {
        return prefs.getString("MD5_" + packageName, "");
    }

    public boolean isPluginDeleted(String packageName) {
        return prefs.getBoolean("DELETED_" + packageName, false);
    }

    public boolean isOfflinePlugin(String packageName) {
        return prefs.getBoolean("OFFLINE_" + packageName, false);
    }

    /** Records whether the version of the plugin is installed. */
    public void setInstalled(String packageName, int version, boolean installed) {
        prefs.edit().putBoolean("INSTALLED_" + packageName + "_" + version, installed).apply();
    }

    /** The lowest host update code the plugin version works with (0: no lower bound). */
    public int getPluginMinCompatibleVersionCode(String packageName, int version) {
        return prefs.getInt("COMPAT_MIN_" + packageName + "_" + version, 0);
    }

    /** The highest host update code the plugin version works with (Integer.MAX_VALUE: no upper bound). */
    public int getPluginMaxCompatibleVersionCode(String packageName, int version) {
        return prefs.getInt("COMPAT_MAX_" + packageName + "_" + version, Integer.MAX_VALUE);
    }

    /** Same as getPluginMinCompatibleVersionCode. */
    public int getCompatVersion(String packageName, int version) {
        return getPluginMinCompatibleVersionCode(packageName, version);
    }

    /** Same as getPluginMaxCompatibleVersionCode. */
    public int getCompatVersionCode(String packageName, int version) {
        return getPluginMaxCompatibleVersionCode(packageName, version);
    }
}
