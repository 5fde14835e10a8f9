/*
 * Implements DeviceRegisterApi by keeping settings in fields and reading ids from the Analytics
 * and SyteTia install SDKs rather than computing them. Setters store values that the matching
 * getters return, with fallbacks to the AppInfo2 tweaks when a field is unset. Several methods do
 * nothing or return fixed values. The static fields are shared by every instance, so a setter on
 * one instance is seen by all.
 */
package app.device.id;

import android.accounts.Account;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.host.core.common.AppInfo2;
import app.oid.heytap.MonitorService;
import analytics.sdk.Analytics;
import analytics.sdk.StatsListener;
import app.apm.util.ApmUtils;
import app.install.InstallSettings;
import sytetia.DeviceInfo;
import sytetia.InstallConfig;
import sytetia.SyteTia;

import java.util.Map;

import org.json.JSONObject;

public class DefaultSdkConfig implements DeviceRegisterApi {

    /**
     * A positive value overrides the app id in tweaks; zero or less defers to tweaks in getAppId.
     */
    public volatile int appId;
    public volatile String channel;
    /**
     * Holds the value given to setSerialNumber and returned by getSerialNumber.
     */
    public volatile String buildTag;
    /**
     * Written by setDeviceName and returned by getDeviceName; getVersionName also prefers it when
     * it is non-empty.
     */
    public volatile String version;
    public volatile AppInfo2 tweaks;
    
    /**
     * These statics belong to the class, so the last call from any instance wins.
     */
    public volatile static boolean trackingEnabled;
    public volatile static boolean debugMode;
    public volatile static String[] hostList;
    public volatile static String hostTag;
    public static volatile String sessionId;
    public static volatile boolean enabled;
    public static volatile ChannelProvider callback;

    @Override
    public void setAppId(int i) {
        appId = i;
    }

    @Override
    public void saveAppTrack(Context context, JSONObject jSONObject) {

    }

    @Override
    public void fillIdParams(Map<String, String> map, Context context) {

    }

    @Override
    public int getAppId() {
        // Example: appId 0 with tweaks giving 1234 returns 1234; appId 0 with no tweaks returns 0.
        if (this.appId > 0) {
            return this.appId;
        }
        if (this.tweaks != null) {
            return this.tweaks.getAid();
        }
        return this.appId;
    }

    @Override
    public String getDeviceId() {
        // The device id comes from Analytics.getUserKey, not from DeviceIdManager.
        return Analytics.getUserKey();
    }

    @Override
    public String getOpenUdid(Context context) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    @Override
    public void setAppInfo(AppInfo2 appInfo) {
        tweaks = appInfo;
    }

    @Override
    public void setAppKey(String key) {
        channel = key;
    }

    @Override
    public void setChannelProvider(ChannelProvider cb) {
        this.callback = cb;
    }

    @Override
    public void setSerialNumber(String number) {
        buildTag = number;
    }

    @Override
    public String getChannel(Context context) {
        // Lookup order is the key from setAppKey, then the tweaked channel, then the manifest
        // meta-data key read below.
        String openChannel = channel;
        if (TextUtils.isEmpty(openChannel) && this.tweaks != null) {
            openChannel = this.tweaks.getTweakedChannel();
        }
        if (!TextUtils.isEmpty(openChannel)) {
            return openChannel;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A value found in the manifest is cached in channel, so later calls skip the package
            // manager; a missing metaData bundle throws, the throw is caught, and the earlier
            // empty value is returned.
            openChannel = ai.metaData.getString("UMENG_CHANNEL");
            channel = openChannel;
            return openChannel;
        } catch (Throwable e) {
        }
        return openChannel;
    }

    @Override
    public String getInstallId() {
        String str;
        // Returns the install id from the install SDK's device info, or an empty string before
        // that info exists.
        DeviceInfo deviceInfo = SyteTia.getInstallInfo();
        if (deviceInfo != null) {
            str = deviceInfo.installId;
        } else {
            str = "";
        }
        return str;
    }

    @Override
    public String getClientUdid() {
        String clientUdid;
        DeviceInfo deviceInfo = SyteTia.getInstallInfo();
        if (deviceInfo != null) {
            clientUdid = deviceInfo.clientUdid;
        } else {
            clientUdid = "";
        }
        return clientUdid;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public boolean isDisabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean z) {

    }


    @Override
    public void migrateComponent(Context context, boolean mode, boolean notificationsEnabled, boolean forceDisable) {

    }

    @Override
    public void initialize(Context context) {

    }


    @Override
    public void setCollectEnabled(boolean z) {

    }


    @Override
    public void mergeExtras(Bundle bundle) {

    }

    @Override
    public String getVersionName() {
        // The analytics config value comes first; an empty one falls back to the tweaks version.
        String appVersion = Analytics.getConfigValue("app_version", "",
                String.class);
        if (TextUtils.isEmpty(appVersion) && this.tweaks != null) {
            appVersion = this.tweaks.getVersion();
        }
        // A non-empty version set by setDeviceName wins when it differs. Example: app_version
        // "1.2" and version "1.3" return "1.3"; with version null, "1.2" is returned.
        return !TextUtils.equals(appVersion, version) && !TextUtils.isEmpty(version) ? version : appVersion;
    }

