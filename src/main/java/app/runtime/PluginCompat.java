package app.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件兼容类
 */
public class PluginCompat {

    /**
     * Holds the name once a lookup produces a non-empty value. A null or empty value makes the
     * next call look it up again.
     */
    public static String processName;
    public static List<String> processNames = new CopyOnWriteArrayList<>();


    public static final String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If getRunningAppProcesses returns null, the loop throws. The catch then falls
            // through to reading /proc.
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : am.getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == pid) {
                    processName = runningAppProcessInfo.processName;
                    return processName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        BufferedReader reader = null;
        // This local shadows the static field, which is assigned only after reading finishes.
        String processName = null;
        try {
            // Arguments in cmdline are NUL-separated, and read() > 0 stops at the first 0 byte or
            // at end of stream, so only the process name is kept. ISO-8859-1 maps each byte to one
            // char.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder processNameBuilder = new StringBuilder();
            int c;
            while ((c = reader.read()) > 0) {
                processNameBuilder.append((char) c);
            }
            processNameBuilder.toString();
            processName = processNameBuilder.toString();
        } catch (Throwable throwable) {
            // the process name stays null when /proc cannot be read
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        PluginCompat.processName = processName;
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A name with ':' is a secondary process of the app. An unknown (null) name also counts as
        // not main.
        if (processName != null && processName.contains(":")) {
            return false;
        }
        if (processName != null && processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }



    /**
     * Whether this process should load (and so optimize) a freshly installed plugin's dex before
     * Android 8 does it on first use: only the main process of a supported device does.
     */
    public static boolean shouldLoadDex(Context context) {
        return isCompatible(context) && isMainProcess(context);
    }

    /** The lowest and highest Android API levels the plugin framework's hooks support. */
    public static final int MIN_SUPPORTED_SDK = Build.VERSION_CODES.LOLLIPOP;
    public static final int MAX_SUPPORTED_SDK = 35;

    /**
     * Whether plugins can be installed and loaded here: there is a context and the device's
     * Android version is one the framework's hooks support.
     */
    public static boolean isCompatible(Context context) {
        return context != null
                && Build.VERSION.SDK_INT >= MIN_SUPPORTED_SDK
                && Build.VERSION.SDK_INT <= MAX_SUPPORTED_SDK;
    }
}
