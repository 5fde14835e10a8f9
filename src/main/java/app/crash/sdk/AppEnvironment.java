package app.crash.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Process-wide state of the crash SDK: the application context it was set up with, its runtime
 * settings and what the host tells about itself.
 */
public final class AppEnvironment {
    public static Context context;

    public static final CrashRuntime runtime = new CrashRuntime();

    /** What the host app hands in at start; null until then. */
    public static EnvInfo envInfo;

    private AppEnvironment() {
    }

    public static EnvInfo getEnvInfo() {
        return envInfo;
    }

    /**
     * The host app's identity for the crash SDK's requests.
     */
    public interface EnvInfo {
        /** The app's id (aid) its crash settings are keyed by. */
        String getAppKey();

        /** The common query parameters of the app's requests. */
        Map<String, String> getCommonParams();
    }
}
