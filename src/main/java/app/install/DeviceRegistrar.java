/*
 * Registers the device with a remote service to get a device ID and an install ID, stores them,
 * and reports them to listeners. A RegisterThread loops for as long as it runs. On each pass it
 * works out how long to wait from the last good config and the last attempt, then calls
 * registerDevice. registerDevice builds a request header from deviceConfig plus device, locale and
 * package data, and passes it to postRegister. postRegister tries the URLs in turn and hands the
 * first non-empty reply to applyConfig, which saves the IDs to preferences, deviceInfo and the
 * shared header, then notifies listeners and any pending callback. The static flags registering
 * and initialized, guarded by registerLock, let waitForDeviceId hold callers on other threads
 * until an attempt ends or a timeout passes.
 */
package app.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.lib.AppLogNewUtils;

import net.HttpException;
import net.NetworkStatus;

import app.device.id.ChannelProvider;
import app.device.id.DeviceFacade;
import app.device.id.DeviceInfoFactory;
import app.device.id.RegisterCallback;
import app.oid.heytap.AppInfoUtils;
import app.device.id.DeviceInitListener;
import app.oid.heytap.MonitorService;
import app.oid.heytap.PrefsConstants;
import app.device.id.storage.info.DeviceInfo;
import app.rom.RomUtils;
import app.tracker.EventLogger;
import app.log.data.NetUtils;
import base.config.NetworkPolicy;
import app.hybrid.monitor.util.CommonUtils;
import app.report.Reporter.ErrorCodes;
import app.report.Reporter.EventType;
import j.g.h.device.PropertyCache;
import host.trait.AppTraitProvider;
import locale.LocaleConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * deviceConfig must be set before registerThread starts, because run reads it at once and
 * registerDevice copies it on every attempt.
 */
public abstract class DeviceRegistrar {
    public static MonitorService monitor;
    public static DeviceInitListener appLogCallback;
    public static volatile ChannelProvider channelProvider;
    public static volatile long firstRegisterTime;
    public static final Object registerLock = new Object();
    public static final Bundle customParams = new Bundle();
    /**
     * Once set, waitForDeviceId returns at once; it is set after any finished attempt, or after
     * one wait.
     */
    public static volatile boolean initialized = false;
    /**
     * Set only around the network call in registerDevice and cleared under registerLock, so a
     * second registerDevice call in that window returns without doing anything.
     */
    public static volatile boolean registering = false;
    public static volatile boolean deferred = false;
    public static long lastAppStart = 0L;
    /**
     * Listeners are held weakly, and every loop skips cleared references, so a listener that is no
     * longer referenced elsewhere is simply passed over.
     */
    public static List<WeakReference<DeviceFacade.Listener>> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Marks the thread that is inside the network call, so waitForDeviceId called from that same
     * thread, for example from a listener, does not block waiting for itself.
     */
    public static final ThreadLocal<Boolean> registerInProgress = new ThreadLocal<>();
    /**
     * The config version in force when the last reply was applied; the scheduler compares it with
     * the current version.
     */
    public int configVersion;
    public JSONObject deviceConfig;
    public String installId;
    public String appTrack;
    public RegisterThread registerThread;
    /**
     * Read and cleared only under the registrar's monitor, both here and in RegisterTimeoutTask,
     * so onResult and onTimeout cannot both fire for one callback.
     */
    public volatile RegisterCallback pendingCallback;
    /**
     * Monitor on which the register thread sleeps between attempts; a notify on it ends the sleep
     * early.
     */
    public final Object waitLock = new Object();
    /**
     * Time of the last reply with both IDs valid; the long register interval is counted from here.
     */
    public long lastConfigTime = 0L;
    /**
     * Time the last attempt started, even one dropped for lack of network; retry backoff is
     * counted from here.
     */
    public long lastRegisterAttempt = 0L;
    public final Context context;
    public final DeviceInfo deviceInfo;
    public final SharedPreferences prefs;
    public volatile boolean skipDeviceId;