    @Override
    public void clearIdsOnce(Context context, String str) {

    }

    @Override
    public String getSerialNumber() {
        return buildTag;
    }


    public void stopSync() {

    }

    @Override
    public void refreshWithTimeout(boolean z, long j, RegisterCallback registerCallback) {

    }

    @Override
    public void setSyncEnabled(boolean z) {

    }

    @Override
    public void setRegisterListener(MonitorService monitorService) {

    }

    @Override
    public void setLoggable(boolean z) {
        this.enabled = z;
    }

    @Override
    public void setTrackingId(String str) {

    }

    @Override
    public void setSdkTag(String str) {

    }

    @Override
    public void setAdTracking(boolean z) {
        trackingEnabled = z;
    }

    @Override
    public void setAccount(Context context, Account account) {
        // If Analytics is not initialized or no install config exists yet, the account is not kept
        // anywhere.
        if (Analytics.initialized) {
            InstallConfig config = SyteTia.sInstallConfig;
            // Once the install SDK is configured it takes the account directly; the config is
            // shared with the install service, so the lock is the config's class.
            if (config != null) {
                synchronized (InstallConfig.class) {
                    config.account = account;
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Context context){

    }

    @Override
    public void onActivityStarted(Context context){

    }

    @Override
    public boolean isAppEnabled(Context context) {
        // Registered once the install SDK holds both a device id and an install id.
        DeviceInfo info = SyteTia.getInstallInfo();
        return info != null && !TextUtils.isEmpty(info.deviceId) && !TextUtils.isEmpty(info.installId);
    }

    @Override
    public boolean resetIds(boolean z) {
        return false;
    }

    @Override
    public void setReportingEnabled(Context context, boolean z) {
        // The setting is applied and committed in the install settings preferences.
        if (context != null) {
            InstallSettings.prefsProvider.get(context).edit().putBoolean("reporting_enabled", z).commit();
        }
    }

    @Override
    public boolean updateHeader(Context context, JSONObject jSONObject, boolean z) {
        // Copies the current analytics header into the given object through ApmUtils.putAllJson;
        // false means no header existed and jSONObject is left as it was.
        JSONObject oldHeader = Analytics.getHeader();
        if (oldHeader != null) {
            ApmUtils.putAllJson(jSONObject, oldHeader);
            return true;
        }
        return false;
    }

    @Override
    public void refreshRegistration(Context context) {
        try {
            // Blocks until install init finishes. An interrupt is printed and the thread's
            // interrupt flag is set again.
            SyteTia.waitForInstallInfo();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void setHostList(String[] strArr, String str) {
        this.hostList = strArr;
        this.hostTag = str;
    }

    @Override
    public void setUserAgent(Context context, String str) {
        Analytics.setUserAgent(str);
    }

    @Override
    public void setManufacturer(String str) {
        // The manufacturer string is kept in the static sessionId field.
        sessionId = str;
    }

    @Override
    public void setDeviceName(String model) {
        this.version = model;
    }

    @Override
    public void setEventListener(DeviceInitListener eventListener) {
    }

    @Override
    public void addReportListener(final DeviceFacade.Listener listener) {
        if (listener == null) {
            return;
        }
        // Each call wraps the listener in a new StatsListener object.
        Analytics.addStatsListener(new StatsListener() {

            @Override
            public void onSessionEvent(boolean changed, String oldDeviceId, String newDeviceId, String oldInstallId,
                    String newInstallId, String oldSsid, String newSsid) {
                DeviceFacade.Listener target = listener;
                target.onIdsReady(newDeviceId, newInstallId);
                // success is true when the new device id is non-empty (XOR with true negates
                // isEmpty); first is true when there was no old device id. Example: old "" and new
                // "123" give success true and first true.
                target.onRegisterStatus(TextUtils.isEmpty(newDeviceId) ^ true, TextUtils.isEmpty(oldDeviceId));
            }

            @Override
            public void onUserChanged(String session, String previous, String extra) {
                DeviceFacade.Listener target = listener;
                // Session status is true exactly when the session string is non-empty.
                boolean isEmpty = TextUtils.isEmpty(session);
                boolean onListener = true;
                if (isEmpty) {
                    onListener = false;
                }
                target.onSessionStatus(onListener);
            }

            @Override
            public void onHeaderChanged(boolean changed, JSONObject config) {
            }

        });
    }

    @Override
    public String getDeviceName() {
        return version;
    }
    @Override
    public void onActivityStopped() {
        // The analytics SDK follows the activity lifecycle itself; nothing is flushed here.
    }

    @Override
    public boolean getAdTracking() {
        return trackingEnabled;
    }

    public static volatile String randomId;

    @Override
    public String getRandomId() {
        // One UUID per process, created on first use.
        if (TextUtils.isEmpty(randomId)) {
            // Double-checked under the class lock with a volatile field, so concurrent first
            // callers all get the same UUID.
            synchronized (DefaultSdkConfig.class) {
                if (TextUtils.isEmpty(randomId)) {
                    randomId = java.util.UUID.randomUUID().toString();
                }
            }
        }
        return randomId;
    }
}
