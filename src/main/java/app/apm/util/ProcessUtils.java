/*
 * Reads process names from /proc/<pid>/cmdline. The no-argument form reads the current process and
 * stores the result in a shared static field, so later calls can skip the file. The pid form reads
 * the file on every call.
 */
package app.apm.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtils {
    public static String cachedProcessName;

    // Reads the current process name from /proc/<pid>/cmdline and caches it.
    public static String getProcessName() {
        // An empty cache counts as missing, so a failed read (cached as null) or an empty name is
        // read again on the next call.
        String name = cachedProcessName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        name = null;
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps every byte to one char, so decoding never fails on arbitrary bytes.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder(32);
            // Reading stops at the first NUL or at end of file, and cmdline separates arguments
            // with NUL, so only the first argument is kept.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            name = processName.toString();
        } catch (Throwable throwable) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable th) {
            }
        }
        cachedProcessName = name;
        // Callers get "" instead of null on failure, unlike with getProcessName(int).
        return name == null ? "" : name;
    }

    /**
     * The name of process pid as its /proc/<pid>/cmdline gives it (up to the first NUL), or null
     * when that can't be read.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder(32);
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable throwable) {
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable th) {
            }
        }
    }
}
