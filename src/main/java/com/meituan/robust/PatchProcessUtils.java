/*
 * Works out the name of the process this code runs in, caches it in a static field, and classifies
 * it as the main process or as the process ending in ":push". The lookup first asks
 * ActivityManager for the running process whose pid matches this one. It falls back to reading
 * /proc/<pid>/cmdline when that query fails or finds no match.
 */
package com.meituan.robust;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PatchProcessUtils {

    /**
     * Cached name; while it is null or empty, each call repeats the lookup until some path yields
     * a non-empty name.
     */
    private static String sCurProcessName;

    public static String getCurProcessName(Context context) {
        String name = sCurProcessName;
        if (TextUtils.isEmpty(name)) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // A null list or any other failure here is caught below and drops through to the
                // /proc fallback.
                for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
                    if (pi.pid == pid) {
                        name = pi.processName;
                        sCurProcessName = name;
                        return name;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no entry matched or the query threw; a null result is cached as well,
            // so the next call tries again.
            name = getCurProcessNameFromProc();
            sCurProcessName = name;

        }
        return name;
    }

    private static String getCurProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"),
                    "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // cmdline holds NUL-separated arguments, so read() returns 0 at the first NUL (or -1
            // at end) and only the process name is kept; ISO-8859-1 maps each byte to one char.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable e) {
            return null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        String procName = getCurProcessName(context);
       // Example: with package "com.app", the name "com.app" gives true, "com.app:push" gives
       // false through the colon check, and null gives false.
       boolean isMainProc = procName != null && procName.contains(":")?
               false: procName != null && procName.equals(context.getPackageName());
        return isMainProc;
    }

    public static boolean isMessageProcess(Context context){
        String procName = getCurProcessName(context);
        boolean isMessageProc = procName != null && procName.endsWith(":push");
        return  isMessageProc;
    }
}
