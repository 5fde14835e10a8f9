package app.auth.carrier.invoke;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Calls a no-argument method of a system service by name, so that a method missing on this device
 * or a refused call gives null instead of an exception.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * The result of serviceName's method, or null when the context, the service or the method is
     * missing, or the call throws.
     */
    public static Object invoke(Context context, String serviceName, String methodName) {
        if (context == null) {
            return null;
        }
        try {
            Object service = context.getSystemService(serviceName);
            if (service == null) {
                return null;
            }
            Method method = service.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(service);
        } catch (Throwable e) {
            return null;
        }
    }
}
