/*
 * Reads one Android system property by key. It first tries the platform SystemProperties API. If
 * that throws, it calls a reflected get method on a SystemProperties instance that is created
 * lazily.
 */
package app.sysprops;

import android.os.SystemProperties;

import java.lang.reflect.Method;

/**
 * 读取系统属性, 直接调用失败时通过反射读取, 仍失败则返回空字符串
 */
public class SystemPropertyReader {
    /**
     * Cached reflective target. It stays null while creation fails, so getService tries again on
     * each call.
     */
    public Object service;

    public String getProperty(String key) throws IllegalArgumentException {
        String value = "";
        try {
            value = SystemProperties.get(key);
        } catch (Throwable e) {
            try {
                Object systemProperties = getService();
                Method getMethod = systemProperties.getClass().getMethod("get", String.class);
                value = (String) getMethod.invoke(systemProperties, key);
            } catch (IllegalArgumentException e1) {
                // Only an IllegalArgumentException from the reflective path reaches the caller. A
                // null service or any other failure leaves value unchanged.
                throw e1;
            } catch (Throwable ignored) {
            }

        }
        return value;
    }

    public final Object getService() {
        if (service == null) {
            synchronized (SystemPropertyReader.class) {
                if (service == null) {
                    try {
                        Class<?> cls = Class.forName("android.os.SystemProperties");
                        service = cls.newInstance();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return service;
    }

}
