/*
 * Forwards log calls to the ALog class through reflection, so logging works only when that class
 * is on the classpath. getLogMethod resolves a static method taking two Strings by name and caches
 * the result, including null, in a shared map. invokeLog queries ALog's isInitSuccess until it
 * first returns true and then calls the resolved method statically with the tag and message.
 */
package app.log.bridge;

import app.hybrid.monitor.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ALogBridge {

    /**
     * Keyed by method name, such as "i", "d" or "e" as MonitorLogger passes them.
     */
    public static final HashMap<String, Method> methodCache = new HashMap<>();
    /**
     * Once set to true it is never reset, so isInitSuccess stops being queried.
     */
    public static boolean initSuccess = false;

    // Looks up a two-String logging method of ALog by reflection; misses are cached as null too
    public static Method getLogMethod(String paramString) {
        if (methodCache.containsKey(paramString)) {
            return methodCache.get(paramString);
        }
        Method method = null;
        try {
            // Class.forName runs only when the name is not yet in the cache.
            Class clazz = Class.forName("com.ss.android.agilelogger.ALog");
            method = CommonUtils.getMethodSafely(clazz, paramString, new Class[]{String.class, String.class});
        } catch (ClassNotFoundException ex) {
            CommonUtils.reportException(ex);
        }
        methodCache.put(paramString, method);
        return method;
    }

    // Logs only once ALog reports a successful init
    public static boolean invokeLog(Method method, String tag, String msg) {
        // While init has not succeeded, ALog is queried again on every call, invoking
        // isInitSuccess as a static method with no arguments.
        if (!initSuccess) try {
            Class clazz = Class.forName("com.ss.android.agilelogger.ALog");
            Method logMethod = CommonUtils.getMethodSafely(clazz, "isInitSuccess", null);
            logMethod.setAccessible(true);
            initSuccess = ((Boolean) logMethod.invoke(null, null)).booleanValue();
        } catch (ClassNotFoundException e) {
            CommonUtils.reportException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if (!initSuccess) {
            return false;
        }
        // A null method, as from a failed lookup, returns false without logging; any exception
        // from the call is reported and also gives false.
        if (method != null) try {
            method.invoke(null, new Object[]{tag, msg});
            return true;
        } catch (Throwable throwable) {
            CommonUtils.reportException(throwable);
        }
        return false;
    }
}
