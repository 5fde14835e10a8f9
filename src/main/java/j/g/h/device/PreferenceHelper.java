package j.g.h.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device library's own preferences (app language/region, migration flags, non-id keys).
 */
public class PreferenceHelper {
    public static final String PREFS_NAME = "device_register_prefs";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
