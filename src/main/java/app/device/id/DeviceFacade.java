package app.device.id;

import android.content.Context;

import app.host.core.common.AppInfo2;
import host.trait.AppTraitProvider;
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

    /** Init settings of the device-id SDK; AppUtils.initSdk fills them, then calls init. */
    public static final InitConfig config = new InitConfig();
    /** Set once AppUtils.initSdk has been called with a context. */
    public static volatile boolean initialized;
    /** When set, device registration sends no SIM serials and no build serial. */
    public static volatile boolean skipSimParams;
    /** Guest mode: no udid/serial is collected and the register header says guest_mode=1. */
    public static volatile boolean guestMode;
    /** Restricted (privacy) mode: hardware identifiers such as the MAC and build serial stay out of requests. */
    public static volatile boolean restrictedMode;
    /** Selects OaidSupportLoader instead of the heytap ConfigLoader for the oaid_may_support check. */
    public static volatile boolean alternateOaid;
    /** The OAID provider config OaidManager reads. */
    public static volatile OaidConfigImpl oaidConfig = OaidConfigImpl.DEFAULT;
    /** Set by the host when it has an app trait to send with registration; null sends none. */
    public static volatile AppTraitProvider appTraitProvider;
    /** Whether the device-id SDK writes its own log lines. */
    public static volatile boolean logEnabled = true;
    /** The host's channel provider that the tracker hands on; null when the host gives none. */
    public static volatile app.check.ChannelProvider provider;
    /** Hands listeners on to the device registration. */
    public static final Dispatcher dispatcher = new Dispatcher();

    public static final class Dispatcher {
        /**
         * Registers the listener for the registration's results. The registrar holds it weakly,
         * so the caller keeps it alive.
         */
        public void setPrimaryImplStandby(Listener listener) {
            app.install.DeviceRegistrar.listeners.add(new java.lang.ref.WeakReference<>(listener));
        }
    }

    public static boolean isRestrictedMode(Context context) {
        return restrictedMode || guestMode;
    }

    public static boolean useAlternateOaid() {
        return alternateOaid;
    }

    /**
     * Settings handed to the SDK before it starts. init applies them to primaryImpl and starts
     * registration, so the DeviceFacade constructor (migrateComponent) must have run first.
     */
    public static class InitConfig {
        public volatile boolean debugMode;
        public volatile DeviceInitListener appLogBridge;
        public volatile boolean skipDeviceId;
        public volatile boolean enableAppTrack;

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public void setAppLogBridge(DeviceInitListener appLogBridge) {
            this.appLogBridge = appLogBridge;
        }

        public void setSkipDeviceId(boolean skipDeviceId) {
            this.skipDeviceId = skipDeviceId;
        }

        public void setEnableAppTrack(boolean enableAppTrack) {
            this.enableAppTrack = enableAppTrack;
        }

        public void init(Context context) {
            primaryImpl.setLoggable(debugMode);
            primaryImpl.setCollectEnabled(enableAppTrack);
            if (skipDeviceId && primaryImpl instanceof DeviceRegisterImpl) {
                DeviceRegisterImpl impl = (DeviceRegisterImpl) primaryImpl;
                if (impl.register != null) {
                    impl.register.skipDeviceId = true;
                }
            }
            primaryImpl.initialize(context);
        }
    }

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

    /** The id sent as req_id with register and activation requests: the process's random id. */
    public String getRequestId() {
        return primaryImpl.getRandomId();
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
