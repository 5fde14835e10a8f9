package app.privacy.deviceinfo.hook;

import android.os.Build;
import android.os.IBinder;
import android.util.ArrayMap;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eventlog.PrivacyEventLogger;

/**
 * Replaces a system service's binder in ServiceManager's cache with a proxy.
 */
public final class ServiceHook {

  public boolean initialized;

  private ServiceHook() {
  }


    // Swaps the service's binder in ServiceManager's cache for a proxy driven by serviceHandler.
    public static void hookService(String serviceName, BinderInvocationHandler serviceHandler, String interfaceName, String stubName) {
        try {
            Class<?> serviceMager = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceMager.getMethod("getService", String.class);
            // If the service isn't registered, an event is logged and nothing is replaced.
            IBinder originService = (IBinder) getServiceMethod.invoke(null, serviceName);
            if (originService == null) {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("proxy_interface", interfaceName);
                    extraJson.put("proxy_stub_name", stubName);
                    extraJson.put("error_message", "ORIGIN_BINDER_NULL");
                    // throwable for get nice stacktrace.
                    extraJson.put("stacktrace", Log.getStackTraceString(new Throwable()));
                } catch (JSONException e) {
                    // do nothing.
                }
                PrivacyEventLogger.instance.onEvent("dynamic_proxy_error", extraJson);
                return;
            }
            serviceHandler.binder = originService;
            // If either class fails to load, the proxy is still installed but forwards every call,
            // queryLocalInterface included, to the real binder.
            try {
                serviceHandler.interfaceClass = Class.forName(interfaceName);
                serviceHandler.stubClass = Class.forName(stubName);
                serviceHandler.hookEnabled = true;
            } catch (Exception ignore) {
                serviceHandler.hookEnabled = false;
            }
            // The proxy implements only IBinder. Callers get the interface from it through
            // queryLocalInterface.
            Object hookedService = Proxy.newProxyInstance(
                    serviceMager.getClassLoader(), new Class[]{IBinder.class}, serviceHandler
            );
            // sCache is read and replaced by reflection. Any failure before the set below is
            // logged in the catch and leaves the cache unchanged.
            Field fCache = serviceMager.getDeclaredField("sCache");
            fCache.setAccessible(true);
            Map<String, IBinder> sCache = (Map<String, IBinder>) fCache.get(null);
            Map<String, IBinder> newCache;
            // The copy is an ArrayMap from Q on and a HashMap before; either way, all existing
            // entries are carried over.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                newCache = new ArrayMap<>();
                newCache.putAll(sCache);
            } else {
                newCache = new HashMap<>(sCache);
            }
            // Only the entry for serviceName changes. Every other cached binder stays as it was.
            newCache.put(serviceName, (IBinder) hookedService);
            fCache.set(null, newCache);
        } catch (Exception e) {
            JSONObject extraJson = new JSONObject();
            try {
                extraJson.put("proxy_interface", interfaceName);
                extraJson.put("proxy_stub_name", stubName);
                extraJson.put("error_message", "HOOK_SERVICE_EXCEPTION");
                extraJson.put("stacktrace", Log.getStackTraceString(e));
            } catch (JSONException ex) {
                // do nothing.
            }
            PrivacyEventLogger.instance.onEvent("dynamic_proxy_error", extraJson);
        }
    }

  /**
   * INSTANCE is created on first access to this holder class.
   */
  public static class InstanceHolder {

    public static final ServiceHook INSTANCE = new ServiceHook();
  }
}
