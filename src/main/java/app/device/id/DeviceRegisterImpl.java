/*
 * Implements DeviceRegisterApi mostly by copying settings into static fields of AppInfoUtils,
 * DeviceRegistrar and DeviceRegisterConfig, and by driving one DefaultDeviceRegistrar held in
 * register. migrateComponent must run first because it creates that registrar, and initialize
 * dereferences it without a null check before starting the register thread. Until then, the id
 * getters return empty strings and fillIdParams falls back to values saved in SharedPreferences.
 * resetIds, refreshWithTimeout and clearIdsOnce discard stored ids so a later registration obtains
 * new ones, and the first two rebuild the request header as well.
 */
package app.device.id;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.deviceregister.AActivity;

import app.host.core.common.AppInfo2;
import app.device.id.report.ReportingHolder;
import app.hybrid.monitor.util.CommonUtils;
import app.install.DefaultDeviceRegistrar;
import app.log.data.NetUtils;
import app.install.DeviceRegisterConfig;
import app.install.DeviceRegistrar;
import app.device.id.storage.info.DeviceInfo;
import app.install.InstallSettings;
import app.install.InstallStartedTask;
import app.install.RegisterTimeoutTask;
import app.oid.heytap.AppInfoUtils;
import app.oid.heytap.ConfigLoader;
import app.oid.heytap.MonitorService;
import app.oid.heytap.PrefsConstants;
import app.util.device.AppUtils;
import j.g.n.g.executor.PoolTask;
import app.util.id.IdCache;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceRegisterImpl implements DeviceRegisterApi {
    /**
     * Static, so it is shared by every instance. setEnabled, resetIds and refreshWithTimeout write
     * it and isEnabled reads it; volatile makes a write on one thread visible to readers on other
     * threads.
     */
    public static volatile boolean enabled;
    /**
     * Null until migrateComponent assigns it; most methods check for null before they use it.
     */
    public DefaultDeviceRegistrar register;
    /**
     * Copied into DeviceRegisterConfig.syncEnabled only inside migrateComponent, so setSyncEnabled
     * has to be called before that method to take effect.
     */
    public boolean syncEnabled;
    /**
     * Guards the lazy creation of randomId in getRandomId.
     */
    public static final Object randomIdLock = new Object();
    /**
     * Shared by all instances; resetIds sets it back to null so the next getRandomId call creates
     * a new UUID.
     */
    public static String randomId = null;

    @Override
    public String getInstallId() {
        // Returns an empty string when there is no registrar. When there is one, its installId is
        // returned unchanged, and that can be null after resetIds.
        String result = "";
        if (register != null) {
            result = register.installId;
            Logger.debug();
        }
        return result;
    }

    @Override
    public String getClientUdid() {
        String result = "";
        if (register != null) {
            result = register.deviceInfo.getClientUdid();
        }
        Logger.debug();
        return result;
    }

    @Override
    public boolean resetIds(boolean skipDeviceId) {
        // enabled is updated even when the method returns false because there is no registrar.
        enabled = skipDeviceId;
        DeviceRegistrar registrar = register;
        if (registrar == null) {
            return false;
        }
        // Drops the cached random id and the in-memory install id, then clears three stored ids,
        // the persisted install_id and IdCache, so no old id survives the reset.
        randomId = null;
        registrar.installId = null;
        registrar.skipDeviceId = skipDeviceId;
        registrar.deviceInfo.clearId("device_id");
        registrar.deviceInfo.clearId("install_id");
        registrar.deviceInfo.clearId("clientudid");
        PrefsConstants.getPrefs(registrar.context).edit().remove("install_id").apply();
        IdCache.clear(registrar.context);
        JSONObject header = new JSONObject();
        // pendingHeader is nulled before the rebuild, and the newly built header replaces
        // registrar.deviceConfig.
        AppInfoUtils.pendingHeader = null;
        AppInfoUtils.buildHeader(registrar.context, header, skipDeviceId);
        registrar.deviceConfig = header;
        return true;
    }

    @Override
    public void setAppInfo(AppInfo2 appInfo) {
        AppInfoUtils.appInfo = appInfo;
    }

    @Override
    public void setLoggable(boolean state) {
        PrefsConstants.loggable = state;
    }

    @Override
    public void onActivityResumed(Context context) {
        // Resuming and starting both write the current time to the shared
        // DeviceRegistrar.lastAppStart.
        DeviceRegistrar.lastAppStart = System.currentTimeMillis();
    }

    @Override
    public void setEnabled(boolean pause) {
        enabled = pause;
    }

    @Override
    public void onActivityStarted(Context activity) {
        DeviceRegistrar.lastAppStart = System.currentTimeMillis();
    }

    @Override
    public void setAppId(int index) {
        AppInfoUtils.appId = index;
    }

    @Override
    public void setChannelProvider(ChannelProvider provider) {
        DeviceRegistrar.channelProvider = provider;
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        AppInfoUtils.serialNumber = serialNumber;
    }

    @Override
    public void setEventListener(DeviceInitListener callback) {
        // The same listener is stored in two places, DeviceRegistrar.appLogCallback and
        // AppInfoUtils.appLogBridge.
        DeviceRegistrar.appLogCallback = callback;
        AppInfoUtils.appLogBridge = callback;
    }

    @Override
    public void setReportingEnabled(Context context, boolean enabled) {
        // Does nothing for a null context or when DeviceInfoFactory reports it is unavailable;
        // otherwise sets the flag and flushes right away.
        if (context != null && DeviceInfoFactory.isAvailable()) {
            ReportingHolder reportingHolder = ReportingHolder.getInstance(context);
            reportingHolder.manager.setReportingEnabled(enabled);
            reportingHolder.manager.flush();
        }
    }

    @Override
    public void migrateComponent(Context context, boolean mode, boolean notificationsEnabled, boolean forceDisable) {
        boolean cleanIds;
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("device_register_migrate_detector", Context.MODE_PRIVATE);
        PackageManager pm = appContext.getPackageManager();
        ComponentName cn = new ComponentName(context, AActivity.class);
        // A value of 0 is the default component state and 2 is disabled. Example: current 0 with
        // stored 2 means the component went back to default after an earlier run disabled it, so
        // cleanIds becomes true; current 2 gives false.
        int currentMode = pm.getComponentEnabledSetting(cn);
        // Defaults to 0 when nothing is saved, so a first run never triggers the wipe.
        int previousMode = prefs.getInt("component_state", 0);
        if (currentMode != 0 || previousMode != 2) {
            cleanIds = false;
        } else {
            cleanIds = true;
        }
        if (cleanIds) {
            // Removes the advertising-id entries and saves the current device id into
            // AppInfoUtils.cachedDeviceId before clearing it. It then clears each stored id and
            // runs the once-per-key clear under "clearMigrationInfo".
            context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE).edit().remove("google_aid").remove("gaid_limited").apply();
            DeviceInfo onlineDeviceIdManager = DeviceInfoFactory.getDeviceInfo(context);
            AppInfoUtils.cachedDeviceId = onlineDeviceIdManager.getDeviceId();
            onlineDeviceIdManager.clearId("openudid");
            onlineDeviceIdManager.clearId("clientudid");
            onlineDeviceIdManager.clearId("serial_number");
            onlineDeviceIdManager.clearId("sim_serial_number");
            onlineDeviceIdManager.clearId("udid");
            onlineDeviceIdManager.clearId("udid_list");
            onlineDeviceIdManager.clearId("device_id");
            DeviceFacade.primaryImpl.clearIdsOnce(context, "clearMigrationInfo");
        }
        // Disables the component (state 2) with flag 1, which keeps the app running, and records 2
        // so the next launch can tell whether the state was reset.
        pm.setComponentEnabledSetting(cn, 2, 1);
        prefs.edit().putInt("component_state", 2).apply();
        ConfigLoader.getInstance(context).load();
        // Each call replaces register with a new registrar and publishes it to
        // AppInfoUtils.registrar.
        DefaultDeviceRegistrar registrar = new DefaultDeviceRegistrar(context, notificationsEnabled);
        register = registrar;
        DeviceRegisterConfig.syncEnabled = syncEnabled;
        AppInfoUtils.registrar = registrar;
    }

    @Override
    public void setHostList(String[] allHosts, String filter) {
        // A null or empty array, or an empty first entry, leaves the existing registerUrls
        // unchanged.
        if (allHosts != null && allHosts.length > 0 && !CommonUtils.isEmptyString(allHosts[0])) {
            DeviceRegisterConfig.registerUrls = allHosts;
        }
    }

    @Override
    public void refreshRegistration(Context context) {
        DeviceRegistrar.waitForDeviceId(context, -1L);
    }

    @Override
    public void setDeviceName(String deviceName) {
        AppInfoUtils.deviceName = deviceName;
    }

    @Override
    public String getDeviceName() {
        return AppInfoUtils.deviceName;
    }

    @Override
    public String getSerialNumber() {
        return AppInfoUtils.serialNumber;
    }

    @Override
    public void setCollectEnabled(boolean enabled) {
        AppInfoUtils.collectEnabled = enabled;
        // The pending header is flushed, under headerLock, only when one exists.
        if (AppInfoUtils.pendingHeader != null) {
            synchronized (AppInfoUtils.headerLock) {
                AppInfoUtils.flushHeader(AppInfoUtils.pendingHeader);
            }
        }
    }

    @Override
    public void setManufacturer(String manu) {
        AppInfoUtils.manufacturer = manu;
    }

    @Override
    public void saveAppTrack(Context context, JSONObject oaid) {
        DeviceRegistrar registrar = register;
        if (registrar != null) {
            // With no registrar or a null JSON object, nothing is changed.
            if (oaid != null) {
                try {
                    registrar.appTrack = oaid.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String appTrack = registrar.appTrack;
                String appKey = AppInfoUtils.appKey;
                try {
                    // commit writes synchronously, and any failure while writing is swallowed, so
                    // the in-memory appTrack can differ from the stored one.
                    SharedPreferences.Editor editor = context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("app_track", appTrack);
                    editor.commit();
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public void fillIdParams(Map<String, String> ids, Context context) {
        // Without a registrar, the ids come from SharedPreferences: device_id and install_id from
        // the main file and openudid from its own file, each added only when non-empty. A null
        // map, or a null context without a registrar, adds nothing.
        if (ids == null || register == null) {
            if (register == null && context != null && ids != null) {
                SharedPreferences preferences = context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
                String deviceId = preferences.getString("device_id", "");
                if (!TextUtils.isEmpty(deviceId)) {
                    ids.put("device_id", deviceId);
                }
                String installId = preferences.getString("install_id", "");
                if (!TextUtils.isEmpty(installId)) {
                    ids.put("install_id", installId);
                }
                String openUdid = context.getSharedPreferences(PrefsConstants.getOpenUdidPrefsName(), Context.MODE_PRIVATE).getString("openudid", null);
                if (!TextUtils.isEmpty(openUdid)) {
                    ids.put("openudid", openUdid);
                    return;
                }
                return;
            }
            return;
        }
        // With a registrar, each id is added whenever it is non-null, so empty strings are written
        // too. Example: after initialize reads a missing install_id as "", the map gets install_id
        // mapped to "".
        String openUdid2 = "";
        if (register != null) {
            openUdid2 = register.getOpenUdid();
        }
        Logger.debug();
        if (openUdid2 != null) {
            ids.put("openudid", openUdid2);
        }
        String clientUdid = "";
        if (register != null) {
            clientUdid = register.deviceInfo.getClientUdid();
        }
        Logger.debug();
        if (clientUdid != null) {
            ids.put("clientudid", clientUdid);
        }
        String installId2 = "";
        if (register != null) {
            installId2 = register.installId;
            Logger.debug();
        }
        if (installId2 != null) {
            ids.put("install_id", installId2);
        }
        String deviceId2 = "";
        if (register != null) {
            deviceId2 = register.getDeviceId();
        }
        Logger.debug();
        if (deviceId2 != null) {
            ids.put("device_id", deviceId2);
        }
    }

    @Override
    public void setAppKey(String key) {
        AppInfoUtils.appKey = key;
    }

    @Override
    public void initialize(Context context) {
        // Requires migrateComponent first, because register is used here without a null check.
        DeviceRegistrar registrar = register;
        registrar.deviceConfig = new JSONObject();
        long now = System.currentTimeMillis();
        SharedPreferences preferences = PrefsConstants.getPrefs(registrar.context);
        // Restores the stored config version and install id; a missing install id becomes an empty
        // string.
        registrar.configVersion = preferences.getInt("last_config_version", 0);
        registrar.installId = preferences.getString("install_id", "");
        boolean sameChannel = TextUtils.equals(AppInfoUtils.resolveChannel(registrar.context), preferences.getString("dr_channel", null));
        // Reuse the stored config time only when config version and channel are unchanged and both ids are valid
        if (registrar.configVersion == AppInfoUtils.getConfigVersion() && sameChannel) {
            long lastConfigTime = preferences.getLong("last_config_time", 0L);
            // Example: stored 5000 and now 8000 gives 5000; stored 9000 and now 8000 (clock moved
            // back) keeps 8000.
            if (lastConfigTime <= now) {
                now = lastConfigTime;
            }
            boolean badDeviceId = NetUtils.isInvalidId(registrar.getDeviceId());
            boolean badInstallId = NetUtils.isInvalidId(registrar.installId);
            if (!badDeviceId && !badInstallId) {
                registrar.lastConfigTime = now;
            }
        }
        // A failed header build throws only when Logger.debug() returns true; otherwise startup
        // continues with whatever header was built.
        if (!AppInfoUtils.buildHeader(registrar.context, registrar.deviceConfig, registrar.skipDeviceId) && Logger.debug()) {
            throw new RuntimeException("init header error.");
        }
        (registrar.registerThread = registrar.new RegisterThread()).start();
        // Install is marked as started only after the register thread is launched;
        // InstallStartedTask then runs on the pool.
        InstallSettings.installStarted = true;
        PoolTask.execute(new InstallStartedTask(context));
    }

    @Override
    public String getRandomId() {
        // Double-checked creation: the outer check skips locking once an id exists, and the inner
        // check stops two threads that both saw it empty from each creating a UUID.
        if (TextUtils.isEmpty(randomId)) {
            synchronized (randomIdLock) {
                if (TextUtils.isEmpty(randomId)) {
                    randomId = UUID.randomUUID().toString();
                }
            }
        }
        return randomId;
    }

    @Override
    public String getOpenUdid(Context context) {
        return AppInfoUtils.loadOpenUdid(context);
    }

    @Override
    public void setRegisterListener(MonitorService listener) {
        DeviceRegistrar.monitor = listener;
    }

    @Override
    public boolean isAppEnabled(Context context) {
        return DeviceInfoFactory.checkEnabled(context);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean updateHeader(Context context, JSONObject header, boolean cacheEmpty) {
        return AppInfoUtils.buildHeader(context, header, cacheEmpty);
    }

    @Override
    public void setUserAgent(Context context, String userAgent) {
        String prefsName = AppInfoUtils.appKey;
        // Empty or unchanged values are skipped, so the prefs file is written only when the agent
        // actually changes; commit is synchronous.
        if (!CommonUtils.isEmptyString(userAgent) && !userAgent.equals(AppInfoUtils.userAgent)) {
            AppInfoUtils.userAgent = userAgent;
            context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("user_agent", userAgent).commit();
        }
    }

    @Override
    public void mergeExtras(Bundle bundle) {
        // Null or empty bundles are ignored. Entries overwrite equal keys in the shared
        // customParams, under that Bundle's own lock.
        if (bundle != null && bundle.size() > 0) {
            if (bundle.size() > 0) {
                Bundle customParams = DeviceRegistrar.customParams;
                synchronized (customParams) {
                    customParams.putAll(bundle);
                }
            }
        }
    }

    @Override
    public void clearIdsOnce(Context context, String key) {
        DeviceInfo onlineDeviceIdManager;
        // With a registrar, the factory's DeviceInfo is used; without one, a new
        // OnlineDeviceIdManager is built for this call.
        if (register != null) {
            onlineDeviceIdManager = DeviceInfoFactory.getDeviceInfo(context);
        } else {
            onlineDeviceIdManager = new OnlineDeviceIdManager(context, DeviceFacade.isSdkEnabled());
        }
        // Ids are cleared only for an OnlineDeviceIdManager and a non-empty key, but device_token
        // is removed from prefs in every case.
        if (onlineDeviceIdManager instanceof OnlineDeviceIdManager) {
            DeviceIdManager manager = (OnlineDeviceIdManager) onlineDeviceIdManager;
            if (!TextUtils.isEmpty(key)) {
                // The static deviceId is nulled on every call with a key, even when that key's
                // flag is already set.
                DeviceIdManager.deviceId = null;
                // Each key clears the stored ids only once
                String clearKey = CommonUtils.concatStrings("clear_key_prefix", key);
                SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
                // Example: the first call with "clearMigrationInfo" sets its flag and removes
                // device_id and install_id; any later call with the same key only logs.
                if (!sharedPreferences.getBoolean(clearKey, false)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(clearKey, true);
                    if (sharedPreferences.contains("device_id")) {
                        editor.remove("device_id");
                    }
                    if (sharedPreferences.contains("install_id")) {
                        editor.remove("install_id");
                    }
                    editor.commit();
                    manager.registry.remove("device_id");
                    Logger.debug();
                } else {
                    Logger.debug();
                }
                manager.registry.save("", "");
            }
        }
        context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE).edit().remove("device_token").commit();
    }

    @Override
    public void onActivityStopped() {
        // Asks the existing register thread to register the device; with no registrar or no
        // thread, nothing happens.
        if (register != null) {
            DeviceRegistrar.RegisterThread thread = register.registerThread;
            if (thread != null) {
                thread.registerDevice();
            }
            Logger.debug();
        }
    }

    @Override
    public void setAccount(Context context, Account account) {
        // If the cached DeviceInfo is an OnlineDeviceIdManager, the account is bound to it now;
        // otherwise it is kept in DeviceInfoFactory.account. AppUtils caches it in both cases.
        DeviceInfo deviceInfo = DeviceInfoFactory.cachedDeviceInfo;
        if (deviceInfo instanceof OnlineDeviceIdManager) {
            ((OnlineDeviceIdManager) deviceInfo).bindAccount(account);
        } else {
            DeviceInfoFactory.account = account;
        }
        AppUtils.cachedAccount = account;
    }

    @Override
    public void addReportListener(DeviceFacade.Listener listener) {
        if (listener != null) {
            // A null listener is ignored. Listeners are held through WeakReference, so registering
            // one does not keep it alive.
            DeviceRegistrar.listeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void refreshWithTimeout(boolean force, long timeout, RegisterCallback callback) {
        // enabled is set even without a registrar; in that case no callback is stored and no
        // timeout is posted.
        enabled = force;
        DeviceRegistrar registrar = register;
        if (registrar == null) {
            return;
        }
        // State is reset under the registrar's monitor. The notifyAll on registrar.waitLock then wakes
        // any thread waiting on that lock.
        synchronized (registrar) {
            // Zeroing lastConfigTime and retryCount and rebuilding the header resets registration
            // state; the callback is stored on the registrar for a later result.
            registrar.skipDeviceId = force;
            registrar.lastConfigTime = 0L;
            DeviceRegistrar.RegisterThread thread = registrar.registerThread;
            if (thread != null) {
                thread.retryCount = 0;
            }
            AppInfoUtils.pendingHeader = null;
            JSONObject header = new JSONObject();
            AppInfoUtils.buildHeader(registrar.context, header, registrar.skipDeviceId);
            registrar.deviceConfig = header;
            registrar.pendingCallback = callback;
            synchronized (registrar.waitLock) {
                registrar.waitLock.notifyAll();
            }
        }
        // Posted on every call with a registrar, after timeout milliseconds on the main thread,
        // whether or not registration finishes sooner.
        new Handler(Looper.getMainLooper()).postDelayed(new RegisterTimeoutTask(registrar), timeout);
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    @Override
    public void setTrackingId(String id) {
        AppInfoUtils.trackingId = id;
    }

    @Override
    public int getAppId() {
        // Falls back to appInfo.getAid() only when appId is zero or negative and appInfo is set;
        // otherwise appId is returned as it is, which can be 0.
        if (AppInfoUtils.appId <= 0) {
            if (AppInfoUtils.appInfo != null) {
                return AppInfoUtils.appInfo.getAid();
            }
        }
        return AppInfoUtils.appId;
    }

    @Override
    public String getChannel(Context context) {
        return AppInfoUtils.resolveChannel(context);
    }

    @Override
    public String getDeviceId() {
        // Returns an empty string when there is no registrar.
        String result = "";
        if (register != null) {
            result = register.getDeviceId();
        }
        Logger.debug();
        return result;
    }

    @Override
    public String getVersionName() {
        return AppInfoUtils.versionName;
    }

    @Override
    public void setSdkTag(String tag) {
    }

    @Override
    public boolean getAdTracking() {
        // Always returns false; setAdTracking changes nothing here.
        return false;
    }

    @Override
    public void setAdTracking(boolean z) {
    }
}
