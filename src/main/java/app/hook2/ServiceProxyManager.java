/*
 * Installs privacy proxies into two framework caches. hookServiceFetchers works on API 23 and
 * later: it replaces the wifi, clipboard and location ServiceFetcher entries in
 * SystemServiceRegistry with proxies, and on the first getService these proxies swap the manager's
 * inner mService for a factory-made proxy. hookServiceManager wraps the cached telephony binder so
 * that queryLocalInterface returns a proxied interface. Which services are wrapped depends on the
 * scheduling config, and both paths write through putServiceInCache. install runs both at most
 * once per process via the Holder singleton.
 */
package app.hook2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.util.ArrayMap;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.proxy.WifiManagerHandler;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * @类名 ServiceProxyManager
 */

public final class ServiceProxyManager {
    /**
     * Set before the hooks run, so a hook that fails is not retried by a later install.
     */
    public boolean installed;

    private ServiceProxyManager() {
    }

    public static class Holder {
        public static final ServiceProxyManager INSTANCE = new ServiceProxyManager();
    }

    public static void hookServiceFetchers() {

        try {
            // Returns without hooking anything below API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

            Class systemServiceRegistryClass = Class.forName("android.app.SystemServiceRegistry");


            Field serviceFetchers = systemServiceRegistryClass.getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            serviceFetchers.setAccessible(true);
            Map map = (Map) serviceFetchers.get(null);

            BDAuditConfig config = SettingsUtil.getSchedulingConfig();
            if (config != null) {
                // Wifi is wrapped when the location cache is enabled or when either of these
                // switches is non-zero.
                if (config.isLocationApiCacheEnable() || config.notLocationInterceptSwitch != 0 || config.wifiManagerInterceptSwitch != 0) {
                    Util.logOnLocalTest("ServiceProxyManager", "Creating WifiManager proxy");
                    // The original fetcher stays inside the handler and still does all the work.
                    // The proxy only post-processes getService.
                    Object original = map.get(Context.WIFI_SERVICE);
                    Object proxy = Proxy.newProxyInstance(
                            systemServiceRegistryClass.getClassLoader(),
                            new Class[]{Class.forName("android.app.SystemServiceRegistry$ServiceFetcher")},
                            new ServiceFetcherHandler(original, new WifiManagerHandler.WifiManagerProxyFactory())
                    );
                    // Stored under the same service name, so later lookups by that name reach the
                    // proxy fetcher.
                    putServiceInCache(serviceFetchers, Context.WIFI_SERVICE, proxy);
                }

                // Clipboard is wrapped when reading is closed (value 1) or
                // userNotSetClipboardEnable is 0.
                if (config.closeClipboardReading == 1 || config.userNotSetClipboardEnable == 0) {
                    Util.logOnLocalTest("ServiceProxyManager", "Creating ClipboardManager proxy");
                    Object original = map.get(Context.CLIPBOARD_SERVICE);
                    Object proxy = Proxy.newProxyInstance(
                            systemServiceRegistryClass.getClassLoader(),
                            new Class[]{Class.forName("android.app.SystemServiceRegistry$ServiceFetcher")},
                            new ServiceFetcherHandler(original, new ClipboardProxyHandler.Factory())
                    );
                    putServiceInCache(serviceFetchers, Context.CLIPBOARD_SERVICE, proxy);
                }

                // Location is wrapped when the location cache is enabled or its intercept switch
                // is non-zero.
                if (config.isLocationApiCacheEnable() || config.locationManagerInterceptSwitch != 0) {
                    Util.logOnLocalTest("ServiceProxyManager", "Creating LocationManager proxy");
                    Object original = map.get(Context.LOCATION_SERVICE);
                    Object proxy = Proxy.newProxyInstance(
                            systemServiceRegistryClass.getClassLoader(),
                            new Class[]{Class.forName("android.app.SystemServiceRegistry$ServiceFetcher")},
                            new ServiceFetcherHandler(original, new LocationProxyHandler.Factory())
                    );
                    putServiceInCache(serviceFetchers, Context.LOCATION_SERVICE, proxy);
                }
            }

        } catch (IllegalAccessException e) {
            Util.reportException(e);
        } catch (NoSuchFieldException e) {
            Util.reportException(e);
        } catch (ClassNotFoundException e) {
            Util.reportException(e);
        }
    }


