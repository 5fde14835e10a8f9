/*
 * HookProcessor for location-manager calls. It acts only when WifiModule's permission config is
 * granted and the scheduling config's location intercept switch counts as enabled. In that case a
 * fixed set of method names is answered locally, and the system service is never reached. All
 * other names, and every call when either config says no, continue down the chain unchanged.
 */
package app.hook2;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.apm.util.ApmUtils;
import app.audit.WifiModule;
import app.broadcast.reflect.util.ReflectUtils;
import app.config3.PermissionsConfig;
import app.util.CommonUtils;
import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class LocationInterceptor implements HookProcessor {

    public LocationInterceptor() {
    }

    @Override
    public Object intercept(HookChain chain) throws Throwable {

        Method method = chain.method;
        Object[] args = chain.args;
        Object target = chain.receiver;
        
        // With no receiver the call is passed on unchanged, so the platform raises its usual
        // error.
        if (target == null) {
            Util.setLog("LocationHandlerProcessor", "异常情况，直接传原始参数，触发该有的异常: " + method);
            return method.invoke(target, args);
        }

        PermissionsConfig config = WifiModule.Holder.instance.config;
        // A null or ungranted config goes straight to chain.proceed, with no interception at all.
        if (config != null && config.isGranted()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            Object returnValue = null;
            String methodName = method.getName();
            if (bdAuditConfig != null) {
                int actionOnDenied = bdAuditConfig.locationManagerInterceptSwitch;
                // The switch value is judged by ApmUtils.isEnabledMode. A null scheduling config
                // also means no interception.
                if (ApmUtils.isEnabledMode(actionOnDenied)) {
                    boolean isInterceptLocationApi = true;
                    switch (methodName) {
                        case "getLastKnownLocation":
                        case "getLastLocation":
                            // Both last-location getters get a newly built Location that uses the
                            // network provider, 100 m accuracy and fixed coordinates and altitude.
                            // It never holds the device's real position.
                            Location location = new Location(LocationManager.NETWORK_PROVIDER);
                            location.setAccuracy(100);
                            location.setLongitude(116.3975);
                            location.setLatitude(39.9087);
                            location.setAltitude(104.0);
                            returnValue = location;
                            break;
                        case "addGpsStatusListener":
                        case "registerGnssStatusCallback":
                            // Registration calls report success without registering anything, so
                            // no status callbacks will arrive.
                            returnValue = true;
                            break;
                        case "getGpsStatus":
                            try {
                                // The GpsStatus is built reflectively from the constructor
                                // ReflectUtils.findConstructor returns. With no constructor the
                                // result stays null. Only ClassCastException is caught here; other
                                // exceptions from newInstance propagate to the caller.
                                Constructor<?> cc = ReflectUtils.findConstructor(GpsStatus.class);
                                if (cc != null) {
                                    cc.setAccessible(true);
                                    returnValue = cc.newInstance();
                                }
                            } catch (ClassCastException e) {
                                Util.logOnLocalTest("LocationHandlerProcessor", CommonUtils.newBuilderWithText("GpsStatus创建异常：").append(e.getMessage()).toString());
                            }
                            break;
                        // These four update and request calls are intercepted with a null result,
                        // and no listener is registered.
                        case "registerLocationListener":
                            break;
                        case "requestLocationUpdates":
                            break;
                        case "getCurrentLocation":
                            break;
                        case "requestSingleUpdate":
                            break;
                        default:
                            // Unlisted names are not intercepted and fall through to
                            // chain.proceed.
                            isInterceptLocationApi = false;
                            break;
                    }
                    if (isInterceptLocationApi) {
                        Util.logOnLocalTest("LocationHandlerProcessor", "兜底拦截LocationManager地理位置接口: " + methodName);
                        // Returning here, before proceed, keeps the real service from seeing the
                        // call.
                        return returnValue;
                    }
                }
            }

            return chain.proceed(method, args);
        } else {
            return chain.proceed(method, args);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
