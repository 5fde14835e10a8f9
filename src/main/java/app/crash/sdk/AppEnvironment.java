package app.crash.sdk;

import android.content.Context;

import com.bytedance.crash.CrashType;

import app.crash.CrashRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import npth.crash.store.ReportChecker;

/**
 * Process-wide state of the crash SDK: the application context it was set up with, its runtime
 * settings and what the host tells about itself.
 */
public final class AppEnvironment {
    public static Context context;

    public static final CrashRuntime runtime = new CrashRuntime();

    /** What the host app hands in at start; null until then. */
    public static EnvInfo envInfo;

    /** When the crash SDK was started with the app, in ms. */
    public static long appStartTime;

    /** With the launch check on, a crash counts as a launch crash only after a launch was seen. */
    public static boolean launchCheckEnabled;
    public static int launchCount;

    /** The callbacks and filter the host registered. */
    public static final CrashRegistry.CallbackStore callbackCenter = CrashRegistry.callbackStore;

    /** The host's tags, added to every report. */
    public static final Tags tags = new Tags();

    /** The mini app the crash came from, when the host runs one. */
    public static String miniAppId;
    public static String miniAppVersion;

    private static final String BYTRACE_ID = UUID.randomUUID().toString();
    private static final DeviceInfo DEVICE_INFO = new DeviceInfo();

    private AppEnvironment() {
    }

    /**
     * The name of a crash's directory: its time and type, then "_oom" for an out-of-memory crash
     * and "_ignore" for an ignored one.
     */
    public static String buildCrashFileName(long time, CrashType type, boolean oom, boolean ignored) {
        return time + "_" + type.getName() + (oom ? "_oom" : "") + (ignored ? "_ignore" : "");
    }

    /** This process's trace id, the same in all its reports. */
    public static String getBytraceId() {
        return BYTRACE_ID;
    }

    public static DeviceInfo getDeviceInfo() {
        return DEVICE_INFO;
    }

    public static ReportChecker getReportChecker() {
        return ReportChecker.instance;
    }

    /** The common param of the host's requests under name, or null. */
    public static String getCommonParam(String name) {
        Map<String, String> params = envInfo == null ? null : envInfo.getCommonParams();
        return params == null ? null : params.get(name);
    }

    public static final class Tags {
        private final Map<String, String> tagMap = new ConcurrentHashMap<>();

        public Map<String, String> getTagMap() {
            return tagMap;
        }
    }

    /** The device id the host registered, as its requests carry it. */
    public static final class DeviceInfo {
        public String getDeviceId() {
            return getCommonParam("device_id");
        }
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