    @SuppressLint("NewApi")
    public static void hookServiceManager() {
        try {

            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method mGetService = serviceManagerClass.getMethod("getService", String.class);

            // ServiceManager caches binders by service name in sCache
            Field sCacheField = serviceManagerClass.getDeclaredField("sCache");
            sCacheField.setAccessible(true);
            Class iBinderClass = Class.forName("android.os.IBinder");

            BDAuditConfig config = SettingsUtil.getSchedulingConfig();
            if (config != null) {
                if (config.isLocationApiCacheEnable() || config.telephonyManagerInterceptSwitch != 0) {
                    Util.logOnLocalTest("ServiceProxyManager", "Creating TelephonyManager proxy");
                    // Fetches the live telephony binder. If none is registered, nothing is
                    // installed.
                    Object telephonyBinder = mGetService.invoke(null, Context.TELEPHONY_SERVICE);
                    if (null != telephonyBinder) {
                        // The proxy implements only IBinder. All binder calls still reach the real
                        // binder, and only the queryLocalInterface result is replaced.
                        IBinder proxy = (IBinder) Proxy.newProxyInstance(iBinderClass.getClassLoader(), new Class[]{iBinderClass},
                                new InterfaceCachingHandler(telephonyBinder, new TelephonyProxyHandler.Factory()));
                        // Lookups that consult sCache by this name then get the proxy binder.
                        putServiceInCache(sCacheField, Context.TELEPHONY_SERVICE, proxy);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Util.reportException(e);
        } catch (NoSuchFieldException e) {
            Util.reportException(e);
        } catch (IllegalAccessException e) {
            Util.reportException(e);
        } catch (InvocationTargetException e) {
            Util.reportException(e);
        } catch (NoSuchMethodException e) {
            Util.reportException(e);
        }
    }

    /**
     * Wraps a ServiceFetcher. Every call is forwarded to the original fetcher. On the first
     * non-null getService result, the handler takes the returned manager's mService, gets its
     * binder through asBinder, and sets mService to proxyFactory.createProxy of that binder.
     * synchronized keeps two threads from wrapping the same manager twice.
     */
    public static class ServiceFetcherHandler implements InvocationHandler {
        public ProxyFactory proxyFactory;
        public Object original;
        /**
         * Once true, every getService result is returned untouched.
         */
        public boolean fetched;

        public ServiceFetcherHandler(Object original, ProxyFactory proxyFactory) {
            this.original = original;
            this.proxyFactory = proxyFactory;
        }

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = method.invoke(original, args);
            if (!method.getName().equals("getService")) return result;
            // Methods other than getService, and null results, pass straight through without
            // setting fetched.
            if (fetched || result == null) return result;
            try {
                Class fetcherClz = result.getClass();

                Field mServiceField = fetcherClz.getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object manager = mServiceField.get(result);
                Class managerClz = manager.getClass();
                Method asBinder = managerClz.getDeclaredMethod("asBinder");
                Object iBinder = asBinder.invoke(manager);
                Object proxiedBinder = proxyFactory.createProxy(iBinder);
                mServiceField.set(result,proxiedBinder);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // Only the two lookup failures above are caught, and they still mark fetched, so they
            // are not retried. Other reflection exceptions propagate before fetched is set, so the
            // next getService tries again.
            fetched = true;
            return result;
        }
    }

    /**
     * Wraps a binder so that its first queryLocalInterface result is turned into a proxy once, and
     * that same proxy is returned on every later call. A remote binder has no local interface, so
     * the interface its stub builds around it is the one wrapped.
     */
    public static class InterfaceCachingHandler implements InvocationHandler {
        public ProxyFactory factory;
        public Object target;
        /**
         * Holds the factory result. If createProxy returns null, it stays null and the next
         * queryLocalInterface tries to create it again.
         */
        public Object cachedInterface;

        public InterfaceCachingHandler(Object target, ProxyFactory factory) {
            this.target = target;
            this.factory = factory;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = method.invoke(target, args);
            if (result == null && "queryLocalInterface".equals(method.getName())) {
                // The descriptor in args[0] plus "$Stub" names the stub class; for example,
                // a.b.IFoo becomes a.b.IFoo$Stub. Its static asInterface builds the interface
                // around the real binder.
                result = Class.forName(args[0] + "$Stub").getMethod("asInterface", IBinder.class).invoke(null, target);
            }
            // Other null results pass straight through and nothing is cached.
            if (result == null) return null;

            if ("queryLocalInterface".equals(method.getName())) {
                if (cachedInterface == null) {
                    cachedInterface = factory.createProxy(result);
                }
                return cachedInterface;
            } else {
                return result;
            }
        }

    }

    /**
     * Reads the static map, copies it into an ArrayMap on Q and later or a HashMap before that,
     * adds the name-to-service entry, and writes the copy back. The existing map object is never
     * changed, so holders of the old reference still see the old entries. A null field value fails
     * the instanceof test and nothing is stored.
     */
    public static void putServiceInCache(Field cacheField, String name, Object service) {
        try {
            Map cache = (Map) cacheField.get(null);
            if (cache instanceof Map) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map safeCache = new ArrayMap();
                    safeCache.putAll(cache);
                    cache = safeCache;
                } else {
                    cache = new HashMap(cache);
                }
                cache.put(name, service);
                cacheField.set(null, cache);//put the local copy in
            }
        } catch (IllegalAccessException e) {
            Util.reportException(e);
        }
    }

    /**
     * synchronized together with the flag makes repeated calls no-ops. Fetchers are hooked before
     * ServiceManager.
     */
    public synchronized void install() {
        if (installed) return;
        installed = true;
        hookServiceFetchers();
        hookServiceManager();
    }
}
