/*
 * Adapts the Meizu push SDK to the app's generic push manager interface. Each call first checks
 * that the requested push type equals this adapter's channel id, which is looked up once from
 * PushSdk and cached. It then reads the app key pair for that channel from the push hub and passes
 * it to PushManager for registration, unregistration or alias binding. Registration failures are
 * reported back through the default push service with an error code. checkThirdPushConfig verifies
 * the key pair and the manifest entries the SDK needs.
 */
package com.mz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager;

import vendor.base.lang.text.StringHelper;
import app.pushsdk.AppContext;
import vendor.common.api.app.device.DeviceUtils;
import app.push.PushConfig2;
import app.push.PushServiceLocator;
import app.push.bridge.PushBootstrap;
import j.g.push.core.PushManager2;
import j.g.push.core.PushSdk;
import app.device.rom2.ComponentInfo2;
import app.device.rom2.ManifestChecker;
import vendor.core.push.utils.PushLog;

import java.util.Arrays;
import java.util.List;

public class MzPushAdapter implements PushManager2 {
    /**
     * Cached channel id, where -1 means it has not been looked up yet, so a lookup that itself
     * returns -1 is repeated on every call.
     */
    public static int MZ_PUSH = -1;

    public static int getMzPush() {
        if (MZ_PUSH == -1) {
            MZ_PUSH = PushSdk.getInstance(AppContext.application).getChannelId(MzPushAdapter.class.getName());
        }
        return MZ_PUSH;
    }

    @Override
    public void registerPush(Context context, int pushType) {
        // Only the Meizu channel registers here; any other push type, or a null context, falls to
        // the else branch and is reported as code 101.
        if (context != null && pushType == getMzPush()) {
            PushLog.logInfo("MzPush", "registerMzPush");
            PushBootstrap manager = PushServiceLocator.getPushHub();
            // Relies on the push hub also implementing PushConfig2; the pair's first and second
            // values are passed to PushManager.register in that order.
            Pair<String, String> auth = ((PushConfig2) manager).getChannelKeys(getMzPush());
            // With no key pair configured, code 106 is reported and the SDK is never called.
            if (auth == null) {
                PushServiceLocator.getDefaultPushService().reportRegisterResult(pushType, 106, "0", "configuration error");
                return;
            }
            // The app's push debug flag is mirrored into the SDK logger before registering.
            DebugLogger.switchDebug(PushLog.debugEnabled);
            PushManager.register(context, auth.first, auth.second);
        }else {
            String msg = null;
            // A null context is checked first, so when both conditions fail the message is about
            // the context.
            if (context == null){
                msg = "context is null";
            }else if (pushType != getMzPush()){
                msg = "register channel error";
            }

            PushServiceLocator.getDefaultPushService().reportRegisterResult(pushType, 101, "0", msg);
        }
    }

    @Override
    public void unregisterPush(Context context, int pushType) {
        // Unlike registration, unregistering also requires a Meizu device, and nothing is reported
        // when a condition fails.
        if (context != null && pushType == getMzPush() && DeviceUtils.isMeizu()) {
            PushLog.logInfo("MzPush", "unregisterMzPush");
            PushBootstrap manager = PushServiceLocator.getPushHub();
            Pair<String, String> auth = ((PushConfig2) manager).getChannelKeys(getMzPush());
            if (auth != null) {
                PushManager.unRegister(context, auth.first, auth.second);
            }
        }
    }

    @Override
    public void setAlias(Context context, String alias, int pushType) {
        if (context != null && pushType == getMzPush() && !TextUtils.isEmpty(alias)) {
            PushLog.logInfo("MzPush", "set alias:" + alias);
            // Alias binding needs the push id the SDK holds after registering; without one the
            // call returns quietly.
            String pushId = PushManager.getPushId(context);
            if (TextUtils.isEmpty(pushId)) {
                return;
            }
            PushBootstrap manager = PushServiceLocator.getPushHub();
            Pair<String, String> auth = ((PushConfig2) manager).getChannelKeys(getMzPush());
            if (auth != null) {
                PushManager.subScribeAlias(context, auth.first, auth.second, pushId, alias);
            }
        }
    }

    /**
     * Reports availability unconditionally, whatever the device or push type.
     */
    @Override
    public boolean isPushAvailable(Context context, int pushType) {
        return true;
    }

    @Override
    public void trackPush(Context context, int pushType, Object trackPushInfo) {
    }

    public boolean requestNotificationPermission(int channel) {
        return false;
    }

    public boolean requestRemoveVoipNotification(Context context, int channel) {
        return false;
    }

    /**
     * Every check runs even after one fails, since results are combined with &=, so each problem
     * is logged in one pass; the result is true only if all checks pass.
     */
    @Override
    public boolean checkThirdPushConfig(String serviceName, Context context) throws Exception {
        boolean result = true;
        PushBootstrap manager = PushServiceLocator.getPushHub();
        Pair<String, String> auth = ((PushConfig2) manager).getChannelKeys(getMzPush());
        if (auth == null || TextUtils.isEmpty(auth.first) || TextUtils.isEmpty(auth.second)) {
            result = false;
            PushLog.logError(serviceName, "MZPush error, mz config error，lacks key configuration");
        }
        // Two of the required permissions are built from the app's package name plus a suffix.
        List<String> permissions = Arrays.asList("com.meizu.flyme.push.permission.RECEIVE",
                StringHelper.appendPackageName(context, new StringBuilder(), ".push.permission.MESSAGE"),
                "com.meizu.c2dm.permission.RECEIVE",
                StringHelper.appendPackageName(context, new StringBuilder(), ".permission.C2D_MESSAGE")
        );
        result &= ManifestChecker.checkPermissions(context, serviceName, "MZPush", permissions);

        ComponentInfo2 notificationService = new ComponentInfo2("com.meizu.cloud.pushsdk.NotificationService");
        // The expected process name for each component is the app's package name.
        notificationService.processName = context.getPackageName();
        List<ComponentInfo2> service = Arrays.asList(notificationService);
        result &= ManifestChecker.checkServices(context, serviceName, "MZPushPush Error", service);

        ComponentInfo2 systemReceiver = new ComponentInfo2("com.meizu.cloud.pushsdk.SystemReceiver");
        systemReceiver.processName = context.getPackageName();
        systemReceiver.intentFilters.add(new ComponentInfo2.ComponentIntentFilter(
                Arrays.asList("com.meizu.cloud.pushservice.action.PUSH_SERVICE_START"),
                Arrays.asList("android.intent.category.DEFAULT")));

        ComponentInfo2 messageReceiver = new ComponentInfo2("com.meizu.message.MzMessageReceiver");
        messageReceiver.processName = context.getPackageName();
        messageReceiver.intentFilters.add(new ComponentInfo2.ComponentIntentFilter(
                Arrays.asList("com.meizu.flyme.push.intent.MESSAGE", "com.meizu.flyme.push.intent.REGISTER.FEEDBACK", "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK", "com.meizu.c2dm.intent.REGISTRATION", "com.meizu.c2dm.intent.RECEIVE"),
                Arrays.asList(context.getPackageName())));

        List<ComponentInfo2> receiver = Arrays.asList(systemReceiver, messageReceiver);
        result &= ManifestChecker.checkReceivers(context, serviceName, "MZPushPush Error", receiver);

        return result;
    }
}
