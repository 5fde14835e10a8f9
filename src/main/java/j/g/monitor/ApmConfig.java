/*
 * Holds process-wide APM state in static fields: the app context, debug, start and foreground
 * flags, report params, headers, the HTTP service and several timestamps. Several values are
 * filled lazily: the process name on first need, the first-seen time on first call, the app start
 * time by init, and minTimestamp as the smallest positive value passed in. getDurationBucket
 * measures from appStartTime, so init should run before it. isMainProcess caches a true result and
 * otherwise recomputes it from the process name.
 */
package j.g.monitor;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import app.params.CommonParams;
import app.params.EmptyParams;
import app.apm.util.ProcessUtils;

import com.bytedance.apm.net.DefaultHttpServiceImpl;
import com.bytedance.services.apm.api.IHttpService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApmConfig {
    /**
     * Must be set for isMainProcess to compare the process name against the package name.
     */
    public static Context appContext;
    public static boolean debugEnabled;
    public static boolean started;
    public static long firstSeenTime;
    public static long lastReportTime;
    public static long minTimestamp;
    public static String processName;
    public static long appStartTime;
    public static boolean mainProcess;
    public static boolean reportEnabled;
    public static boolean foreground;
    public static List<String> tags;
    public static RostrumAction reportParams;
    public static String appVersion;
    public static JSONObject extraInfo = new JSONObject();
    public static CommonParams logSink = new EmptyParams();
    public static Map<String, String> headers = Collections.emptyMap();
    public static IHttpService httpService = new DefaultHttpServiceImpl();
    public static long firstSeenMillis = -1;
    public static volatile int cachedValue = -1;
    public static boolean collecting = true;
    /**
     * True when the APM start also runs its init task on the APM executor.
     */
    public static boolean initTaskEnabled;
    /**
     * Nanoseconds the APM start took, when the APM times its own start.
     */
    public static long mainHandler;

    /**
     * Zero means no timestamp yet, and non-positive input is ignored; for example, calls with 500,
     * 300, 800 and -1 leave minTimestamp at 300.
     */
    public static void updateMinTimestamp(long timestamp) {
        if (timestamp <= 0) {
            return;
        }
        if (minTimestamp == 0) {
            minTimestamp = timestamp;
        } else if (timestamp < minTimestamp) {
            minTimestamp = timestamp;
        }
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getProcessName() {
        // The lookup repeats on every call for as long as it keeps returning null or empty.
        if (TextUtils.isEmpty(ApmConfig.processName)) {
            ApmConfig.processName = ProcessUtils.getProcessName(Process.myPid());
        }
        return ApmConfig.processName;
    }

    public static synchronized RostrumAction getReportParams() {
        return reportParams;
    }

    public static synchronized Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 首次调用时记录当前时间
     */
    public static long getFirstSeenTime() {
        // -1 means not yet recorded, so the first call fixes the value returned by every later
        // call.
        if (firstSeenMillis == -1) {
            firstSeenMillis = System.currentTimeMillis();
        }
        return firstSeenMillis;
    }

    /**
     * The app's start time, taken once when the Application's onCreate ends.
     */
    public static void init() {
        if (appStartTime == 0) {
            appStartTime = System.currentTimeMillis();
        }
    }

    /**
     * A collector has started; from here on the APM counts as started.
     */
    public static void onCollectorStarted() {
        started = true;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 按距 appStartTime 的时长分桶
     *
     * @return 桶
     */
    public static String getDurationBucket(long timeStamp) {
        // Upper bounds are exclusive: with appStartTime 1,000,000 and timestamp 1,045,000 the
        // duration is 45,000 ms, which gives "30s - 1min"; if appStartTime is still 0, the raw
        // epoch timestamp is measured and lands in "1h - ".
        long duration = timeStamp - ApmConfig.appStartTime;
        if (duration < 30000) {
            return "0 - 30s";
        }
        if (duration < 60000) {
            return "30s - 1min";
        }
        if (duration < 120000) {
            return "1min - 2min";
        }
        if (duration < 300000) {
            return "2min - 5min";
        }
        if (duration < 600000) {
            return "5min - 10min";
        }
        if (duration < 1800000) {
            return "10min - 30min";
        }
        if (duration < 3600000) {
            return "30min - 1h";
        }
        return "1h - ";
    }

    public static boolean isMainProcess() {
        // Only a cached true returns early; a false result is worked out again on each call.
        if (mainProcess) {
            return true;
        }
        // Without a context there is no package name to compare, so this falls back to the looser
        // colon-only check.
        if (ApmConfig.appContext == null) {
            return isMainProcessOrUnknown();
        }
        String processName = getProcessName();
        // A colon marks a secondary process such as "pkg:push"; otherwise the name must equal the
        // package name, and a null name counts as not main.
        if (processName != null && processName.indexOf(':') != -1) {
            mainProcess = false;
        } else {
            mainProcess = (processName != null ? processName.equals(ApmConfig.appContext.getPackageName()) : false);
        }
        return mainProcess;
    }

    /**
     * 进程名未知时，假定为主进程
     */
    public static boolean isMainProcessOrUnknown() {
        if (mainProcess) {
            return true;
        }
        String processName = getProcessName();
        // Here a null name counts as the main process, unlike in isMainProcess.
        return (processName == null || processName.indexOf(':') == -1);
    }
}
