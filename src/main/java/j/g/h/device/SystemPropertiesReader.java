/*
 * Reads an Android system property through the direct SystemProperties API. If that call throws,
 * it falls back to reflection on a lazily created SystemProperties instance.
 * IllegalArgumentException reaches the caller, and every other failure yields the empty string.
 */
package j.g.h.device;

import android.os.SystemProperties;

import java.lang.reflect.Method;

public class SystemPropertiesReader {
    /**
     * volatile supports the double-checked locking in getSystemPropertiesInstance.
     */
    public static volatile Object systemPropertiesInstance;

    public static String get(String key) throws IllegalArgumentException {
        String prop;
        try {
            prop = SystemProperties.get(key);
        } catch (Throwable e) {
            try {
                Object instance = getSystemPropertiesInstance();
                Class clazz = instance.getClass();
                Method getMethod = clazz.getMethod("get", String.class);
                prop = (String) getMethod.invoke(instance, key);
            } catch (IllegalArgumentException argumentException) {
                // Rethrown so that PropertyCache.getProperty, which declares it, passes it on to
                // its callers.
                throw argumentException;
            } catch (Throwable ignore) {
                prop = "";
            }
        }
        return prop;
    }

    public static final Object getSystemPropertiesInstance() {
        if (systemPropertiesInstance == null) {
            synchronized (SystemPropertiesReader.class) {
                if (systemPropertiesInstance == null) {
                    try {
                        Class<?> clazz = Class.forName("android.os.SystemProperties");
                        // If instantiation fails, the field stays null and is retried on the next
                        // call. Meanwhile instance.getClass() in get throws NullPointerException,
                        // which get turns into the empty string.
                        systemPropertiesInstance = clazz.newInstance();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
        return systemPropertiesInstance;
    }

}