    public DeviceRegistrar(Context context, boolean skipDeviceId) {
        this.context = context;
        this.deviceInfo = DeviceInfoFactory.getInstance(context);
        this.prefs = context.getSharedPreferences(PrefsConstants.prefsName, Context.MODE_PRIVATE);
        this.skipDeviceId = skipDeviceId;
    }

    public class RegisterThread extends Thread {
        /**
         * Counts back-to-back attempts made while an ID is missing, which gives a linear backoff
         * of 4 s × count.
         */
        public int retryCount;

        public RegisterThread() {
            super("DeviceRegisterThread");
        }

        /**
         * Applies a parsed register reply: it stores any new valid IDs, logs ID changes, commits
         * preferences, updates the shared header and listeners, and then reports success. It runs
         * on the register thread inside postRegister, so registering is still true here.
         */
        public final void applyConfig(JSONObject config) {
            boolean changed = false;
            DeviceRegistrar.this.configVersion = AppInfoUtils.getConfigVersion();
            config.optInt("new_user", 0);
            SharedPreferences.Editor editor = DeviceRegistrar.this.prefs.edit();
            editor.putInt("last_config_version", DeviceRegistrar.this.configVersion);
            editor.putString("dr_channel", AppInfoUtils.getChannel(DeviceRegistrar.this.context));
            String prevId = DeviceRegistrar.this.installId;
            String wasDeviceId = DeviceRegistrar.this.deviceInfo.getDeviceId();
            // True when no device ID was known before this reply; this is passed as the second
            // argument of every onRegisterStatus call.
            boolean timeout = CommonUtils.isEmptyString(wasDeviceId);
            String newInstallId = config.optString("install_id", null);
            String newDeviceId = config.optString("device_id", null);
            String deviceToken = config.optString("device_token", "");
            boolean invalidDeviceId = NetUtils.isInvalidId(newDeviceId);
            boolean invalidInstallId = NetUtils.isInvalidId(newInstallId);
            // The register-interval clock restarts only when both IDs are valid, so a reply
            // without them keeps the thread on the short retry schedule.
            if (!(invalidDeviceId || invalidInstallId)) {
                DeviceRegistrar.this.lastConfigTime = System.currentTimeMillis();
                editor.putLong("last_config_time", DeviceRegistrar.this.lastConfigTime);
            }
            // Logs iid_change only when an older non-empty install ID existed, so the first ID
            // ever received is stored without an event.
            if (!invalidInstallId && !newInstallId.equals(DeviceRegistrar.this.installId)) {
                DeviceRegistrar.this.installId = newInstallId;
                if (!CommonUtils.isEmptyString(prevId)) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("old_id", prevId);
                        json.put("new_id", newInstallId);
                        if (DeviceRegistrar.appLogCallback != null) {
                            AppLogNewUtils.onEventV3("iid_change", json);
                        }
                    } catch (Exception e) {
                    }
                }
                changed = true;
            }
            if (!invalidDeviceId && !newDeviceId.equals(wasDeviceId)) {
                // From here on the registrar must be a DefaultDeviceRegistrar.
                DeviceRegistrar registrar = (DefaultDeviceRegistrar) DeviceRegistrar.this;
                if (!CommonUtils.isEmptyString(wasDeviceId)) {
                    try {
                        JSONObject json = new JSONObject();
                        String openUdid = registrar.getOpenUdid();
                        // In guest mode the hardware IDs are left out of did_change and only the
                        // old and new IDs, openudid and clientudid are sent.
                        if (!DeviceFacade.guestMode) {
                            String udid = registrar.deviceInfo.getTelephonyDeviceId();
                            String serialNumber = registrar.deviceInfo.getSerialNumber();
                            if (!CommonUtils.isEmptyString(udid)) {
                                json.put("udid", udid);
                            }
                            if (!CommonUtils.isEmptyString(serialNumber)) {
                                json.put("serial_number", serialNumber);
                            }
                            if (!AppInfoUtils.simSerialDisabled) {
                                String[] simSerials = registrar.deviceInfo.getSimSerialNumbers();
                                if (simSerials != null && simSerials.length > 0) {
                                    json.put("sim_serial_number", Arrays.toString(simSerials));
                                }
                            }
                        }
                        String clientUdid = registrar.deviceInfo.getClientUdid();
                        json.put("old_id", wasDeviceId);
                        json.put("new_id", newDeviceId);
                        json.put("openudid", openUdid);
                        json.put("clientudid", clientUdid);
                        if (DeviceRegistrar.appLogCallback != null) {
                            AppLogNewUtils.onEventV3("did_change", json);
                        }
                    } catch (Exception e) {
                    }
                }
                changed = true;
            }
            if (invalidDeviceId) {
                if (DeviceRegistrar.monitor != null) {
                    DeviceRegistrar.monitor.monitorStatus("service_monitor", "diderror", 0, null, null);
                }
            }
            // deviceConfig always receives the current install ID, which may be the previous one
            // if only the device ID changed. device_id is written only when it is valid, so a bad
            // value never replaces a good stored one.
            if (changed) {
                try {
                    DeviceRegistrar.this.deviceConfig.put("install_id", DeviceRegistrar.this.installId);
                    if (!invalidDeviceId) {
                        DeviceRegistrar.this.deviceConfig.put("device_id", newDeviceId);
                    }
                    editor.putString("install_id", DeviceRegistrar.this.installId);
                    if (!invalidDeviceId) {
                        editor.putString("device_id", newDeviceId);
                    }
                } catch (Exception e2) {
                }
            }
            // device_token is written on every reply, and as an empty string when the reply has
            // none.
            editor.putString("device_token", deviceToken);
            // commit is synchronous, so the new IDs are on disk before deviceInfo, the shared
            // header and listeners see them.
            editor.commit();
            if (changed) {
                if (!invalidDeviceId) {
                    DeviceRegistrar.this.deviceInfo.setDeviceId(newDeviceId);
                }
                String currentDeviceId = DeviceRegistrar.this.deviceInfo.getDeviceId();
                String currentInstallId = DeviceRegistrar.this.installId;
                // keep the shared request header in step with the new ids
                synchronized (AppInfoUtils.headerLock) {
                    if (AppInfoUtils.cachedHeader != null) {
                        try {
                            AppInfoUtils.cachedHeader.put("device_id", currentDeviceId);
                            AppInfoUtils.cachedHeader.put("install_id", currentInstallId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                int listenerCount = DeviceRegistrar.listeners.size();
                // Walks by index over a snapshot of the list size. Each listener has its own try,
                // so one that throws does not stop the rest.
                for (int l = 0; l < listenerCount; l++) {
                    WeakReference<DeviceFacade.Listener> listenerRef = DeviceRegistrar.listeners.get(l);
                    if (listenerRef != null) {
                        DeviceFacade.Listener listener = listenerRef.get();
                        if (listener != null) {
                            try {
                                listener.onIdsReady(DeviceRegistrar.this.deviceInfo.getDeviceId(), DeviceRegistrar.this.installId);
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Success is reported for any reply that parsed, even one whose IDs were invalid.
            DeviceRegistrar.this.notifyRegisterResult(true, timeout);

            if (DeviceRegistrar.this.pendingCallback != null) {
                // The callback runs on the main thread with the raw IDs from the reply, and it is
                // re-checked under the lock in case RegisterTimeoutTask cleared it first.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DeviceRegistrar.this) {
                            if (DeviceRegistrar.this.pendingCallback != null) {
                                DeviceRegistrar.this.pendingCallback.onResult(newDeviceId, newInstallId);
                                DeviceRegistrar.this.pendingCallback = null;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void run() {
            super.run();
            // Before the first attempt, listeners learn whether a stored device ID is already
            // present.
            String deviceId = DeviceRegistrar.this.deviceConfig.optString("device_id", null);
            boolean notifyRegistered = !CommonUtils.isEmptyString(deviceId);
            int sessionListenerCount = DeviceRegistrar.listeners.size();
            for (int l = 0; l < sessionListenerCount; l++) {
                WeakReference<DeviceFacade.Listener> listenerRef = DeviceRegistrar.listeners.get(l);
                if (listenerRef != null) {
                    DeviceFacade.Listener listener = listenerRef.get();
                    if (listener != null) {
                        try {
                            listener.onSessionStatus(notifyRegistered);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Each pass either sleeps in deferred mode, or waits out the computed interval and
            // registers once.
            while (true) {
                // In deferred mode with both IDs valid and the config version unchanged, the
                // thread only wakes once a minute to re-check, and makes no request.
                if (DeviceRegistrar.deferred && !NetUtils.isInvalidId(DeviceRegistrar.this.getDeviceId())
                        && !NetUtils.isInvalidId(DeviceRegistrar.this.installId)
                        && DeviceRegistrar.this.configVersion == AppInfoUtils.getConfigVersion()) {
                    synchronized (DeviceRegistrar.this.waitLock) {
                        Logger.debug();
                        try {
                            DeviceRegistrar.this.waitLock.wait(TimeUnit.MINUTES.toMillis(1L));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                long now = System.currentTimeMillis();
                // True when the config version has not changed since the last applied reply.
                boolean firstReg = DeviceRegistrar.this.configVersion == AppInfoUtils.getConfigVersion();
                long MIN_REGISTER_INTERVAL;
                // The register interval is 12 hours when long intervals are not allowed,
                // lastAppStart is negative and the version is unchanged; otherwise it is 6 hours.
                if (!DeviceRegisterConfig.allowLongInterval && DeviceRegistrar.lastAppStart < 0L && firstReg) {
                    MIN_REGISTER_INTERVAL = 43200000L;
                } else {
                    MIN_REGISTER_INTERVAL = 21600000L;
                }
                // The default retry gap is 3 minutes if the version is unchanged and 30 seconds if
                // it has changed, unless the backoff below replaces it.
                long MIN_RETRY_INTERVAL = firstReg ? 180000L : 30000L;
                boolean idsMissing = NetUtils.isInvalidId(DeviceRegistrar.this.getDeviceId())
                        || NetUtils.isInvalidId(DeviceRegistrar.this.installId);
                // With an ID missing, backoff is allowed while retryCount is below 3, or below 10
                // when the network check reports no connection.
                if (idsMissing) {
                    boolean networkOk = !NetworkPolicy.config.checkNetwork ? true : NetworkStatus.isNetworkAvailable(DeviceRegistrar.this.context);
                    // Backoff applies only while retryCount is below 3, or 10 when the network check
                    // reports no connection.
                    idsMissing = this.retryCount < (networkOk ? 3 : 10);
                }
                int retry;
                if (idsMissing) {
                    retry = this.retryCount + 1;
                    this.retryCount = retry;
                } else {
                    retry = 0;
                }
                long retryCount2 = retry;
                // Example: with IDs missing and a network present, passes one to three set retry
                // to 1, 2 and 3, giving gaps of 4000, 8000 and 12000 ms. The fourth pass finds
                // retryCount at 3, so retry is 0 and the 3-minute or 30-second gap applies.
                if (retryCount2 != 0L) {
                    MIN_RETRY_INTERVAL = 4000L * retryCount2;
                }
                // The wait ends only when both gaps have passed. With lastConfigTime and
                // lastRegisterAttempt both 0, both terms are far below zero and the thread
                // registers at once. After a success, lastConfigTime is now, so the wait is about
                // 6 or 12 hours.
                long regInterval = Math.max(MIN_REGISTER_INTERVAL - (now - DeviceRegistrar.this.lastConfigTime),
                        MIN_RETRY_INTERVAL - (now - DeviceRegistrar.this.lastRegisterAttempt));
                Logger.debug();
                synchronized (DeviceRegistrar.this.waitLock) {
                    // A zero or negative interval skips the wait; wait(0) would instead block
                    // until notified.
                    if (regInterval > 0L) {
                        try {
                            DeviceRegistrar.this.waitLock.wait(regInterval);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                synchronized (this) {
                    registerDevice();
                }
            }
        }

        /**
         * Sends the body to each URL in turn and stops at the first one that returns without
         * throwing. A non-empty reply goes to applyConfig and gives true. Any exception, including
         * a JSON parse error or one from applyConfig, is logged and gives false.
         */
        public final boolean postRegister(String reg, JSONObject requestHeader) {
            try {
                byte[] jsonData = reg.getBytes("UTF-8");
                System.currentTimeMillis();
                String response = null;
                String[] configuredUrls = DeviceRegisterConfig.registerUrls;
                // The configured list is used only when its first entry is non-empty; otherwise
                // the built-in pair of URLs is used.
                String[] urls = configuredUrls != null && configuredUrls.length > 0 && !CommonUtils.isEmptyString(configuredUrls[0])
                        ? DeviceRegisterConfig.registerUrls
                        : new String[] { "https://ib.snssdk.com/service/2/device_register/", "https://ib.snssdk.com/service/2/device_register/" };
                if (urls == null) {
                    throw new IllegalArgumentException("url is null");
                }
                for (String url : urls) {
                    // Each URL gets its own copy of the bytes, so a failed attempt cannot change
                    // the body sent to the next one.
                    byte[] body = jsonData.clone();
                    if (!CommonUtils.isEmptyString(url)) {
                        Logger.debug();
                        // Tells the network layer the request is anonymous when the header lacks
                        // either ID.
                        boolean contain_anonymous_params = TextUtils.isEmpty(requestHeader.optString("device_id")) || TextUtils.isEmpty(requestHeader.optString("install_id"));
                        try {
                            try {
                                // The URL is given a trailing '?', or '&' if it already has a
                                // query string.
                                response = NetUtils.postEncoded(url.indexOf('?') < 0 ? url + "?" : url + "&", body, DeviceRegistrar.this.context, false, null, null, null, contain_anonymous_params, false);
                                break;
                            } catch (RuntimeException e) {
                                EventLogger.send(EventType.register, ErrorCodes.f_to_bytes);
                                // If the encoded post throws a RuntimeException, the same URL is
                                // retried once as a plain JSON post of the original bytes.
                                response = NetUtils.post(url, jsonData, true, "application/json; charset=utf-8", false, null, contain_anonymous_params, false);
                                break;
                            }
                        } catch (Throwable th) {
                            EventLogger.send(EventType.register, ErrorCodes.f_net);
                            // Non-HTTP failures, HTTP codes below 200, and 301 or 302 move on to
                            // the next URL. Any other HTTP code, such as 500, is rethrown and ends
                            // the method with false.
                            boolean fallback = true;
                            if (th instanceof HttpException) {
                                int sc = ((HttpException) th).getResponseCode();
                                if (sc >= 200 && sc != 301 && sc != 302) {
                                    fallback = false;
                                }
                            }
                            if (!fallback) {
                                throw th;
                            }
                        }
                    }
                }
                if (response != null && response.length() != 0) {
                    applyConfig(new JSONObject(response));
                    return true;
                }
                EventLogger.send(EventType.register, ErrorCodes.f_resp_error);
                return false;
            } catch (Throwable th2) {
                EventLogger.send(EventType.register, ErrorCodes.f_exception);
                return false;
            }
        }

        /**
         * Builds one register request and sends it. It returns early if another registration is
         * under way or no network is available. Errors in optional fields are swallowed, so the
         * request still goes out without them.
         */
        public void registerDevice() {
            if (DeviceRegistrar.registering) {
                return;
            }
            AppTraitProvider traitProvider = DeviceFacade.appTraitProvider;
            String appTrait = null;
            if (traitProvider != null) {
                appTrait = traitProvider.getAppTrait(DeviceRegistrar.this.context);
            }
            try {
                long startTime = System.currentTimeMillis();
                if (DeviceRegistrar.firstRegisterTime <= 0L) {
                    DeviceRegistrar.firstRegisterTime = startTime;
                }
                // This is recorded before the network check, so an attempt dropped for lack of
                // network still counts toward the retry gap.
                DeviceRegistrar.this.lastRegisterAttempt = startTime;
                if (NetworkPolicy.config.checkNetwork && !NetworkStatus.isNetworkAvailable(DeviceRegistrar.this.context)) {
                    EventLogger.send(EventType.register, ErrorCodes.f_no_network);
                    return;
                }
                String ua = AppInfoUtils.getUserAgent(DeviceRegistrar.this.context);
                if (!CommonUtils.isEmptyString(ua)) {
                    // user_agent and app_track are written into deviceConfig itself, so they stay
                    // in place for later attempts.
                    DeviceRegistrar.this.deviceConfig.put("user_agent", ua);
                }
                if (!CommonUtils.isEmptyString(DeviceRegistrar.this.appTrack)) {
                    DeviceRegistrar.this.deviceConfig.put("app_track", DeviceRegistrar.this.appTrack);
                }
                // A deep copy made by serialising and reparsing, so the per-request fields below
                // never reach deviceConfig.
                JSONObject rh = new JSONObject(new JSONTokener(DeviceRegistrar.this.deviceConfig.toString()));
                rh.put("req_id", DeviceFacade.primaryImpl.getRandomId());
                if (DeviceRegistrar.this.skipDeviceId) {
                    rh.put("scene", 2);
                }
                rh.put("device_platform", "android");
                boolean harmonyOs = RomUtils.isHarmonyOs();
                try {
                    rh.put("os", harmonyOs ? "Harmony" : "Android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Under this ROM, three system properties go into a nested object. A failed
                // property read leaves that object partly filled but still attached.
                if (harmonyOs) {
                    JSONObject harmony = new JSONObject();
                    try {
                        try {
                            harmony.put("os_api", PropertyCache.getProperty("hw_sc.build.os.apiversion"));
                            harmony.put("os_version", PropertyCache.getProperty("hw_sc.build.platform.version"));
                            harmony.put("release_type", PropertyCache.getProperty("hw_sc.build.os.releasetype"));
                        } catch (Throwable th) {
                        }
                        rh.put("harmony", harmony);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Bundle m = new Bundle();
                    // Custom params are copied under their lock, so the JSON is built without
                    // holding it.
                    synchronized (DeviceRegistrar.customParams) {
                        m.putAll(DeviceRegistrar.customParams);
                    }
                    if (m.size() > 0) {
                        JSONObject cutom = new JSONObject();
                        for (String k : m.keySet()) {
                            cutom.put(k, m.get(k));
                        }
                        rh.put("custom", cutom);
                    }
                    if (!TextUtils.isEmpty(appTrait)) {
                        rh.put("app_trait", appTrait);
                    }
                    String appLanguage = LocaleConfig.appLanguage;
                    String appRegion = LocaleConfig.appRegion;
                    if (!DeviceRegistrar.this.skipDeviceId && !DeviceFacade.isRestrictedMode(DeviceRegistrar.this.context) && !DeviceFacade.guestMode) {
                        Context appContext = DeviceRegistrar.this.context;
                    }
                    if (!CommonUtils.isEmptyString(appLanguage)) {
                        rh.put("app_language", appLanguage);
                    }
                    if (!CommonUtils.isEmptyString(appRegion)) {
                        rh.put("app_region", appRegion);
                    }
                } catch (Throwable th) {
                }
                DeviceRegistrar.this.fillPackageInfo(rh);
                rh.put("sdk_version", "3.6.0-rc.8");
                rh.put("sdk_flavor", "china");
                rh.put("guest_mode", DeviceFacade.guestMode ? 1 : 0);
                AppInfoUtils.appendHeaderParams(rh);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("magic_tag", "ss_app_log");
                jsonObject.put("header", rh);
                jsonObject.put("_gen_time", System.currentTimeMillis());
                // The flags are raised only just before the network call, so a failure while
                // building the header leaves them unchanged.
                DeviceRegistrar.registering = true;
                DeviceRegistrar.registerInProgress.set(Boolean.TRUE);
                boolean ok = postRegister(jsonObject.toString(), rh);
                if (ok) {
                    long now = System.currentTimeMillis();
                    // total_success measures from the first attempt since the last success.
                    // Resetting to 0 lets the next attempt start a new span.
                    if (DeviceRegistrar.firstRegisterTime > 0L) {
                        EventLogger.sendWithTime(EventType.register, ErrorCodes.total_success, now - DeviceRegistrar.firstRegisterTime);
                        DeviceRegistrar.firstRegisterTime = 0L;
                    }
                    EventLogger.sendWithTime(EventType.register, ErrorCodes.success, now - startTime);
                }
                // Clears the flag and wakes every waitForDeviceId caller on registerLock, whatever
                // the result.
                synchronized (DeviceRegistrar.registerLock) {
                    DeviceRegistrar.registering = false;
                    try {
                        DeviceRegistrar.registerLock.notifyAll();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                DeviceRegistrar.initialized = true;
                DeviceRegistrar.registerInProgress.remove();
                // On failure listeners get false, with a flag saying whether the device ID is
                // still empty.
                if (!ok) {
                    String deviceId = DeviceRegistrar.this.deviceInfo.getDeviceId();
                    DeviceRegistrar.this.notifyRegisterResult(false, CommonUtils.isEmptyString(deviceId));
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Blocks the caller until a device ID exists or one wait ends. It returns at once on the
     * thread that is posting, when an ID is already stored, or when initialized is set.
     */
    public static void waitForDeviceId(Context context, long timeout) {
        Object lock = registerLock;
        if (registerInProgress.get() != null) {
            return;
        }
        String id = null;
        try {
            id = DeviceInfoFactory.getInstance(context).getDeviceId();
        } catch (Exception e) {
        }
        if (!CommonUtils.isEmptyString(id)) {
            return;
        }
        synchronized (lock) {
            // Both the flag and the ID are checked again under the lock, because they may have
            // changed since the unlocked check.
            if (initialized) {
                return;
            }
            String id2 = null;
            try {
                id2 = DeviceInfoFactory.getInstance(context).getDeviceId();
            } catch (Exception e2) {
            }
            if (!CommonUtils.isEmptyString(id2)) {
                return;
            }
            // The default wait is 1.5 s, or 4 s if a request is in flight.
            long waitTime = 1500L;
            if (registering) {
                waitTime = 4000L;
            }
            // -1 keeps the default. Above 120000 ms the timeout is capped at 120000; any other
            // negative value becomes 1000. A timeout of 0 reaches lock.wait(0), which in Java
            // waits until notified.
            if (timeout != -1L) {
                if (timeout > 120000L) {
                    timeout = 120000L;
                } else if (timeout < 0L) {
                    timeout = 1000L;
                }
                waitTime = timeout;
            }
            try {
                lock.wait(waitTime);
            } catch (Exception e3) {
            }
            // Set whether or not an ID arrived, so later callers never wait again.
            initialized = true;
        }
    }

    /**
     * Adds the preinstall channel, first install time and system-app flag to the header. If the
     * package lookup fails, only the channel is added.
     */
    public void fillPackageInfo(JSONObject rh) throws JSONException {
        if (channelProvider != null) {
            rh.put("pre_installed_channel", channelProvider.getChannel(this.context));
        }
        try {
            PackageManager pm = this.context.getPackageManager();
            String packageName = this.context.getPackageName();
            int flag = 0;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                rh.put("apk_first_install_time", packageInfo.firstInstallTime);
                // Bit value 1 of ApplicationInfo.flags is FLAG_SYSTEM, so is_system_app is 1 only
                // for system-image apps.
                if ((packageInfo.applicationInfo.flags & 1) == 1) {
                    flag = 1;
                }
                rh.put("is_system_app", flag);
            }
        } catch (Throwable th) {
        }
    }

    public String getDeviceId() {
        return this.deviceInfo.getDeviceId();
    }

    /**
     * Returns an empty string when device IDs are skipped, so did_change then carries an empty
     * openudid.
     */
    public String getOpenUdid() {
        if (this.skipDeviceId) {
            return "";
        }
        return this.deviceInfo.getOpenUdid(true);
    }

    /**
     * Passes the result and the flag to each live listener, with a separate try for each, so one
     * failure does not skip the others.
     */
    public void notifyRegisterResult(boolean success, boolean installTime) {
        int listenerCount = listeners.size();
        for (int l = 0; l < listenerCount; l++) {
            WeakReference<DeviceFacade.Listener> listenerRef = listeners.get(l);
            if (listenerRef != null) {
                DeviceFacade.Listener listener = listenerRef.get();
                if (listener != null) {
                    try {
                        listener.onRegisterStatus(success, installTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
