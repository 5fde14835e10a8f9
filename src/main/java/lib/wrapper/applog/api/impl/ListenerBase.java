/*
 * Adapts an AppLogApi caller onto a tracking core held in static AppLog2 fields and onto an
 * install manager, and keeps every wrapper setting in static volatile fields, so every instance
 * shares one state. Setters called before init store their values in those fields, and
 * init(Context, boolean, AppInitParams) copies them into a new AppConfig. Under the AppLog2 class
 * lock, init then builds the primary core, the secondary core, the event dispatcher and the
 * activity tracker, and afterwards applies buffered names, udid and custom headers. Setters
 * guarded by checkNotInitialized throw once init has finished, and setEventCallback must run
 * before init because init requires appInfo. Caller callbacks are held through weak references
 * read by one stats listener per registration path, so replacing a callback never adds a second
 * listener.
 */
package lib.wrapper.applog.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.IOdinUserType;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.ApplogServiceImpl;
import com.ss.android.common.lib.AppLogNewUtils;

import lib.custom.header.callback.HeaderCallback;
import sytetia.ConfigParams;
import sytetia.ConfigProvider;
import sytetia.DataStore;
import sytetia.DeviceInfo;
import sytetia.HeaderCustomizer;
import sytetia.HttpRequestException;
import sytetia.HttpRequester;
import lib.platform.install.InstallLog;
import lib.platform.install.InstallManager;
import sytetia.LogCallback;
import lib.platform.install.store.InstallStore;
import net.HttpClient;
import net.HttpException;
import analytics.sdk.AppConfig;
import analytics.sdk.AppLog2;
import analytics.sdk.EventCallback;
import lib.platform.tracker.HeaderCustomProvider;
import lib.platform.tracker.ParamsCustomizer;
import analytics.sdk.ServiceParams;
import lib.platform.tracker.SessionObserver;
import analytics.sdk.StatsListener;
import lib.platform.tracker.context.AppLogContext;
import lib.platform.tracker.context.SecondaryCore;
import lib.platform.tracker.engine.EventDispatcher;
import lib.platform.tracker.engine.EventMonitor;
import app.tracker.EventSession;
import lib.platform.tracker.event.DataEvent;
import lib.platform.tracker.event.EventRecord;
import lib.platform.tracker.filter.EventAllowList;
import lib.platform.tracker.filter.EventBlockList;
import lib.platform.tracker.filter.EventFilter;
import app.header.HeaderHolder;
import app.header.HeaderManager;
import app.header.HeaderStore;
import app.lifecycle.ActivityTracker;
import lib.platform.tracker.monitor.codes.ErrorCodes;
import lib.platform.tracker.monitor.codes.EventType;
import lib.platform.tracker.store.HeaderJsonHolder;
import app.analytics2.EventDispatcherV3;
import app.analytics2.JsonUtils;
import lib.platform.tracker.util.Logger2;
import lib.platform.tracker.util.ServiceDefaults;
import lib.platform.tracker.util.SessionObserverRegistry;
import lib.support.outline.common.Outline;
import lib.wrapper.applog.api.AppInfo2;
import lib.wrapper.applog.config.DataStoreProvider;
import app.device.id.DefaultSdkConfig;
import app.device.id.DeviceFacade;
import lib.wrapper.applog.config.InitCallback;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenerBase implements AppLogApi {
    public static volatile String appName;
    public static volatile String appRegion;
    public static volatile String appLanguage;
    /**
     * Starts empty rather than null; init copies it unchanged into appConfig.channelName, and
     * getChannel returns it.
     */
    public static volatile String channelName = "";
    public static volatile String customHeader;
    /**
     * Both flags default to true and can change only through setLogEncryptConfig before init; init
     * then copies them into AppLog2.sendEnabled and appConfig.gzipEnabled.
     */
    public static volatile boolean sendEnabled = true;
    public static volatile boolean gzipEnabled = true;
    /**
     * Only the sign is used: init sets hasSendInterval to sendInterval > 0, so 0 or -5 gives false
     * and 30 gives true.
     */
    public static volatile int sendInterval;
    /**
     * Becomes true near the end of init and then makes every checkNotInitialized guard throw; it
     * is a separate flag from AppLog2.initialized, which init sets from autoActive.
     */
    public static volatile boolean initialized;
    public static volatile EventSender privacyFilter;
    public static volatile AppInfo2 appInfo;
    public static volatile AppConfig appConfig;
    public static volatile String sessionKey = "";
    public static volatile String userAgent;
    public static volatile HeaderCallback headerCallback;
    public static volatile String udid;
    /**
     * Buffers custom headers passed before the core is initialized; the Bundle is also the lock
     * shared by setCustomerHeader and init's copy step.
     */
    public static final Bundle pendingHeaders = new Bundle();
    /**
     * Maps each caller listener to the observer that wraps it, so removeLogSessionListener can
     * find and unregister that observer.
     */
    public static final ConcurrentHashMap<AppLog.LogSessionListener, SessionObserver> sessionListenerMap =
            new ConcurrentHashMap<>();

    /**
     * Used by setters whose values only matter while init builds the configuration; after init has
     * run they fail fast instead of being silently ignored.
     */
    public static void checkNotInitialized() {
        if (initialized) {
            throw new IllegalStateException("please call before init!");
        }
    }

    @Override
    public void setChannel(String name) {
        channelName = name;
    }

    @Override
    public void setEventBatchEnabled(boolean enabled) {
        // no-op
    }

    @Override
    public void flushEvents() {
        // no-op
    }

    @Override
    public String getInstallId() {
        // Returns an empty string, not null, while the install manager has no device info yet.
        DeviceInfo info = InstallManager.getDeviceInfo();
        return info != null ? info.installId : "";
    }

    @Override
    public void clearUserData() {
        // no-op
    }

    @Override
    public void setAppName(String name) {
        appName = name;
        // Before init the secondary core is null, so only the field is set; init applies the
        // stored name to the new core afterwards.
        if (AppLog2.secondaryCore != null) {
            AppLog2.secondaryCore.setAppName(name);
        }
    }

    @Override
    public void setUdid(String value) {
        // Kept locally for getUdid and reapplied by init when non-empty, in case the core was not
        // ready when this call ran.
        udid = value;
        AppLog2.setUdid(value);
    }

    @Override
    public void recordEvent(String type, int count, long timestamp) {
        // no-op
    }

    @Override
    public void enableSession(boolean enabled) {
        // no-op
    }

    @Override
    public void setEventCallback(AppInfo2 info) {
        // appInfo supplies version, name and manifest values to init, and init throws if it is
        // still null.
        checkNotInitialized();
        appInfo = info;
        DeviceFacade.setAppContext(info);
    }

    @Override
    public void setAutoTrack(boolean autoTrack) {
        checkNotInitialized();
        DeviceFacade.primaryImpl.setLoggable(autoTrack);
    }

    @Override
    public void init(Context ctx) {
        // An Activity context counts as a page resume: its class name is the page name and its
        // hashCode is the key checked against resumedHashes.
        if (ctx instanceof Activity) {
            trackEvent(ctx, ctx.getClass().getName(), ctx.hashCode());
        }
    }

    @Override
    public void start(Context ctx) {
        if (ctx instanceof Activity) {
            ctx.getClass().getName();
            ctx.hashCode();
            AppLogContext pm = AppLog2.primaryCore;
            // For an Activity, ends the current page in the tracker; other contexts do nothing.
            ActivityTracker.endPage(null);
        }
    }

    @Override
    public void stop(Context ctx) {
        // Needs both the current install config and its context; it looks up the install instance
        // registered for that context and stops it.
        if (InstallManager.currentConfig != null && InstallManager.currentConfig.context != null) {
            InstallManager.instances.get(InstallManager.currentConfig.context).stop();
        }
    }

    @Override
    public void setUserAgent(String agent) {
        userAgent = agent;
    }

    @Override
    public JSONObject getHeader() {
        return HeaderJsonHolder.headerJson;
    }

    @Override
    public void setCustomHeader(String header) {
        customHeader = header;
    }

    @Override
    public void setOdinUser(IOdinUserType user) {
        AppLog2.odinUserType = user;
    }

    @Override
    public void setEnableUserSplit(boolean enabled) {
        // no-op
    }

    @Override
    public void trackEvent(Context ctx, String event, int ts) {
        // For example, if 42 is in resumedHashes, a call with ts 42 removes it and sets
        // firstResume to 0; a second call with 42 finds nothing to remove and sets 1, unless 42
        // was recorded again in between.
        AppLogContext pm = AppLog2.primaryCore;
        int pageIndex = ActivityTracker.pageIndex;
        // a page counts as a first resume when its activity was not recorded before
        (ActivityTracker.currentPage = ActivityTracker.createPage(
                event, "", System.currentTimeMillis(), ActivityTracker.previousPage)).firstResume =
                !ActivityTracker.resumedHashes.remove(ts) ? 1 : 0;
    }

    @Override
    public void setUserListener(AppLog.EncryptCallback callback) {
        // Only enforces the before-init rule; the callback itself is not stored.
        checkNotInitialized();
    }

    /**
     * Weak, so the wrapper never keeps the caller's listener alive; the caller must hold a strong
     * reference or the callbacks stop once it is collected.
     */
    private static volatile WeakReference<AppLog.AppLogListener> appLogCallbackRef;
    /**
     * Guarded by the class lock in setCallback; once true, later calls only swap the weak
     * reference.
     */
    private static boolean appLogListenerAdded;

    @Override
    public void setCallback(final AppLog.AppLogListener callback) {
        // A null callback clears the weak references; the one stats listener then calls nothing.
        if (callback == null) {
            sessionCallbackRef = null;
            appLogCallbackRef = null;
            return;
        }

        // Both references point at the same callback: sessionCallbackRef feeds
        // notifySessionChanged, and appLogCallbackRef feeds the stats listener below.
        sessionCallbackRef = new WeakReference<>(callback);
        appLogCallbackRef = new WeakReference<AppLog.AppLogListener>(callback);
        // The check and set happen under the class lock, so concurrent calls add at most one stats
        // listener for this path. setSessionCallback keeps its own flag and registers its own
        // listener.
        synchronized (ListenerBase.class) {
            if (appLogListenerAdded) {
                return;
            }
            appLogListenerAdded = true;
        }

        AppLog2.addStatsListener(new StatsListener() {
            @Override
            public void onSessionEvent(boolean started, String id, String prefix, String key, String encryptedId, String timestamp, String extra) {
                // no-op
            }

            @Override
            public void onUserChanged(String id, String prefix, String key) {
                // The volatile field is read once into a local, so a concurrent clear cannot
                // change the reference between the null check and get().
                WeakReference<AppLog.AppLogListener> ref = appLogCallbackRef;
                AppLog.AppLogListener cb = ref != null ? ref.get() : null;
                if (cb != null) {
                    cb.onSessionChanged();
                }
            }

            @Override
            public void onHeaderChanged(boolean success, JSONObject header) {
                WeakReference<AppLog.AppLogListener> ref = appLogCallbackRef;
                AppLog.AppLogListener cb = ref != null ? ref.get() : null;
                if (cb != null) {
                    // Calls run in a fixed order: header, then session change, then readiness,
                    // which is true exactly when a header object was delivered.
                    cb.onHeaderChanged(header);
                    cb.onSessionChanged();
                    cb.onHeaderReady(header != null);
                }
            }
        });
    }

    @Override
    public void setUploadLimit(int limit, int interval) {
        // The limit and interval are not stored; the call only notifies the registered session
        // callback.
        notifySessionChanged();
    }

    @Override
    public String getAppVersion() {
        AppLogContext pm = AppLog2.primaryCore;
        // Returns null before the dispatcher or its session manager exists, so callers must handle
        // a missing version.
        EventDispatcher manager = EventDispatcher.instance;
        if (manager != null) {
            EventSession session = manager.sessionManager;
            if (session != null) {
                return session.appVersion;
            }
        }
        return null;
    }

    @Override
    public void setSendInterval(Context ctx, int interval) {
        // Only stored; init later reads whether it is positive, so changing it after init has no
        // effect on the built config.
        sendInterval = interval;
    }

    @Override
    public HeaderCallback getHeaderCallback() {
        return headerCallback;
    }

    @Override
    public void setPicodeEnabled(boolean enabled) {
        AppLogContext pm = AppLog2.primaryCore;
    }

    @Override
    public boolean isEventEnabled(String tag) {
        return !JsonUtils.isNotAllZeros(tag);
    }

    @Override
    public void setDispatcher(EventSender sender) {
        checkNotInitialized();
        // Guarded so the sender is fixed before init reads privacyFilter while building the
        // configuration.
        privacyFilter = sender;
    }

    /**
     * Shared by setCallback, setSessionCallback and notifySessionChanged, so the latest of those
     * setters decides who receives session-change notifications; passing null to either clears it.
     */
    public static WeakReference<AppLog.SessionCallback> sessionCallbackRef;

    /**
     * Exceptions thrown by the callback are swallowed, so setters that end by notifying (upload
     * limit, monitor port, user id) never fail because of the listener.
     */
    public final void notifySessionChanged() {
        WeakReference<AppLog.SessionCallback> reference = sessionCallbackRef;
        if (reference != null) {
            AppLog.SessionCallback sessionCallback = reference.get();
            if (sessionCallback != null) {
                try {
                    sessionCallback.onSessionChanged();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void setHttpMonitorPort(int port) {
        AppLog2.httpMonitorPort = port;
        notifySessionChanged();
    }

    @Override
    public String getDeviceId() {
        return AppLog2.getDeviceId();
    }

    @Override
    public long getSessionDuration() {
        return 0L;
    }

    @Override
    public int getHttpMonitorPort() {
        // Priority is the in-memory port, then the port stored under http_monitor_port in the
        // primary core's prefs, then 0; before init and before any setHttpMonitorPort call the
        // result is 0.
        Integer port = AppLog2.httpMonitorPort;
        return port != null ? port.intValue()
                : AppLog2.primaryCore != null ? AppLog2.primaryCore.prefs.getInt("http_monitor_port", 0) : 0;
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        AppLog2.pendingFlag = enabled;
    }

    @Override
    public void setNetworkListener(final LogListener listener) {
        // A null listener is ignored, and there is no matching remove method for these callbacks.
        if (listener == null) {
            return;
        }
        EventCallback callback = new EventCallback() {
            @Override
            public void onEventV3(String event, JSONObject object) {
                // v3 events are reported under category "event_v3" with the event name as tag, no
                // label, zero value and content id, and the JSON serialized as the extras string.
                listener.onEventRecorded("event_v3", event, null, 0, 0,
                        false, object.toString());
            }

            @Override
            public void onEventRecorded(String category, String tag, String label,
                                        long value, long contentId, String extras) {
                listener.onEventRecorded(category, tag, label, value, contentId,
                        false, extras);
            }
        };
        AppLogContext pm = AppLog2.primaryCore;
        EventDispatcherV3 v3 = EventDispatcherV3.getInstance();
        // Each call wraps the listener in a new callback object and appends it, so repeated calls
        // add entries rather than replacing earlier ones.
        v3.callbacks.add(callback);
    }

    @Override
    public void setTeaAgentEnabled(boolean enabled) {
        // no-op
    }

    @Override
    public JSONObject getConfig() {
        JSONObject header = AppLog2.getHeader();
        if (header != null) {
            try {
                // The copy keeps only keys listed in HeaderKeys.NAMES that exist in the header;
                // null is returned when there is no header yet or the copy throws.
                return new JSONObject(header, HeaderKeys.NAMES);
            } catch (JSONException e) {
                // ignore
            }
        }
        return null;
    }

    @Override
    public void setConfig(JSONObject config) {
        AppLogContext pm = AppLog2.primaryCore;
        // A null config is ignored and leaves any earlier app-track value in place.
        if (config != null) {
            HeaderManager headerManager = AppLog2.stateHolder;
            Application application = AppLog2.application;
            HeaderHolder holder = (HeaderHolder) headerManager;
            // Under the HeaderHolder class lock, a pending config receives the JSON object itself;
            // otherwise it goes to the install instance as the string value of "app_track" through
            // updateHeader.
            synchronized (HeaderHolder.class) {
                if (holder.pendingConfig != null) {
                    holder.pendingConfig.appTrack = config;
                } else {
                    InstallStore store = InstallManager.defaultStore;
                    if (application == null) {
                        // Without an application context the update cannot be routed, so it is
                        // only logged and dropped.
                        InstallLog.error("context is null when setAppTrack");
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("app_track", config.toString());
                        InstallManager.instances.get(application).updateHeader(application, map, true, false);
                    }
                }
            }
        }
    }

    @Override
    public void flush() {
        EventDispatcher session = AppLog2.session;
        if (session != null) {
            // Before init AppLog2.session is null and flush does nothing.
            session.finalizeSession(null, true);
        }
    }

    @Override
    public void setUserId(long uniqueId) {
        AppLogContext pm = AppLog2.primaryCore;
        // The id is written to a static field of EventSession, so it applies to every session, and
        // listeners are then notified.
        EventSession.userUniqueId = uniqueId;
        notifySessionChanged();
    }

    @Override
    public void init(Context context, boolean providePrivacy, AppInitParams params) {
        // setEventCallback must have run first; init reads appInfo in many places below.
        if (appInfo == null) {
            throw new IllegalStateException("wrapper AppContext should be set before init!");
        }

        int appId = DeviceFacade.primaryImpl.getAppId();
        String channel = DeviceFacade.primaryImpl.getChannel(context);

        // The numeric app id becomes a string, and autoActive true later makes AppLog2.initialized
        // true inside the init block.
        appConfig = new AppConfig(String.valueOf(appId), channel);
        appConfig.autoActive = true;
        AppConfig config = appConfig;

        // Without params the shared default service params are used and none of the host or URL
        // logic below runs.
        if (params == null) {
            config.serviceParams = ServiceDefaults.defaultParams;
        } else {
            ServiceParams.Builder builder = new ServiceParams.Builder();
            String[] hosts = DefaultSdkConfig.hostList;
            String bannedHost = null;
            // The host is the first non-empty entry of hostList, otherwise the first non-empty
            // backup host. For example hostList {"", "a"} gives "a", a null hostList with backups
            // {null, "b"} gives "b", and neither gives null.
            if (hosts != null && hosts.length > 0) {
                for (String h : hosts) {
                    if (!TextUtils.isEmpty(h)) {
                        bannedHost = h;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(bannedHost) && params.backupHosts != null
                    && params.backupHosts.length > 0) {
                for (String h : params.backupHosts) {
                    if (!TextUtils.isEmpty(h)) {
                        bannedHost = h;
                        break;
                    }
                }
            }
            String hostTag = DefaultSdkConfig.hostTag;
            // A non-empty hostTag takes precedence over params.sdkKey.
            String bli = TextUtils.isEmpty(hostTag) ? params.sdkKey : hostTag;
            builder.configProvider = new ConfigProvider(
                    new ConfigParams(bannedHost, bli), false, DefaultSdkConfig.debugMode);

            // combine
            List<String> tmp = new ArrayList<String>();
            // URLs and extra URLs are joined in order with empty entries dropped; urls {"u1", ""}
            // and extraUrls {"u2"} give {"u1", "u2"}.
            if (params.urls != null && params.urls.length > 0) {
                for (String u : params.urls) {
                    if (!TextUtils.isEmpty(u)) {
                        tmp.add(u);
                    }
                }
            }
            if (params.extraUrls != null && params.extraUrls.length > 0) {
                for (String u : params.extraUrls) {
                    if (!TextUtils.isEmpty(u)) {
                        tmp.add(u);
                    }
                }
            }
            builder.urls = tmp.toArray(new String[tmp.size()]);
            builder.values = params.values;

            String url = "https://log.tracker.example/service/2/log_settings/";
            if (!TextUtils.isEmpty(url)) {
                builder.settingsUrl = url;
            } else {
                builder.settingsUrl = url;
            }

            config.serviceParams = builder.build();
        }

        // Values gathered by setters before init are copied here, which is why those setters must
        // run first.
        appConfig.providePrivacy = providePrivacy;
        AppLog2.sendEnabled = sendEnabled;
        appConfig.gzipEnabled = gzipEnabled;
        appConfig.encryptEnabled = DefaultSdkConfig.enabled;
        appConfig.hasSendInterval = sendInterval > 0;

        String requirements = DeviceFacade.primaryImpl.getSerialNumber();
        // Empty values from the device facade leave the AppConfig default in place; the same rule
        // holds for the string fields below.
        if (!TextUtils.isEmpty(requirements)) {
            appConfig.serialNumber = requirements;
        }
        DataStoreProvider callback = DefaultSdkConfig.callback;
        if (callback != null) {
            // A data store is attached only when a provider is configured.
            appConfig.dataStore = new DataStore() {};
        }
        appConfig.trackingEnabled = DefaultSdkConfig.trackingEnabled;

        appConfig.channelName = channelName;
        if (!TextUtils.isEmpty(customHeader)) {
            appConfig.customHeader = customHeader;
        }
        if (!TextUtils.isEmpty(userAgent)) {
            appConfig.userAgent = userAgent;
        }
        // The device name wins, and the app version from appInfo is used only when the device name
        // is empty.
        String serial = DeviceFacade.primaryImpl.getDeviceName();
        if (!TextUtils.isEmpty(serial)) {
            appConfig.manufacturer = serial;
        } else if (!TextUtils.isEmpty(appInfo.getVersion())) {
            appConfig.manufacturer = appInfo.getVersion();
        }

        if (!TextUtils.isEmpty(appLanguage)) {
            appConfig.appLanguage = appLanguage;
        }
        if (!TextUtils.isEmpty(appRegion)) {
            appConfig.appRegion = appRegion;
        }
        String sessionId = DefaultSdkConfig.sessionId;
        if (!TextUtils.isEmpty(sessionId)) {
            appConfig.sessionId = sessionId;
        }
        if (privacyFilter != null && !TextUtils.isEmpty(privacyFilter.getName())) {
        }

        appConfig.installInitHook = AppLog.getSyteTiaInitHook();
        appConfig.sdkEnabled = DeviceFacade.isSdkEnabled();
        if (!TextUtils.isEmpty(appInfo.getAppName())) {
            appConfig.appName = appInfo.getAppName();
        }
        // Zero counts as unset for every version code, so a real code of 0 cannot be passed
        // through.
        if (appInfo.getVersionCode() != 0) {
            appConfig.versionCode = appInfo.getVersionCode();
        }
        if (appInfo.getUpdateVersionCode() != 0) {
            appConfig.updateVersionCode = appInfo.getUpdateVersionCode();
        }
        if (!TextUtils.isEmpty(appInfo.getTweakedChannel())) {
            appConfig.tweakedChannel = appInfo.getTweakedChannel();
        }
        if (appInfo.getManifestVersionCode() != 0) {
            appConfig.manifestVersionCode = appInfo.getManifestVersionCode();
        }
        if (!TextUtils.isEmpty(appInfo.getManifestVersion())) {
            appConfig.manifestVersion = appInfo.getManifestVersion();
        }
        appConfig.headerCustomizer = new HeaderCustomizer() {};

        // Adapts the shared HttpClient to the requester interface, turning HttpException into
        // HttpRequestException with the same response code and cause.
        appConfig.httpRequester = new HttpRequester() {
            @Override
            public byte[] postForBytes(String url, byte[] bytes, Map<String, String> headers)
                    throws HttpRequestException {
                try {
                    return HttpClient.defaultClient.performRawRequest(url, bytes, headers, null);
                } catch (HttpException e) {
                    throw new HttpRequestException(e.getResponseCode(), e.getCause());
                }
            }

            @Override
            public String doGet(String url, Map<String, String> headers) throws HttpRequestException {
                try {
                    String s = HttpClient.defaultClient.performGet(url, headers, null);
                    return s;
                } catch (Exception e) {
                    // Unlike the other methods, this catches every exception; non-HTTP failures
                    // become code 400 and carry the caught exception's cause, which may be null.
                    if (e instanceof HttpException) {
                        HttpException e1 = (HttpException) e;
                        throw new HttpRequestException(e1.getResponseCode(), e1.getCause());
                    }
                    throw new HttpRequestException(HttpURLConnection.HTTP_BAD_REQUEST, e.getCause());
                }
            }

            @Override
            public String doPost(String url, byte[] bytes, Map<String, String> headers) throws HttpRequestException {
                try {
                    String s = HttpClient.defaultClient.performPost(url, bytes, headers, null);
                    return s;
                } catch (HttpException e) {
                    throw new HttpRequestException(e.getResponseCode(), e.getCause());
                }
            }

            @Override
            public String doPostBody(String url, byte[] bytes, String type) throws HttpRequestException {
                // Adds a Content-Type header only when a type is given, then reuses doPost for the
                // request and error mapping.
                HashMap<String, String> headers = new HashMap<String, String>();
                if (!TextUtils.isEmpty(type)) {
                    headers.put("Content-Type", type);
                }
                return doPost(url, bytes, headers);
            }
        };

        // Every method is empty; init installs this logger as Logger2.delegate, so messages routed
        // through that delegate produce no output here.
        appConfig.logger = new LogCallback() {
            @Override
            public void logInfo(String message, Throwable throwable) {
            }

            @Override
            public void logError(String message, Throwable error) {
            }

            @Override
            public void logWarning(String message, Throwable throwable) {
            }

            @Override
            public void logDebug(String message, Throwable throwable) {
            }

            @Override
            public void logMessage(String message, Throwable error) {
            }
        };
        appConfig.debugEnabled = AppLog2.debugEnabled;
        appConfig.eventBuffer = DeviceFacade.provider;

        AppConfig initConfig = appConfig;
        // The AppLog2 class lock and the null-application check let only the first init build the
        // cores; later calls skip this block but still run the steps after it.
        synchronized (AppLog2.class) {
            if (AppLog2.application == null) {
                LogCallback logger = initConfig.logger;
                LogCallback previousLogger = Logger2.delegate;
                try {
                    // Debuggability comes from the manifest flag; if the flag cannot be read,
                    // logging falls back to debuggable.
                    Logger2.debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                } catch (Throwable e) {
                    Logger2.debuggable = true;
                }
                Logger2.delegate = logger;
                Logger2.info("Inited Begin", null);
                Application application = AppLog2.application = (Application) context.getApplicationContext();
                // Order matters: the secondary core needs the primary core and the state holder,
                // and the dispatcher needs all three plus the install init hook.
                AppLog2.primaryCore = new AppLogContext(application, initConfig);
                HeaderManager headerManager;
                AppLog2.secondaryCore = new SecondaryCore(AppLog2.primaryCore, headerManager = AppLog2.stateHolder);
                AppLog2.session = new EventDispatcher(AppLog2.application, AppLog2.primaryCore,
                        AppLog2.secondaryCore, headerManager, initConfig.installInitHook);
                AppLog2.activityTracker = new ActivityTracker(null);
                AppLog2.initState = 1;
                // With autoActive set true above, this marks the core initialized, which switches
                // setCustomerHeader and setAppLanguageAndRegion to immediate mode.
                AppLog2.initialized = initConfig.autoActive;
                Logger2.info("Inited End", null);
            }
        }
        // Applies a name given to setAppName before the secondary core existed.
        if (!TextUtils.isEmpty(appName)) {
            String name = appName;
            if (AppLog2.secondaryCore != null) {
                AppLog2.secondaryCore.setAppName(name);
            }
        }
        // The literal is never empty, so this always runs: when the persisted header holds
        // "_debug_flag", that key is dropped and a merged copy of the rest is written back.
        if (!TextUtils.isEmpty("_debug_flag")) {
            HeaderStore persistor = ((HeaderHolder) AppLog2.stateHolder).headerStore;
            if (persistor != null) {
                JSONObject configWrap = persistor.readHeader(persistor.context);
                if (configWrap != null && configWrap.has("_debug_flag")) {
                    configWrap.remove("_debug_flag");
                    JSONObject saved = new JSONObject();
                    JsonUtils.mergeJson(saved, configWrap);
                    persistor.writeHeader(saved);
                }
            }
        }
        // Reapplies a udid given before init, since the core might not have been ready when
        // setUdid ran.
        if (!TextUtils.isEmpty(udid)) {
            AppLog2.setUdid(udid);
        }

        // Set before the buffered headers are flushed; from here on, the guarded setters throw.
        initialized = true;
        Bundle customHeaders = new Bundle();
        // The buffer is copied under its own lock, and the copy is converted and applied
        // outside the lock. setCustomerHeader checks AppLog2.initialized under the same lock, so
        // nothing is appended after the copy. Later puts for the same key replace earlier ones.
        synchronized (pendingHeaders) {
            customHeaders.putAll(pendingHeaders);
        }
        // The Bundle is converted into a map so the core receives the same form that
        // setCustomerHeader uses after init.
        if (customHeaders.size() > 0) {
            HashMap<String, Object> values = new HashMap<String, Object>();
            for (String key : customHeaders.keySet()) {
                values.put(key, customHeaders.get(key));
            }
            AppLog2.setCustomHeaders(values);
        }

        // The service is marked prepared before cached data is handled.
        ApplogServiceImpl.isServicePrepared = true;
        ApplogServiceImpl.handleCachedData();

        LogCallback callback1 = Logger2.delegate;
        if (callback1 != null) {
            callback1.logMessage("wrapper bdtracker init!", null);
        }
    }

    @Override
    public void setTrackEnabled(boolean enabled) {
        AppLog2.trackEnabled = enabled;
    }

    @Override
    public String getChannel() {
        return channelName;
    }

    @Override
    public void setCustomerHeader(Bundle bundle) {
        // Null or empty bundles are ignored, and any failure is logged instead of thrown to the
        // caller.
        if (bundle != null && bundle.size() > 0) {
            try {
                Bundle headers = pendingHeaders;
                synchronized (headers) {
                    // Checked under the buffer lock: after init the headers go straight to the
                    // core, otherwise they are merged into the buffer, and a later value for the
                    // same key replaces an earlier one.
                    if (AppLog2.initialized) {
                        HashMap<String, Object> values = new HashMap<>();
                        for (String key : bundle.keySet()) {
                            values.put(key, bundle.get(key));
                        }
                        AppLog2.setCustomHeaders(values);
                    } else {
                        headers.putAll(bundle);
                    }
                }
            } catch (Throwable e) {
                Logger2.error("NewAppLogBdtrackerImpl setCustomerHeader", e);
            }
        }
    }

    @Override
    public void queryInstallInfo(InstallInfoCallback callback) {
        // onReady runs only after init and only when both device and install ids are non-empty;
        // every other case calls onFailed, and a null callback just returns.
        if (AppLog2.initialized) {
            Application application = AppLog2.application;
            String deviceId = AppLog2.getDeviceId();
            String installId = AppLog2.getInstallId();
            if (appConfig != null && appConfig.serviceParams != null) {
            }
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(installId)) {
                if (callback != null) {
                    callback.onReady(installId, application, deviceId, null);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void setEventFilterList(List<String> list, boolean isBlockList) {
        AppLogContext pm = AppLog2.primaryCore;
        EventFilter filter = null;
        // Empty names are dropped and duplicates collapse; ["a", "", "a"] gives {"a"}. A null
        // list, an empty list or an all-empty list clears the filter.
        if (list != null && !list.isEmpty()) {
            HashSet<String> set = new HashSet<>();
            for (String name : list) {
                if (!TextUtils.isEmpty(name)) {
                    set.add(name);
                }
            }
            if (!set.isEmpty()) {
                filter = isBlockList ? new EventBlockList(set, null) : new EventAllowList(set, null);
            }
        }
        AppLog2.eventFilter = filter;
    }

    @Override
    public void addLogSessionListener(final AppLog.LogSessionListener listener) {
        // Adapts the caller's listener to the registry interface; the session name is not
        // forwarded on start.
        SessionObserver observer = new SessionObserver() {
            @Override
            public void onSessionEvent(long id, String name, JSONObject object) {
                listener.onLogSessionEvent(id, name, object);
            }

            @Override
            public void onSessionStart(long id, String name) {
                listener.onLogSessionStart(id);
            }
        };
        // Registering the same listener again replaces its map entry, so removeLogSessionListener
        // later finds only the most recent observer.
        sessionListenerMap.put(listener, observer);
        AppLogContext pm = AppLog2.primaryCore;
        SessionObserverRegistry registry = SessionObserverRegistry.getInstance();
        registry.observers.add(observer);
    }

    @Override
    public String getAppName() {
        // The core's name is preferred; the locally stored name is the fallback before init or
        // when the core has none.
        String name = AppLog2.getAppName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return appName;
    }

    @Override
    public void removeLogSessionListener(AppLog.LogSessionListener listener) {
        // An unknown listener yields null, and then nothing is removed from the registry.
        SessionObserver observer = sessionListenerMap.remove(listener);
        AppLogContext pm = AppLog2.primaryCore;
        SessionObserverRegistry registry = SessionObserverRegistry.getInstance();
        if (observer != null) {
            registry.observers.remove(observer);
        }
    }

    @Override
    public void setPrivacyMode(boolean enabled) {
        AppLog2.privacyMode = enabled;
    }

    @Override
    public String getClientUdid() {
        DeviceInfo info = InstallManager.getDeviceInfo();
        return info != null ? info.clientUdid : "";
    }

    /**
     * Read only through currentStatsCallback; setSessionCallback makes it the same WeakReference
     * object as sessionCallbackRef.
     */
    private static volatile WeakReference<AppLog.SessionCallback> statsCallbackRef;
    private static boolean statsListenerAdded;

    private static AppLog.SessionCallback currentStatsCallback() {
        WeakReference<AppLog.SessionCallback> ref = statsCallbackRef;
        return ref != null ? ref.get() : null;
    }

    @Override
    public void setSessionCallback(final AppLog.SessionCallback callback) {
        // Null clears both references, which also stops notifySessionChanged from reaching any
        // callback set by setCallback.
        if (callback == null) {
            sessionCallbackRef = null;
            statsCallbackRef = null;
            return;
        }
        sessionCallbackRef = new WeakReference<>(callback);
        statsCallbackRef = sessionCallbackRef;
        // Uses its own flag, separate from setCallback's, so each path registers exactly one stats
        // listener.
        synchronized (ListenerBase.class) {
            if (statsListenerAdded) {
                return;
            }
            statsListenerAdded = true;
        }
        AppLog2.addStatsListener(new StatsListener() {
            @Override
            public void onUserChanged(String id, String prefix, String key) {
                AppLog.SessionCallback cb = currentStatsCallback();
                if (cb != null) {
                    cb.onSessionChanged();
                }
            }

            @Override
            public void onHeaderChanged(boolean success, JSONObject header) {
                AppLog.SessionCallback cb = currentStatsCallback();
                // Readiness is reported as true exactly when a header object arrived.
                if (cb != null) {
                    cb.onSessionChanged();
                    cb.onHeaderReady(header != null);
                }
            }

            @Override
            public void onSessionEvent(boolean started, String id, String prefix, String key, String encryptedId, String timestamp, String extra) {
            }
        });
    }

    @Override
    public String getVersionName(Context ctx) {
        return DeviceFacade.primaryImpl.getVersionName();
    }

    @Override
    public void onEventData(Context ctx, String name, JSONObject data) {
        AppLogContext pm = AppLog2.primaryCore;
        EventType logData = EventType.log_data;
        // Every call first records an init code for log_data; invalid input or a dispatch failure
        // then also records f_block, so a call with name "x" and an empty object logs a warning
        // and records both codes.
        EventMonitor.record(logData, ErrorCodes.init);
        if (!TextUtils.isEmpty(name) && data != null && data.length() > 0) {
            try {
                EventDispatcher.dispatch(new DataEvent(name, data));
            } catch (Exception e) {
                Logger2.error("call onEventData get exception: ", e);
                EventMonitor.record(EventType.log_data, ErrorCodes.f_block);
            }
        } else {
            Logger2.warn("call onEventData with invalid params, return", null);
            EventMonitor.record(logData, ErrorCodes.f_block);
        }
    }

    @Override
    public void putCommonParams(Map<String, String> map) {
        if (map != null) {
            // Only non-empty ids are written, and existing map entries under the same keys are
            // overwritten.
            DeviceInfo info = InstallManager.getDeviceInfo();
            if (info != null) {
                String deviceId = info.deviceId;
                if (!TextUtils.isEmpty(deviceId)) {
                    map.put("device_id", deviceId);
                }
                String installId = info.installId;
                if (!TextUtils.isEmpty(installId)) {
                    map.put("install_id", installId);
                }
                String openudid = "";
                com.bytedance.knot.base.Context context = com.bytedance.knot.base.Context.createInstance(info, null,
                        "com/bytedance/applog/AppLog", "getSsidGroup", "");
                // openudid is added only when the audit config allows device info: the mock value
                // when mockL0Params is 1 and mocking is allowed, otherwise the value read back
                // from the wrapped device info.
                BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
                if (schedulingConfig != null && schedulingConfig.allowDeviceInfo) {
                    if (schedulingConfig.mockL0Params == 1 && schedulingConfig.canMockL0Data()) {
                        openudid = schedulingConfig.mockOpenudidValue;
                    } else {
                        openudid = ((DeviceInfo) context.targetObject).openudid;
                    }
                }
                if (!TextUtils.isEmpty(openudid)) {
                    map.put("openudid", openudid);
                }
                String clientUdid = info.clientUdid;
                if (!TextUtils.isEmpty(clientUdid)) {
                    map.put("clientudid", clientUdid);
                }
            }
            // Added whenever the core returns a non-null id, even an empty one.
            String userId = AppLog2.getUserId();
            if (userId != null) {
                map.put("user_id", userId);
            }
        }
    }

    @Override
    public void setCustomParamsProvider(AppLog.CustomParamsProvider provider) {
        AppLog2.paramsCustomizer = new ParamsCustomizer() {};
    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public String getUserId() {
        return AppLog2.getUserId();
    }

    @Override
    public AppLog getAppLog(Context ctx) {
        return AppLog.getInstance(ctx, true);
    }

    @Override
    public void setAppLanguageAndRegion(String language, String region) {
        // Returns only when both values are empty; one empty value still passes.
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(region)) {
            return;
        }
        // After init both keys go to the install header and the dispatcher refreshes its header;
        // before init they are stored for init to copy.
        if (AppLog2.initialized) {
            EventDispatcher dispatcher = AppLog2.session;
            if (dispatcher != null) {
                HeaderManager headerManager = dispatcher.headerManager;
                Application application = dispatcher.application;
                InstallStore store = InstallManager.defaultStore;
                HashMap map = Outline.hashMapOf("app_language", language, "app_region", region);
                InstallManager.instances.get(application).updateHeader(application, map, true, true);
                dispatcher.refreshHeader(dispatcher.currentHeader);
            }
        } else {
            appLanguage = language;
            appRegion = region;
        }
    }

    @Override
    public void setLogEncryptConfig(AppLog.LogEncryptConfig config) {
        checkNotInitialized();
        // A null config keeps the defaults. Each flag is read in its own try block, so a failure
        // reading one still applies the other.
        if (config == null) {
            return;
        }
        try {
            sendEnabled = config.isSendEnabled();
        } catch (Throwable e) {
            Logger2.error("NewAppLogBdtrackerImpl setLogEncryptConfig", e);
        }
        try {
            gzipEnabled = config.isGzipEnabled();
        } catch (Throwable e) {
            Logger2.error("NewAppLogBdtrackerImpl setLogEncryptConfig", e);
        }
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        AppLog2.debugEnabled = enabled;
    }

    @Override
    public void setExternalId(String id) {
        AppLog2.setExternalId(id);
    }

    @Override
    public String getSigHash(Context ctx) {
        // Returns the header's "sig_hash" field, with an empty string as the default.
        return AppLog2.getHeaderField("sig_hash", "", String.class);
    }

    @Override
    public String getUdid() {
        return udid;
    }

    @Override
    public void pauseActivity(Context ctx, String name, int hash) {
        AppLogContext pm = AppLog2.primaryCore;
        // Ends the current page in the activity tracker.
        ActivityTracker.endPage(null);
    }

    @Override
    public void onEvent(Context context, String category, String tag, String label, long value, long extValue,
                        boolean instant, JSONObject extJson) {
        // optInt returns 0 when the key is missing; only a value of 1 routes to v3, after the
        // marker and reserved keys are removed from the copy.
        JSONObject params = AppLogNewUtils.copyJson(extJson);
        if (params != null && params.optInt("_event_v3") == 1) {
            params.remove("_event_v3");
            params.remove("event_v3_reserved_field_time_stamp");
            params.remove("ab_sdk_version");
            AppLog2.onEventV3(tag, params);
        } else {
            AppLogContext pm = AppLog2.primaryCore;
            EventType event = EventType.event;
            EventMonitor.record(event, ErrorCodes.init);
            // Plain events need a non-empty category and tag; otherwise an error is logged and
            // f_block is recorded after the init code.
            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(tag)) {
                EventDispatcher.dispatch(new EventRecord(category, tag, label, value, extValue,
                        AppLog2.buildExtra(tag, label, params)));
            } else {
                Logger2.error("category or tag is empty", null);
                EventMonitor.record(event, ErrorCodes.f_block);
            }
        }
    }

    @Override
    public void registerHeaderCustomCallback(HeaderCallback callback) {
        // The callback is kept for getHeaderCallback, and a header provider is installed in the
        // core.
        headerCallback = callback;
        AppLog2.headerCustomProvider = new HeaderCustomProvider() {};
    }

    @Override
    public void setSessionKey(String key) {
        sessionKey = key;
    }

    @Override
    public void setSettingsCallback(SettingsHolder.Callback callback) {}

    @Override
    public void setCollectOptions(boolean first, boolean second, boolean third, boolean fourth) {}

    @Override
    public int handleException(Throwable throwable, String[] extras) {
        // Returns 1 for every throwable and extras array.
        return 1;
    }

    @Override
    public void setCustomTag(String tag) {}

    @Override
    public void scheduleInit(Context ctx, boolean enabled, long delay, InitCallback callback) {}

    @Override
    public void setDeviceConfigCallback(boolean enabled, AppLog.DeviceConfigCallback callback) {}

    @Override
    public void setExternalTag(String tag) {}

    @Override
    public void recordCount(String name, int first, int second) {}

    @Override
    public void suspend() {}

    @Override
    public void resume() {}

    @Override
    public void reset() {}

    @Override
    public void release(Context ctx) {}
}
