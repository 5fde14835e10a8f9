/*
 * Static helpers that identify the running process and probe the device's vendor ROM, caching each
 * answer in static fields. getProcessName tries the activity manager's list of running processes
 * first and falls back to reading /proc/<pid>/cmdline; isMainProcess builds on it. getEmuiVersion
 * and isMiui each probe a system property or class once and then reuse the result.
 */
package utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.hybrid.monitor.util.CommonUtils;
import com.bytedance.common.utility.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

@SuppressLint({
        "NewApi",
        "CI_InlinedApi",
        "CI_NewApi",
        "InlinedApi"
})
public final class ProcessInfo {

    // The checked flags record that a probe already ran, so an empty or negative result is not
    // probed again.
    public static boolean isMiui;
    public static boolean miuiChecked;
    public static String emuiVersion;
    public static volatile boolean emuiChecked;
    public static String cachedProcessName;

    public static String getProcessName(Context context) {
        String cached = cachedProcessName;
        // A non-empty cached name is returned without asking the system.
        if (!CommonUtils.isEmptyString(cached)) {
            return cached;
        }
        try {
            int myPid = android.os.Process.myPid();
            ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception from this lookup is caught below, and control then falls through to
            // the /proc fallback.
            for (ActivityManager.RunningAppProcessInfo next : systemService.getRunningAppProcesses()) {
                if (next.pid == myPid) {
                    Logger.debug();
                    cachedProcessName = next.processName;
                    return next.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fall back to the kernel's view of this process
        BufferedReader bufferedReader = null;
        String processName = null;
        try {
            // cmdline holds the process name followed by a NUL byte. ISO-8859-1 maps each byte to
            // one char, and read <= 0 stops the loop both at NUL (0) and at end of stream (-1).
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            while (true) {
                int read = bufferedReader.read();
                if (read <= 0) {
                    break;
                }
                sb.append((char) read);
            }
            Logger.debug();
            processName = sb.toString();
        } catch (Throwable e) {
            // If opening the file failed, the reader is null and null is cached and returned. If
            // reading failed after opening, processName is still null, the reader is closed below
            // and null is returned.
            if (bufferedReader == null) {
                cachedProcessName = processName;
                return processName;
            }
        }
        try {
            bufferedReader.close();
        } catch (Exception ignored) {
        }
        cachedProcessName = processName;
        return processName;
    }


    public static String getEmuiVersion() {
        if (!CommonUtils.isEmptyString(emuiVersion)) {
            return emuiVersion;
        }
        if (!emuiChecked) {
            String version;
            try {
                // SystemProperties is a hidden platform class, so it is reached by reflection, and
                // invoke takes a null receiver because get is static. On any failure,
                // CommonUtils.getSystemProperty is tried instead.
                version = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                        .invoke(null, "ro.build.version.emui");
            } catch (Throwable e) {
                Logger.e("SystemPropertiesUtils", "android.os.SystemProperties reflect fail.", e);
                version = CommonUtils.getSystemProperty("ro.build.version.emui");
            }
            emuiVersion = version;
            emuiChecked = true;
        }
        return emuiVersion;
    }

    // Checks for a marker substring in Build.DISPLAY, or an exact match of Build.USER. The two
    // literals differ in letter case.
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return (!CommonUtils.isEmptyString(display) && display.indexOf("Flyme") >= 0) ||
                (!CommonUtils.isEmptyString(Build.USER) && Build.USER.equals("flyme"));
    }

    // True only for a non-null name with no ':' that equals the package name. For package "x", the
    // name "x" passes and "x:push" fails.
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        return (processName == null || !processName.contains(":")) &&
                processName != null &&
                processName.equals(context.getPackageName());
    }


    public static boolean isMiui() {
        // Only the presence of the class decides the result. miuiChecked is set in both branches,
        // so a missing class is not looked up again.
        if (!miuiChecked) {
            try {
                Class.forName("miui.os.Build");
                isMiui = true;
                miuiChecked = true;
            } catch (Exception e) {
                miuiChecked = true;
            }
        }
        return isMiui;
    }
}
