/*
 * Static holders for the app context, fetched from the service locator when the class first loads,
 * and for the shared preferences that SharedPrefsSettings fills lazily.
 */
package j.g.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.services.app.common.context.api.AppCommonContext;

import lib.core.service.framework.locator.impl.ServiceLocator;

public final class ContextHolder {
    @SuppressLint({"CI_StaticFieldLeak"})
    public static Context context = ServiceLocator.getService(AppCommonContext.class).getContext();
    public static volatile SharedPreferences prefs;
}
