/*
 * Reaches Android's hidden ActivityThread by reflection to build LoadedApk objects for an
 * ApplicationInfo and to inspect or prune the process's LoadedApk cache. Every reflective path
 * first goes through getCurrentActivityThread, which caches the ActivityThread instance in a
 * static field after the first non-null lookup. createLoadedApk also caches CompatibilityInfo's
 * default instance before calling getPackageInfoNoCheck. Failures are logged through ErrorLogger
 * and surface as null returns rather than exceptions.
 */
package app.runtime;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.reflect.FieldUtils;
import app.reflect.MethodUtils;
import app.timing.ErrorLogger;

public class ActivityThreadHelper {

    public static Class activityThreadClass; //android.app.ActivityThread
    public static Object activityThread; //android.app.ActivityThread实例
    /** android.content.res.CompatibilityInfo and its DEFAULT_COMPATIBILITY_INFO, looked up once. */
    public static Class compatibilityInfoClass;
    public static Object defaultCompatibilityInfo;

    /**
     * 创建LoadApk信息
     *
     * @param packageInfo 待加载的插件apk的信息
     * @return LoadedApk对象
     */
    public static Object createLoadedApk(final ApplicationInfo packageInfo) {
        Object loadedApk = null;
        try {
            //android.app.ActivityThread
            final Object activityThread = getCurrentActivityThread();
            // The two arguments must follow getPackageInfoNoCheck's parameter order: the
            // ApplicationInfo, then the CompatibilityInfo.
            Object[] args = new Object[2];
            args[0] = packageInfo;
            // lazily resolve CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO
            if (defaultCompatibilityInfo == null) {
                try {
                    if (compatibilityInfoClass == null) {
                        try {
                            compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
                        } catch (ClassNotFoundException e) {
                        }
                    }
                    // Cached here, so the reflective lookup repeats only while
                    // the cached value is still null.
                    defaultCompatibilityInfo = FieldUtils.readStaticField(compatibilityInfoClass, "DEFAULT_COMPATIBILITY_INFO");
                } catch (IllegalAccessException e) {
                }
            }
            args[1] = defaultCompatibilityInfo;

            //android.app.ActivityThread#getPackageInfoNoCheck(ApplicationInfo,CompatibilityInfo)
            loadedApk = MethodUtils.invokeMethod(activityThread, "getPackageInfoNoCheck", args);
            String message = "ActivityThreadHelper createLoadedApk, " + packageInfo + " >> " + loadedApk;
        } catch (Exception e3) {
            ErrorLogger.logError("mira/load", "ActivityThreadHelper createLoadedApk failed.", e3);
        }
        // Null when any step above threw; the exception is only logged.
        return loadedApk;
    }

    /**
     * 获取当前进程的ActivityThread对象
     */
    public static final Object getCurrentActivityThread() {
        // Fast path without locking once a non-null instance is cached; a null result is never
        // cached, so later calls retry the lookup.
        if (activityThread != null)
            return activityThread;
        try {
            synchronized (ActivityThreadHelper.class) {
                if (activityThread == null) {
                    //android.app.ActivityThread#currentActivityThread()
                    if (activityThreadClass == null) {
                        activityThreadClass = Class.forName("android.app.ActivityThread");
                    }
                    activityThread = MethodUtils.invokeStatic(activityThreadClass, "currentActivityThread");
                }
                // If currentActivityThread returned null and this is not the main thread, the
                // lookup is retried on the main looper while this thread waits; on the main thread
                // no retry happens and null is returned.
                if (activityThread == null && Looper.myLooper() != Looper.getMainLooper()) {
                    // retry on the main looper and wait for it
                    final Object obj = ActivityThreadHelper.class;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activityThread = MethodUtils.invokeStatic(activityThreadClass, "currentActivityThread");
                            } catch (Exception e) {
                                ErrorLogger.logError("mira", "ActivityThreadHelper main looper invoke currentActivityThread failed.", e);
                            } finally {
                                // The notify runs in finally so the waiter is woken whether the
                                // retry succeeded or threw; it cannot run before the wait starts,
                                // because the waiting thread holds this same class monitor until
                                // wait releases it.
                                synchronized (obj) {
                                    obj.notify();
                                }
                            }
                        }
                    });
                    if (activityThread == null) {
                        synchronized (obj) {
                            try {
                                // Waits at most 5000 ms; on timeout or interrupt the method falls
                                // through and returns whatever the field holds, possibly still
                                // null.
                                obj.wait(5000);
                            } catch (InterruptedException e2) {
                                ErrorLogger.logError("mira", "ActivityThreadHelper currentActivityThread interruptedException failed.", e2);
                            }
                        }
                    }
                }
            }
        } catch (Exception e4) {
            ErrorLogger.logError("mira", "ActivityThreadHelper currentActivityThread failed.", e4);
        }
        return activityThread;
    }

    /**
     * 获取缓存的LoadedApk Map
     */
    public static Map getCachedLoadedApkMap() {
        Object fieldValue = null;
        Object activityThread = getCurrentActivityThread();
        if (activityThread != null) {
            try {
                // mPackages is read reflectively from the ActivityThread; any value that is not a
                // Map, including null, makes this method return null.
                fieldValue = FieldUtils.getFieldValue(activityThread, "mPackages");
            } catch (IllegalAccessException e) {
                ErrorLogger.logError("mira/load", "ActivityThreadHelper getCachedLoadedApkMap failed.", e);
            }
        }
        if (fieldValue instanceof Map) {
            return (Map) fieldValue;
        }
        return null;
    }

    /**
     * 清除缓存的LoadedApk信息
     */
    public static void removeCachedLoadedApk(String packageName) {
        Map cachedLoadedApkMap = getCachedLoadedApkMap();
        // Does nothing when the map could not be obtained or has no entry for the package name.
        if (cachedLoadedApkMap != null && cachedLoadedApkMap.containsKey(packageName)) {
            cachedLoadedApkMap.remove(packageName);
        }
    }
}
