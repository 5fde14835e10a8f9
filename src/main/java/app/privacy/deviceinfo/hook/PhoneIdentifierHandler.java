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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intercepts device ID, IMEI and MEID lookups on the phone service binder.
 */
public class PhoneIdentifierHandler extends BinderInvocationHandler {

  public static List<String> identifierMethods = new ArrayList<>();

  public PhoneIdentifierHandler() {
    identifierMethods.add("getDeviceId");
    identifierMethods.add("getDeviceIdWithFeature");
    identifierMethods.add("getImeiForSlot");
    identifierMethods.add("getMeidForSlot");
  }

  @Override
  public ServiceInvocationHandler createHandler(IBinder hooked, Class stub) {
    return new PhoneIdentifierProxy(hooked, stub);
  }

  public class PhoneIdentifierProxy extends ServiceInvocationHandler {

    public PhoneIdentifierProxy(IBinder hooked, Class<?> stub) {
      super(hooked, stub);
    }

    @Override
    public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable {
      try {

        if (identifierMethods.contains(method.getName())) {

          // From API 29 on, these calls return an empty string and never reach the service.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return "";

          if(!PrivacyProxy.adapter.getConfig().isSwitchOn()) return "";

          // getDeviceId and getDeviceIdWithFeature both report as DEVICE_ID.
          String type = "DEVICE_ID";

          if ("getImeiForSlot".equals(method.getName())) {
            type = "IMEI";
          } else if ("getMeidForSlot".equals(method.getName())) {
            type = "MEID";
          }

          // Methods without ForSlot take no slot argument and use slot 0. Because the cache drops
          // "WithFeature", getDeviceId and getDeviceIdWithFeature share the key "getDeviceId0".
          int slot = 0;

          if (method.getName().contains("ForSlot")) {
            // For the ForSlot methods, the first argument is the slot index.
            slot = (int) args[0];
          }

          if (PrivacyProxy.adapter.isEnabled()) {
            String result = null;

            // Holding the class lock makes check, query and store one step, so each key reaches
            // the service at most once per process.
            synchronized (QueryResultCache.class) {

              if(!QueryResultCache.hasCachedValue(method.getName(), slot)) {
                result = (String) method.invoke(target, args);

                // Only a cache miss is reported to the audit listener and logged as a stats event.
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

            Bundle params = new Bundle();
            // Only ForSlot requests put a slot in the Bundle. Device ID requests send an empty
            // Bundle.
            if (method.getName().contains("ForSlot")) {
              DeviceInfoKeysKt.setSlotIndex(params, slot);
            }

            return DeviceInfoProvider.INSTANCE.getStringValue(type, params);
          }

        } else {
          return method.invoke(target, args);
        }
      } catch (Exception e) {
        // Any failure, including one thrown by the service through reflection, is logged with its
        // underlying cause. A service failure is rethrown to the caller; any other returns null.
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
        if (e instanceof InvocationTargetException) {
          throw ((InvocationTargetException) e).getTargetException();
        }
        return null;
      }
    }
  }
}
