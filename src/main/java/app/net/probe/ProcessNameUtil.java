/*
 * Finds the name of the current process and classifies the process from it. getProcessName tries
 * four sources in order: a name set on WebViewLoadContext, the cached value, the ActivityManager
 * list matched by pid, and /proc/<pid>/cmdline. Only the last two write cachedProcessName. The
 * three predicates each call getProcessName and test the returned string, so they share its cache.
 */
package app.net.probe;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import webview.adblock.WebViewLoadContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class ProcessNameUtil {
    static private List<String> otherProcessPrivilegedDataPrefixList = new ArrayList<String>();
    /**
     * Filled by getProcessName. Null or empty counts as unset, so the lookup runs again on the
     * next call.
     */
    public static String cachedProcessName = null;

    public static String getProcessName(Context context) {
        String logPrefixSetByWebView = null;
        synchronized (WebViewLoadContext.class) {
            logPrefixSetByWebView = WebViewLoadContext.sdkVersionName;
        }
        // A non-empty WebView-set value wins over the cache and is never stored in it.
        if (!TextUtils.isEmpty(logPrefixSetByWebView)) {
            return logPrefixSetByWebView;
        }
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // If the list is null or any call throws, the exception is printed and the cmdline
            // fallback runs.
            for (ActivityManager.RunningAppProcessInfo procInfo :
                    am.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    String processName = procInfo.processName;
                    WebViewLogger.logVerbose("Process", "processName = " + processName);
                    cachedProcessName = procInfo.processName;
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String processName = null;

        BufferedReader cmdlineReader = null;
        try {
            // cmdline holds the process name, then NUL-separated arguments. ISO-8859-1 turns each
            // byte into exactly one char.
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"),
                    "iso-8859-1"));
            int c = 0;
            StringBuilder processNameSb = new StringBuilder();
            // Stops at the first NUL (0) or at end of stream (-1). For example, the bytes a, p, p,
            // 0, x give "app".
            while ((c = cmdlineReader.read()) > 0) {
                processNameSb.append((char) c);
            }
            processName = processNameSb.toString();
            WebViewLogger.logVerbose("Process", "get processName = " + processName);
        } catch (Throwable e) {
            //ignore
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                }
            }
        }
        // If reading failed, null is cached. The empty check above treats null as unset, so the
        // next call retries.
        cachedProcessName = processName;
        return processName;
    }

    /**
     * True when "privileged_process" appears anywhere in the name. A null name gives false;
     * isSandboxedProcess follows the same pattern.
     */
    public static boolean isPrivilegedProcess(Context context) {
        String processName = ProcessNameUtil.getProcessName(context);
        if (processName != null &&
                processName.contains("privileged_process")) {
            return true;
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        boolean isMain = false;
        String processName = ProcessNameUtil.getProcessName(context);
        // A colon marks a secondary process such as "pkg:remote". Otherwise the name must equal
        // the package name exactly; a null name gives false.
        if (processName != null && processName.contains(":")) {
            isMain = false;
        } else {
            if ((processName != null) && processName.equals(context.getPackageName())) {
                isMain = true;
            }
        }
        return isMain;
    }

    public static boolean isSandboxedProcess(Context context) {
        String processName = ProcessNameUtil.getProcessName(context);
        if (processName != null &&
                processName.contains("sandboxed_process")) {
            return true;
        }
        return false;
    }
}
