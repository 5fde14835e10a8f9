/*
 * Works out whether the calling process is the app's main process, and caches the process name in
 * a static field after the first lookup that finds one. The name comes from the ActivityManager's
 * running-process list, matched by pid. If that fails or finds nothing, it is read from
 * /proc/<pid>/cmdline instead. The process counts as main only when its name has no colon and
 * equals the package name.
 */
package account.token;

import android.app.ActivityManager;
import android.content.Context;

import com.bytedance.common.utility.Logger;

import app.hybrid.monitor.util.CommonUtils;
import app.timing.ErrorLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Utility class to determine whether the current process is the main process.
 */
public class ProcessUtils {

    /**
     * Cached process name; while it stays null or empty, each call repeats the whole lookup.
     */
    public static String processName = null;

    public static boolean isMainProcess(final Context context) {
        if (CommonUtils.isEmptyString(processName)) {
            String tempProcessName = null;
            boolean found = false;
            try {
                final int pId = android.os.Process.myPid();
                ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                // Any exception here, including one from a null process list, is logged and leads
                // to the /proc fallback.
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : manager.getRunningAppProcesses()) {
                    if (runningAppProcessInfo.pid == pId) {
                        Logger.debug();
                        tempProcessName = runningAppProcessInfo.processName;
                        processName = tempProcessName;
                        found = true;
                        break;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
            // Fall back to reading the process name from /proc
            if (!found) {
                tempProcessName = null;

                BufferedReader mBufferedReader = null;
                try {
                    int pId = android.os.Process.myPid();
                    mBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pId + "/cmdline"),
                            "iso-8859-1"));

                    StringBuilder builder = new StringBuilder();
                    int c;
                    // read() returns 0 at the NUL that separates cmdline arguments and -1 at end
                    // of stream, so only the first argument, the process name, is kept.
                    while ((c = mBufferedReader.read()) > 0) {
                        builder.append((char) c);
                    }
                    tempProcessName = builder.toString();
                    Logger.debug();
                } catch (Throwable t) {
                    ErrorLogger.logError(t);
                } finally {
                    if (mBufferedReader != null) {
                        try {
                            mBufferedReader.close();
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                        }
                    }
                }

                // Stores whatever was read, which stays null if the file could not be opened, so a
                // later call tries again.
                processName = tempProcessName;
            }
        }
        boolean main;
        // A name such as "pkg:push" is never main; a name without a colon is main only if it
        // equals getPackageName(), and a null name gives false.
        if (processName != null && processName.contains(":")) {
            main = false;
        } else {
            main = processName != null && processName.equals(context.getPackageName());
        }
        return main;
    }
}
