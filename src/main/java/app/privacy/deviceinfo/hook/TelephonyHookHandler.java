package app.privacy.deviceinfo.hook;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bytedance.privacy.proxy.PrivacyProxy;
import com.bytedance.privacy.proxy.audit.PrivacyAudit;

import eventlog.PrivacyEventLogger;
import app.privacy.device.DeviceInfoProvider;
import deviceinfo.DeviceInfoKeysKt;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intercepts subscriber ID and ICC serial lookups on the telephony binder.
 */
public class TelephonyHookHandler extends BinderInvocationHandler {

  public static List<String> subscriberMethods = new ArrayList<>();

  public TelephonyHookHandler() {
    subscriberMethods.add("getSubscriberIdForSubscriber");
    subscriberMethods.add("getIccSerialNumberForSubscriber");
  }

  @Override
  public ServiceInvocationHandler createHandler(IBinder hooked, Class stub) {
    return new TelephonyProxy(hooked, stub);
  }

  public class TelephonyProxy extends ServiceInvocationHandler {

    public TelephonyProxy(IBinder hooked, Class<?> stub) {
      super(hooked, stub);
    }

    @Override
    public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable {
      try {

        if (subscriberMethods.contains(method.getName())) {

          // From API 29 on, these calls return an empty string and never reach the service.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return "";

          // They also return an empty string while the proxy config is disabled.
          if(!PrivacyProxy.adapter.getConfig().isSwitchOn()) return "";

          String type = "IMSI";

          if (method.getName().contains("getIccSerialNumberForSubscriber")) {
            type = "ICCID";
          }
          // The first argument is the subscription slot, which is part of the cache key.
          int slot = (int) args[0];

          if (PrivacyProxy.adapter.isEnabled()) {
            String result = null;

            // Holding the class lock makes check, query and store one step, so each method and
            // slot is queried at most once per process.
            synchronized (QueryResultCache.class) {

              if(!QueryResultCache.hasCachedValue(method.getName(), slot)) {
                result = (String) method.invoke(target, args);

                // Only a cache miss reaches the service, and only a miss is reported to the audit
                // listener and the stats event.
                PrivacyAudit.queryListener.onQuery(type, result);

                QueryResultCache.putCachedValue(method.getName(), result, slot);

                String methodName = method.getName();
                String params = Arrays.toString(args);
                JSONObject statsJson = new JSONObject();
                try {
                  statsJson.put("proxy_invoke_method", methodName);
                  statsJson.put("proxy_invoke_params", params);
                } catch (JSONException ex) {
                  //do nothing
                }
                PrivacyEventLogger.instance.onEvent("privacy_proxy_stats", statsJson);
              }

              return QueryResultCache.getCachedValue(method.getName(), slot);

            }
          } else {

            // Outside the main process, the value comes from the provider, with the slot passed in
            // the Bundle.
            Bundle params = new Bundle();
            DeviceInfoKeysKt.setSlotIndex(params, slot);
            return DeviceInfoProvider.INSTANCE.getStringValue(type, params);
          }

        } else {
          return method.invoke(target, args);
        }
      } catch (Exception e) {
        // Any failure, including one thrown by the service through reflection, is logged with its
        // underlying cause and returns null, or the default value for a primitive return type.
        JSONObject extJson = new JSONObject();
        try {
          extJson.put("proxy_invoke_method", method.getName());
          extJson.put("proxy_invoke_params", Arrays.toString(args));
          extJson.put("error_message", "INVOKE_INTERNAL_EXCEPTION");
          extJson.put("stacktrace", Log.getStackTraceString(
                  e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e));
        } catch (JSONException ex) {
          //do nothing
        }
        PrivacyEventLogger.instance.onEvent("dynamic_proxy_error", extJson);
        Class<?> returnType = method.getReturnType();
        return returnType.isPrimitive() && returnType != void.class
                ? Array.get(Array.newInstance(returnType, 1), 0) : null;
      }
    }
  }
}
