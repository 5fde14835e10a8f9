package app.util.id;

import android.content.Context;

import app.oid.heytap.PrefsConstants;

/** The register ids kept in the ids' preference file; cleared when the ids are reset. */
public final class IdCache {
    private IdCache() {
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PrefsConstants.getPrefsName(), Context.MODE_PRIVATE).edit()
                .remove("device_id")
                .remove("install_id")
                .apply();
    }
}
