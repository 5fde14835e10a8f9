/*
 * Process-wide settings state: the application context, taken from the service locator when the
 * class loads, and a SharedPreferences set lazily.
 */
package settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.service.locator.ServiceLocator;
import com.bytedance.services.app.common.context.api.AppCommonContext;

public final class SettingsHolder {

    /**
     * Assigned by SettingsStore under a lock on this class. It is volatile for the double-checked
     * read.
     */
    public static volatile SharedPreferences preferences;

    @SuppressLint("CI_StaticFieldLeak")
    public static Context context = ServiceLocator.getService(AppCommonContext.class).getContext();

}
