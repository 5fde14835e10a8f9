package app.common.prefs;

import android.content.SharedPreferences;

/**
 * Helpers for writing shared preferences.
 */
public final class SharedPrefsUtil {

    private SharedPrefsUtil() {
    }

    /**
     * Writes the editor's changes in the background; a failing editor is ignored.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        try {
            editor.apply();
        } catch (Throwable ignored) {
        }
    }
}
