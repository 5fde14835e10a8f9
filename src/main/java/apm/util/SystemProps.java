/*
 * Reads Android system properties. It first calls android.os.SystemProperties.get, looked up by
 * reflection once and cached in getPropMethod. If that call fails or returns an empty value, it
 * runs the getprop command and reads the first line of its output. isOppo checks the device
 * manufacturer.
 */
package apm.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import app.util.CommonUtils;

public class SystemProps {
    public static boolean ready;
    public static boolean flag;
    public static String cachedValue;
    public static Method getPropMethod;

    public static String getSystemProperty(String key) {
        BufferedReader input = null;
        String line = "";
        String value;
        try {
            if (getPropMethod == null) {
                Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");
                getPropMethod = systemPropertiesCls.getMethod("get", String.class);
            }
            value = (String) getPropMethod.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        // fall back to the getprop command
        try {
            // If exec or readLine throws, the method returns the empty string set at the start.
            // readLine returns null when the command prints nothing, and that null is then
            // returned.
            Process p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            p.destroy();
        } catch (Throwable t) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable t) {
                }
            }
        }
        return line;
    }

    public static boolean isOppo() {
        String value = Build.MANUFACTURER;
        // True for any manufacturer string that contains oppo in any letter case.
        return !TextUtils.isEmpty(value) && CommonUtils.containsIgnoreCase(value, "oppo");
    }
}
