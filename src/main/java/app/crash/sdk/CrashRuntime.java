package app.crash.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.crash.runtime.ConfigManager;

import npth.crash.store.ConfigReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runtime settings of the crash SDK.
 */
public final class CrashRuntime extends ConfigManager {
    /**
     * True when the app runs as a debuggable build. Without a context yet it is false.
     */
    @Override
    public boolean isDebugMode() {
        Context context = AppEnvironment.context;
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A crash within this many ms of the start is a launch crash. */
    public long launchCrashInterval = 10000L;

    public long getLaunchCrashInterval() {
        return launchCrashInterval;
    }

    /** True when the settings list the crash's stack digest under exception_modules.ignore_stack_md5. */
    public boolean isCrashIgnored(String stackDigest) {
        JSONObject settings = ConfigReader.getSettings();
        JSONObject modules = settings == null ? null : settings.optJSONObject("exception_modules");
        JSONArray ignored = modules == null ? null : modules.optJSONArray("ignore_stack_md5");
        for (int i = 0; ignored != null && i < ignored.length(); i++) {
            if (stackDigest.equals(ignored.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
