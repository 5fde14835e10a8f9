package app.device.id;

import android.content.Context;

import app.device.common.AppInfo2;
import app.log.data.NetUtils;
import app.log.data.UrlParamEncryptor;
import sdk.install.config.InstallParams;

import java.util.Map;

public class DeviceFacade {

    public static Context appContext;
    public volatile static boolean active;

    /**
     * Every static call here goes to primaryImpl; fallbackImpl only receives AppInfo2 in
     * setTweaks.
     */
    public static DeviceRegisterApi primaryImpl = new DeviceRegisterImpl();

    public static DeviceRegisterApi fallbackImpl = new DefaultSdkConfig();
    public volatile static int appIdValue = -1;
    public volatile static String sdkTag = "";
    public volatile static InstallParams installParams;
    public volatile static DeviceIdSource idSource = new DeviceIdSource.DefaultSource();
    public volatile static boolean verbose;
    public static boolean legacyMode = false;

    public static volatile DeviceFacade instance;

    public static void setTweaks(AppInfo2 tweaks) {
        primaryImpl.setAppInfo(tweaks);
        NetUtils.appInfo = tweaks;
        // appIdValue starts at -1, so until a positive app id is set, tweaks go to
        // UrlParamEncryptor instead of fallbackImpl.
        if (isAppIdSet()) {
            fallbackImpl.setAppInfo(tweaks);
        } else {
            UrlParamEncryptor.appLogConfig = tweaks;
        }
    }

    public static boolean isRegistered(Context context) {
        return primaryImpl.isAppEnabled(context);
    }

    public static boolean isAppIdSet() {
        return appIdValue > 0;
    }

    /**
     * Migration errors are swallowed, so construction always succeeds; the static appContext is
     * passed even if still null.
     */
    public DeviceFacade(boolean first, boolean second) {
        try {
            primaryImpl.migrateComponent(appContext, legacyMode, first, second);
        } catch (Throwable th) {
        }
    }


    public static String getDeviceId() {
        return primaryImpl.getDeviceId();
    }

    public static void pushCustomParams(Map<String, String> params) {
        primaryImpl.fillIdParams(params, appContext);
    }

    public interface Listener {
        /**
         * success is true when a device id exists; first is true when no earlier device id
         * existed.
         */
        void onRegisterStatus(boolean success,boolean first);

        void onIdsReady(String deviceId, String installId);

        void onSessionStatus(boolean success);
    }

    public static boolean isSdkEnabled() {
        return primaryImpl.isEnabled();
    }

}
