/*
 * Finds the current process's name and whether it is the app's main process. getProcessName keeps
 * the first name it finds in a static field. It looks the pid up in ActivityManager's
 * running-process list first, then falls back to reading /proc/<pid>/cmdline.
 * isMainProcessWithState lets the shared processState value short-circuit the name check.
 */
package app.net.boe;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.bytedance.common.utility.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.StringUtils;

public class ProcessUtils {

    public static String cachedProcessName = null;
    public static AtomicInteger processState = new AtomicInteger(0);

    public static String getProcessName(Context context) {
        if (!StringUtils.isEmptyString(cachedProcessName)) {
            return cachedProcessName;
        }
        try {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception here, including one from a null process list, falls through to the
            // /proc read.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    Logger.debug();
                    return cachedProcessName = process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String processName = null;
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments. ISO-8859-1 maps each byte to one char, and
            // the loop stops at the first NUL (read returns 0) or at end of stream, leaving just
            // the process name.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder processNameBuilder = new StringBuilder();
            int value;
            while ((value = reader.read()) > 0) {
                processNameBuilder.append((char) value);
            }
            Logger.debug();
            processName = processNameBuilder.toString();
        } catch (Throwable t) {
            // ignored
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                // ignored
            }
        }
        // This stores null when both lookups failed.
        cachedProcessName = processName;
        return processName;
    }

    /**
     * 判断当前进程是否为主进程
     *
     * @param context Context
     * @return 当前进程是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A name containing ':', as secondary processes have, gives false. Otherwise the name must
        // equal the package name exactly, and a null name gives false.
        return processName != null && processName.contains(":") ? false : processName != null && processName.equals(context.getPackageName());
    }

    public static boolean isMainProcessWithState(Context context) {
        Logger.debug();
        // Only 1 and 2 are taken as final answers; 0 and any other value recompute from the
        // process name.
        int procesState = ProcessUtils.processState.get();
        switch (procesState) {
            case 0:// 初始状态
                return isMainProcess(context);
            case 1:// 当前进程为主进程
                return true;
            case 2:// 当前进程不是主进程
                return false;
            default:// 默认是否为主进程
                return isMainProcess(context);
        }
    }

}
