/*
 * Finds the current process name and caches it in a static field. It first looks for its own pid
 * in ActivityManager's list of running processes. If that finds nothing or throws, it reads
 * /proc/<pid>/cmdline instead. The result is cached even when it is null.
 */
package app.push.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import app.hybrid.monitor.util.CommonUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessNameResolver {

    public static String cachedProcessName;

    public static String getProcessName(Context context) {
        // Only a non-empty cached name is reused, so a null or empty result is worked out again on
        // the next call.
        if (!CommonUtils.isEmptyString(cachedProcessName)) {
            return cachedProcessName;
        }
        String processName;
        try {
            int myPid = Process.myPid();
            // A null process list throws inside the loop; the exception is caught and the file
            // fallback runs.
            for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
                if (appProcess.pid == myPid) {
                    cachedProcessName = appProcess.processName;
                    return cachedProcessName;
                }
            }
        } catch (Throwable th) {
        }
        // fall back to reading the process name from /proc/<pid>/cmdline
        processName = null;
        BufferedReader cmdlineReader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes come through unchanged.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName1 = new StringBuilder();
            // Stops at the first NUL byte or at end of stream; for cmdline bytes "pkg:push\0" the
            // result is "pkg:push".
            while ((c = cmdlineReader.read()) > 0) {
                processName1.append((char) c);
            }
            processName = processName1.toString();
        } catch (Throwable th) {
        }

        // A null reader means the file could not be opened, so processName is still null and null
        // is cached.
        if (cmdlineReader == null) {
            cachedProcessName = processName;
            return processName;
        }

        try {
            cmdlineReader.close();
        } catch (Exception ignored) {
        }
        cachedProcessName = processName;
        return processName;
    }
}
