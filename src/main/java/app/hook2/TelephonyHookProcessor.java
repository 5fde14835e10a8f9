/*
 * Intercepts calls on the telephony proxy. When the scheduling config turns on
 * telephonyManagerInterceptSwitch, a few cell and service calls get empty placeholder values
 * instead of reaching the real service. Every other call passes to the next link through
 * chain.proceed, and so does every call when the config is null or the switch is off. Broadcasts
 * are ignored.
 */
package app.hook2;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellLocation;
import android.telephony.ServiceState;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.apm.util.ApmUtils;

import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class TelephonyHookProcessor implements HookProcessor {
    @Override
    public void onReceive(Context context, Intent intent) {
        return;
    }


    @Override
    public Object intercept(HookChain chain) throws Throwable {
        Method method = chain.method;
        Object[] args = chain.args;
        Object receiver = chain.receiver;

        // A null receiver means there is no real object, so after logging and printing a trace the
        // call is invoked anyway so that reflection raises its usual exception.
        if (receiver == null) {
            Util.setLog("TelephonyHandlerProcessor", "异常情况，直接传原始参数，触发该有的异常: " + method);
            Util.printTrack("TelephonyHandlerProcessor", true);
            return method.invoke(receiver, args);
        } else {
            BDAuditConfig config = SettingsUtil.getSchedulingConfig();
            String funcName = method.getName();

            /**
             * 拦截TelephonyManager class的api调用
             */
            if (config != null && ApmUtils.isEnabledMode(config.telephonyManagerInterceptSwitch)) {
                // isIntercept starts true so each listed case only has to set ret, and only the
                // default case clears it. For example, "getCellLocation" returns
                // CellLocation.getEmpty(), "listen" returns null, and any unlisted name proceeds
                // down the chain.
                boolean isIntercept = true;
                Object ret = null;
                switch (funcName) {
                    case "getAllCellInfo": //getAllCellInfo
                        ret = new ArrayList<>();
                        break;
                    case "requestCellInfoUpdate":
                    case "listen":
                        // 直接拦截，返回null
                        break;
                    case "getCellLocation":
                        ret = CellLocation.getEmpty();
                        break;
                    case "getServiceState":
                        ret = new ServiceState();
                        break;
                    default:
                        isIntercept = false; //默认不拦截
                        break;
                }
                if (isIntercept) {
                    Util.logOnLocalTest("TelephonyHandlerProcessor", funcName + "");
                    return ret;
                }
            }
        }
        // This is reached when the config is null, the switch is off, or the method name is not
        // one of the listed cases.
        return chain.proceed(method, args);
    }
}
