/*
 * Finds the current process name and decides whether it is the app's main process. The name is
 * looked up by pid among the ActivityManager's running processes. If that fails, it is read from
 * /proc/<pid>/cmdline. The result is kept in a static field so later calls return it directly.
 */
package app.sysprops;

import android.app.ActivityManager;
import android.content.Context;

import com.bytedance.common.utility.Logger;

import app.hybrid.monitor.util.CommonUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class WsUtils {

    public static String processName;

    /**
     * 获取当前进程名, 结果会被缓存
     */
    public static String getProcessName(Context context) {
        if (!CommonUtils.isEmptyString(processName)) {
            return processName;
        }

        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            // A null process list throws here and is caught below, which sends control to the
            // cmdline fallback.
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    Logger.debug();
                    processName = appProcess.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 从 /proc/<pid>/cmdline 读取进程名
        BufferedReader cmdLineReader = null;
        try {
            cmdLineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // read returns 0 at the first NUL separator and -1 at end of stream, so only the first
            // cmdline entry is kept. iso-8859-1 maps each byte to exactly one char.
            while ((c = cmdLineReader.read()) > 0) {
                processName.append((char) c);
            }
            Logger.debug();
            WsUtils.processName = processName.toString();
            return WsUtils.processName;
        } catch (Throwable ignored) {
        } finally {
            if (cmdLineReader != null) {
                try {
                    cmdLineReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Clearing the cache on failure makes the next call try both lookups again.
        processName = null;
        return null;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        boolean  isMainProcess = false;
        // A colon marks a secondary process, so "pkg:remote" gives false. Otherwise the name must
        // equal the package name exactly.
        if(processName != null && processName.contains(":")){
            isMainProcess = false;
        }else {
            isMainProcess = processName != null && processName.equals(context.getPackageName());
        }
        return isMainProcess;
    }

    /**
     * Applies the same rule to a given name, without any lookup.
     */
    public static boolean isMainProcessName(Context context,String processName) {
        boolean  isMainProcess = false;
        if(processName != null && processName.contains(":")){
            isMainProcess = false;
        }else {
            isMainProcess = processName != null && processName.equals(context.getPackageName());
        }
        return isMainProcess;
    }
}
