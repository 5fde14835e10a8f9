/*
 * Swaps system-service plumbing inside this process through reflection. The alarm fetcher in
 * SystemServiceRegistry's static map is replaced by a proxy whose handler wraps the alarm
 * service's binder on the first getService. The IActivityManager held by its Singleton is replaced
 * by a proxy driven by ActivityManagerProxyHandler. Failures are sent to AuditPolicy.INSTANCE or
 * swallowed, leaving the system objects as they were.
 */
package app.audit;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import app.hook.AlarmManagerHandler;
import app.hook2.ActivityManagerProxyHandler;
import app.hook2.ProxyFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class SystemServiceHooker {

    public boolean hooked;
    public android.content.Context appContext;

    public SystemServiceHooker(ExecutorFactory factory) {
    }

    public static void installAlarmHook() {
        // Replaces the alarm service fetcher with a proxy that wraps the service binder
        try {
            // Below API 23 nothing is changed.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return;
            }
            Class<?> smClz = Class.forName("android.app.SystemServiceRegistry");
            Field fld = smClz.getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            fld.setAccessible(true);
            Map<String, Object> MAP = (Map<String, Object>) fld.get(null);
            // The current alarm fetcher becomes the delegate that the proxy forwards every call
            // to.
            Object oldInstance = MAP.get(Context.ALARM_SERVICE);

            // The proxy implements the hidden ServiceFetcher interface, loaded with the registry's
            // class loader.
            Object alarmProxy = Proxy.newProxyInstance(smClz.getClassLoader(),
                    new Class[]{Class.forName("android.app.SystemServiceRegistry$ServiceFetcher")},
                    new ServiceProxyHandler(oldInstance, new AlarmManagerHandler.AlarmProxyFactory()));
            putServiceIntoMap(fld, Context.ALARM_SERVICE, alarmProxy);
        } catch (IllegalAccessException e) {
            // Only these three exceptions are reported. Others, such as a ClassCastException from
            // the map cast, propagate to the caller.
            AuditPolicy.INSTANCE.reportError(e);
        } catch (NoSuchFieldException e) {
            AuditPolicy.INSTANCE.reportError(e);
        } catch (ClassNotFoundException e) {
            AuditPolicy.INSTANCE.reportError(e);
        }
    }

    /**
     * Builds a copy of the current map with the key replaced, then points the static field at the
     * copy instead of mutating the map in place. Code already holding the old map keeps seeing the
     * old entry.
     */
    public static void putServiceIntoMap(Field fld, String key, Object alarmProxy) {
        try {
            Map<String, Object> MAP = (Map<String, Object>) fld.get(null);
            // The instanceof test only filters out a null map here.
            if (MAP instanceof Map) {
                Map<String, Object> CLONE;
                // From API 29 the copy is an ArrayMap, earlier a HashMap.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    CLONE = new ArrayMap<>();
                    ((ArrayMap<String, Object>) CLONE).putAll(MAP);
                } else {
                    CLONE = new HashMap<>(MAP);
                }
                CLONE.put(key, alarmProxy);
                fld.set(null, CLONE);
            }
        } catch (IllegalAccessException e) {
            AuditPolicy.INSTANCE.reportError(e);
        }
    }

    public final void hookActivityManager() {
        try {
            Object IActivityManagerSingleton = null;
            // The Singleton holding IActivityManager is the IActivityManagerSingleton field of
            // ActivityManager from API 26, and gDefault in ActivityManagerNative before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Class iActivityManagerSingletonCls = Class.forName("android.app.ActivityManager");
                    Field iActivityManagerSingletonField = iActivityManagerSingletonCls.getDeclaredField("IActivityManagerSingleton");
                    iActivityManagerSingletonField.setAccessible(true);
                    IActivityManagerSingleton = iActivityManagerSingletonField.get(null);
                } catch (Exception e) {
                    AuditPolicy.INSTANCE.reportError(e);
                }
            } else { // 26-
                try {
                    Class cls = Class.forName("android.app.ActivityManagerNative");
                    Field field = cls.getDeclaredField("gDefault");
                    field.setAccessible(true);
                    IActivityManagerSingleton = field.get(null);
                } catch (Exception e) {
                    AuditPolicy.INSTANCE.reportError(e);
                }
            }
            if (IActivityManagerSingleton != null) {
                Class singletonCls = Class.forName("android.util.Singleton");
                Field mInstanceFiled = singletonCls.getDeclaredField("mInstance");
                mInstanceFiled.setAccessible(true);
                Object mInstance = mInstanceFiled.get(IActivityManagerSingleton);
                // If the singleton has not been created yet, calling get() creates it so there is
                // an instance to wrap.
                if (mInstance == null) {
                    Method method = singletonCls.getDeclaredMethod("get");
                    mInstance = method.invoke(IActivityManagerSingleton);
                }
                if (mInstance != null) {
                    Class iActivityManagerCls = Class.forName("android.app.IActivityManager");
                    Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                            new Class[]{iActivityManagerCls}, new ActivityManagerProxyHandler(mInstance));
                    // Later Singleton.get calls return the proxy. Running this twice would wrap
                    // the proxy itself.
                    mInstanceFiled.set(IActivityManagerSingleton, proxy);
                }

            }
        }catch (Exception e){
            // Any failure in the lookup or swap leaves the singleton unchanged, because the set is
            // the last step.
            Log.getStackTraceString(e);
        }
    }

    /**
     * Forwards every fetcher call to the original fetcher and alters only the service from the
     * first getService call.
     */
    public static class ServiceProxyHandler implements InvocationHandler {
        public boolean fallbackUsed;
        public Object original;
        public ProxyFactory hookImpl;

        public ServiceProxyHandler(Object oldInstance, ProxyFactory proxyFactory) {
            original = oldInstance;
            hookImpl = proxyFactory;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Synchronizing makes the check and set of fallbackUsed atomic, so only one caller
            // wraps the binder.
            synchronized (this) {
                Object service = method.invoke(original, args);
                // The flag is set even after a reported NoSuchField or NoSuchMethod failure, so
                // there is no retry. Other exceptions, such as a null raw service, escape invoke
                // before the flag is set, so the next getService tries again.
                if (method.getName().equals("getService") && !fallbackUsed) {
                    // the first fetched service gets its binder wrapped once
                    try {
                        Field field = service.getClass().getDeclaredField("mService");
                        field.setAccessible(true);
                        Object raw = field.get(service);
                        Object iBinder = raw.getClass().getDeclaredMethod("asBinder").invoke(raw);
                        // put the proxy built around the binder back into the service
                        field.set(service, ((AlarmManagerHandler.AlarmProxyFactory) hookImpl).createProxy(iBinder));
                    } catch (NoSuchFieldException e) {
                        AuditPolicy.INSTANCE.reportError(e);
                    } catch (NoSuchMethodException e) {
                        AuditPolicy.INSTANCE.reportError(e);
                    }
                    fallbackUsed = true;
                }
                return service;
            }
        }
    }

    public static class InstanceHolder {
        /**
         * Built on first access to InstanceHolder with a null factory, which the constructor
         * ignores.
         */
        public static final SystemServiceHooker INSTANCE = new SystemServiceHooker(null);
    }
}
