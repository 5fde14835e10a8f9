package app.oid.heytap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Names of the preference files the device register keeps its ids and register state in, and the
 * flags that choose between them.
 */
public final class PrefsConstants {
    /** The register's own state: device_id, install_id, config time and version, channel, user agent. */
    public static final String PREFS_NAME = "applog_stats";
    /** The file the registrar opens; the same as PREFS_NAME unless a host renames it. */
    public static volatile String prefsName = PREFS_NAME;
    /** Local (test) ids are kept apart from the real ones, in their own file and with a suffix. */
    public static volatile boolean isLocal;
    /** Whether the register logs its steps. */
    public static volatile boolean loggable;

    private PrefsConstants() {
    }

    /** The file the generated ids (openudid, clientudid) are stored in. */
    public static String getPrefsName() {
        return isLocal ? prefsName + "_local" : prefsName;
    }

    /** The file that holds the openudid; it is the ids' file. */
    public static String getOpenUdidPrefsName() {
        return getPrefsName();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
