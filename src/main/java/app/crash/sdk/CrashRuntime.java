package app.crash.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.crash.runtime.ConfigManager;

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
}
