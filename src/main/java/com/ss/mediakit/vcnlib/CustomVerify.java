/*
 * Uses reflection to look up a static verifyServerCertificates method that takes a byte[][] and
 * two Strings, and a result class that must have getStatus. It also exposes a native
 * initialisation hook.
 */
package com.ss.mediakit.vcnlib;

import java.lang.reflect.Method;

public class CustomVerify {
    public static Method verifyMethod;
    public static Class<?> resultClass;

    static {
        // Any failure is swallowed, so fields set before the failing step keep their values and
        // later ones stay null.
        try {
            Class<?> clazz = Class.forName("com.melveren.org.chromium.net.X509Util");
            verifyMethod = clazz.getMethod("verifyServerCertificates",
                    byte[][].class, String.class, String.class);

            resultClass = Class.forName("com.melveren.org.chromium.net.AndroidCertVerifyResult");
            resultClass.getMethod("getStatus");
        } catch (Exception ignored) {
        }
        Method method = verifyMethod;
    }

    public static void init() {
        _init();
    }

    private static final native void _init();
}
