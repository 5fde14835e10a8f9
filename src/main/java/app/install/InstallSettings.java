package app.install;

import android.content.Context;
import android.content.SharedPreferences;

import app.rom.Lazy;

public class InstallSettings {
    public static boolean installStarted;
    /** A package name the host reports instead of its own (the real one goes as real_package_name). */
    public static volatile String customPackageName;
    /** When set, the log upload leaves out the SIM and serial number parameters. */
    public static volatile boolean skipDeviceParams;
    /**
     * Lazy holder for the install settings preferences. The first argument of get must be a
     * Context.
     */
    public static Lazy<SharedPreferences> prefsProvider = new Lazy<SharedPreferences>() {
        @Override
        public SharedPreferences create(Object... argu) {
            return ((Context) argu[0]).getSharedPreferences("ug_install_settings_pref", Context.MODE_PRIVATE);
        }
    };
}
