/*
 * Static cache of app and device values used in reports. Most are read through
 * ApmConfig.getReportParams() or ApmConfig.getProcessName(). Some getters fill a cache field on
 * first use, checking again under the AppInfo2 class lock. Others (aid, device id, session id,
 * session duration) read fresh on every call. getCommonParams gathers these into one shared
 * parameter map, and isMainProcess builds on getProcessName.
 */
package apm.core.info;

import android.os.Build;
import android.text.TextUtils;

import apm.DefaultHostInfo;
import apm.host.HostInfo;
import apm.util.AppContext;
import j.g.monitor.RostrumAction;
import j.g.monitor.ApmConfig;
import app.params.CommonParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AppInfo2 extends AppContext {

    public static String sessionId;
    public static String cachedAppName;
    public static int cachedAid = -1;
    public static int cachedVersionCode = -1;
    public static Boolean cachedIsMainProcess;
    public static String cachedProcessName;
    public static String cachedChannel;
    public static String cachedVersionName;
    /**
     * Zero or less means not yet recorded; getSessionStartTime fills it on first use.
     */
    public static long cachedSessionStartTime = 0;
    public static long cachedDurationMs = -1;
    public static long cachedAppStartTime = -1;
    public static int cachedUpdateVersionCode = -1;
    public static JSONObject cachedExtraInfo = null;
    public static Map<String, String> cachedCommonParams;

    /**
     * The host the APM code reports for; the default host reads its values from ApmConfig.
     */
    public static HostInfo hostInfo = new DefaultHostInfo();
    public static ApmConfig apmConfig;

    public static JSONObject getExtraInfo() {

        // A null result is not cached, so the next call fetches again.
        if (cachedExtraInfo == null) {
            synchronized (AppInfo2.class) {
                if (cachedExtraInfo == null) {
                    // The cast throws ClassCastException unless hostInfo is a DefaultHostInfo, and
                    // requireNonNull throws on null; the value is otherwise unused, and every
                    // ApmConfig read in this class is preceded by this same check.
                    Objects.requireNonNull((DefaultHostInfo) hostInfo);
                    RostrumAction params = ApmConfig.getReportParams();
                    cachedExtraInfo = params != null ? params.extra : null;
                }
            }

        }
        return cachedExtraInfo;
    }

    public static int getAid() {
        Objects.requireNonNull((DefaultHostInfo) hostInfo);
        RostrumAction params = ApmConfig.getReportParams();
        return params != null ? params.errorCode : 0;
    }

    public static String getVersionName() {

        // Null and empty both count as unset, so an empty value is fetched again on every call.
        if (TextUtils.isEmpty(cachedVersionName)) {
            synchronized (AppInfo2.class) {
                if (TextUtils.isEmpty(cachedVersionName)) {
                    Objects.requireNonNull((DefaultHostInfo) hostInfo);
                    RostrumAction params = ApmConfig.getReportParams();
                    cachedVersionName = params != null ? params.ip : null;
                }
            }
        }
        return cachedVersionName;
    }

    public static String getChannel() {

        // When params are missing, the cache stays null and the next call tries again.
        if (cachedChannel == null) {
            synchronized (AppInfo2.class) {
                if (cachedChannel == null) {
                    Objects.requireNonNull((DefaultHostInfo) hostInfo);
                    RostrumAction params = ApmConfig.getReportParams();
                    cachedChannel = params != null ? params.message : null;
                }
            }
        }
        return cachedChannel;
    }

    public static String getDeviceId() {
        Objects.requireNonNull((DefaultHostInfo) hostInfo);
        RostrumAction params = ApmConfig.getReportParams();
        return params != null ? params.serviceName : null;
    }

    public static String getProcessName() {

        if (cachedProcessName == null) {
            synchronized (AppInfo2.class) {
                if (cachedProcessName == null) {
                    Objects.requireNonNull((DefaultHostInfo) hostInfo);
                    cachedProcessName = ApmConfig.getProcessName();
                }
            }
        }
        return cachedProcessName;
    }

    public static long getSessionStartTime() {

        if (cachedSessionStartTime <= 0) {
            // The first call's wall-clock time becomes the session start, and later calls return
            // it unchanged; getAppStartTime below works the same way with a negative sentinel.
            cachedSessionStartTime = System.currentTimeMillis();
        }
        return cachedSessionStartTime;
    }

    public static String getSessionId() {

        Objects.requireNonNull((DefaultHostInfo) hostInfo);
        RostrumAction params = ApmConfig.getReportParams();
        String sessionId = null;
        // The result is null unless both the report params and ApmConfig.logSink exist; the id
        // itself comes from logSink.
        if (params != null) {
            CommonParams provider = ApmConfig.logSink;
            if (provider != null) {
                sessionId = provider.getSessionId();
            }
        }
        return sessionId;
    }

    public static long getAppStartTime() {

        if (cachedAppStartTime < 0) {
            cachedAppStartTime = System.currentTimeMillis();
        }
        return cachedAppStartTime;
    }


    public static int getVersionCode() {

        // Minus one marks unset. When params are missing, 0 is stored, so later calls return 0
        // without trying again.
        if (cachedVersionCode == -1) {
            synchronized (AppInfo2.class) {
                if (cachedVersionCode == -1) {
                    Objects.requireNonNull((DefaultHostInfo) hostInfo);
                    RostrumAction recordParams = ApmConfig.getReportParams();
                    cachedVersionCode = recordParams != null ? recordParams.statusCode : 0;
                }
            }
        }
        return cachedVersionCode;
    }

    public static Map<String, String> getCommonParams() {
        // The fixed keys are filled once. device_id, the debug level and the header entries below
        // are written into this same map on every call, so all callers share one mutable instance.
        if (cachedCommonParams == null) {
            cachedCommonParams = new HashMap<>();
            cachedCommonParams.put("aid", String.valueOf(getAid()));
            cachedCommonParams.put("os", "Android");
            cachedCommonParams.put("device_platform", "android");
            cachedCommonParams.put("os_api", "" + android.os.Build.VERSION.SDK_INT);
            cachedCommonParams.put("update_version_code", String.valueOf(getVersionCode()));
            cachedCommonParams.put("version_code", getVersionName());
            cachedCommonParams.put("channel", getChannel());
            cachedCommonParams.put("device_model", android.os.Build.MODEL);
            cachedCommonParams.put("device_brand", android.os.Build.BRAND);
        }
        cachedCommonParams.put("device_id", getDeviceId());

        // Once added, _log_level stays in the cached map even if isEnabled later turns false,
        // because nothing here removes it.
        if (AppContext.isEnabled()) {
            cachedCommonParams.put("_log_level", "debug");
        }

        try {
            Objects.requireNonNull((DefaultHostInfo) hostInfo);
            RostrumAction params = ApmConfig.getReportParams();
            Map<String, String> headers = params != null ? params.headers : null;

            // Header entries are copied last, so a header with the same name as a built-in key
            // such as os replaces it. Any failure while reading them is ignored and the map is
            // returned as it is.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    cachedCommonParams.put(header.getKey(), header.getValue());
                }
            }
        } catch (Throwable ignored) {
        }
        return cachedCommonParams;
    }

    public static int getUpdateVersionCode() {

        if (cachedUpdateVersionCode == -1) {
            synchronized (AppInfo2.class) {
                if (cachedUpdateVersionCode == -1) {
                    Objects.requireNonNull((DefaultHostInfo) hostInfo);
                    RostrumAction recordParams = ApmConfig.getReportParams();
                    cachedUpdateVersionCode = recordParams != null ? recordParams.statusCode : 0;
                }
            }
        }
        return cachedUpdateVersionCode;
    }

    public static long getSessionDurationMs() {

        // Returns logSink.getServerTime() when both params and logSink exist, and 0 otherwise.
        Objects.requireNonNull((DefaultHostInfo) hostInfo);
        RostrumAction params = ApmConfig.getReportParams();
        long sessionDurationMs = 0;
        if (params != null) {
            CommonParams provider = ApmConfig.logSink;
            if (provider != null) {
                sessionDurationMs = provider.getServerTime();
            }
        }
        return sessionDurationMs;
    }

    public static boolean isMainProcess() {
        if (cachedIsMainProcess == null) {
            synchronized (AppInfo2.class) {
                if (cachedIsMainProcess == null) {
                    String currentProcessName = getProcessName();
                    // A process name containing a colon, such as pkg:remote, gives false.
                    // Otherwise the name must equal the package name, and a null name also gives
                    // false. The answer is cached for later calls.
                    if (currentProcessName != null && currentProcessName.contains(":")) {
                        cachedIsMainProcess = Boolean.FALSE;
                    } else {
                        cachedIsMainProcess = Boolean.valueOf(currentProcessName != null && currentProcessName.equals(application.getPackageName()));
                    }
                }
            }
        }
        return cachedIsMainProcess.booleanValue();
    }
    
}
