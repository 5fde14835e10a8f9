/*
 * Process-wide static settings: a preferences handle, two bit masks, a volatile init marker and a
 * start timeout value.
 */
package app.apm.bridge;

import android.content.SharedPreferences;

public class ApmConfigFlags {
    public static SharedPreferences prefs;
    public static int flags = 0;
    public static int enabledMask;
    public static volatile boolean initialized = false;
    public static long startTimeout = 16408L;

    /**
     * Reads enabledMask, not the flags field that setFlag writes; for example mask 4 with
     * enabledMask 6 gives true.
     */
    public static boolean hasFlag(int mask) {
        return (mask & enabledMask) != 0;
    }

    public static void setFlag(int mask, boolean enabled) {
        if (enabled) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }
}
