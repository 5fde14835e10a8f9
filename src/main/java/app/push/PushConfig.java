/*
 * Immutable push configuration built from an AppInfo2, explicit collaborators and a Builder's
 * options. The constructor flattens the app details into its own fields and copies the listener
 * list into a copy-on-write list. It reads lifecycle, timeout, listener, dispatcher and switch
 * options directly from the builder. A few fields stay mutable: the two enabled flags, newUser,
 * and the process and connection settings filled in after construction. Builder is a mutable set
 * of options with defaults, and its validate method either throws or logs depending on its own
 * debug flag.
 */
package app.push;

import android.app.Application;
import android.util.Log;

import app.device.rom2.BdPushLog;
import app.image.loader.ImageDownloader;
import app.push.bridge.AnalyticsLogger;
import app.push.bridge.ExtraParamsProvider;
import app.push.bridge.PushChannel;
import app.push.bridge.PushConfigListener;
import app.push.bridge.PushDispatcher;
import app.push.bridge.PushEventSink;
import app.push.bridge.PushIdentity;
import app.push.bridge.PushInterceptor;
import app.push.bridge.PushRegistry;
import app.push.bridge.PushStateListener;
import app.push.bridge.PushSwitch;
import app.push.bridge.PushTracker;
import app.push.bridge.SecUidProvider;
import app.push.callback.PushCallback;
import app.push.util.Marker;
import app.pushsdk.PushListener;
import app.push.monitor.MonitorEventListener;
import push.notification.NotificationProcessor;
import push.notification.TaskHandlerHolder;
import push.view.PushView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class PushConfig {

    /**
     * The push tasks read this application, for example AliveMonitorTask, AssociationTask and
     * ConfigTask pass it to their services.
     */
    public final Application application;
    /**
     * Copied from appInfo when the object is built, as are the five fields that follow. Later
     * changes to that AppInfo2 object do not reach them.
     */
    public final int appId;
    public final int versionCode;
    public final int updateVersionCode;
    public final String versionName;
    public final String channel;
    public final String appName;
    /**
     * Taken from the constructor argument, not from builder.debug; the two may differ.
     */
    public final boolean debug;
    public final int type;
    public final String tag;
    public final NamedValue namedValue;
    public final List<PushListener> listeners;
    /**
     * FeatureCallback uses this logger to send push_dismiss_ug events.
     */
    public final AnalyticsLogger analyticsLogger;
    public final SecUidProvider secUidProvider;
    public final NotificationProcessor notificationProcessor;
    public final String serviceName;
    public final Marker marker;
    public final PushChannel pushChannel;
    public final MonitorEventListener monitorListener;
    public final ExtraParamsProvider extraParamsProvider;
    public final PushIdentity pushIdentity;
    public final boolean autoStart;
    public final boolean lifecycleEnabled;
    /**
     * Copied from builder.timeoutMillis, whose default is 120000 ms.
     */
    public final long timeoutMillis;
    public final PushConfigListener configListener;
    public final PushDispatcher dispatcher;
    public final PushStateListener stateListener;
    public final boolean stateReporting;
    public final boolean verboseLog;
    public final boolean forceRegister;
    public final PushView pushView;
    public final TaskHandlerHolder taskHandlerHolder;
    public final ImageDownloader imageDownloader;
    /**
     * The array reference is stored as given, so the caller can still change its elements.
     */
    public final int[] ids;
    /**
     * Starts true for every new config; the constructor never changes it.
     */
    public boolean enabled = true;
    /**
     * Copied from the builder, whose default is true; it can be reassigned later.
     */
    public boolean defaultEnabled;
    /**
     * Whether this install counts as a new user; push monitor events carry it as is_new_user.
     */
    public boolean newUser;
    /**
     * Process and connection settings that PushConfigFactory.getConfiguration fills in after
     * construction; PushInitializer hands them on to the SDK store and the logger.
     */
    public String processName;
    /**
     * Like processName, this field and the ones after it hold Java defaults (null, false or zero)
     * until something sets them after construction.
     */
    public String sdkVersion;
    public String host;
    public boolean debugMode;
    public String region;
    public boolean encrypted;
    public String serverUrl;
    public boolean logEnabled;
    public long aliveInterval;
    public String userAgent;
    public int logLevel;
    public String baseUrl;
    public boolean aliveOnlineEnabled;
    public boolean debugLog;

    /**
     * Mutable set of options whose fields are assigned directly. Defaults: DEBUG log level, a
     * two-minute timeout, defaultEnabled true, verboseLog and forceRegister false, and an empty
     * listener list.
     */
    public static class Builder {
        public final Application application;
        public final AppInfo2 appInfo;
        public final String tag;
        public int logLevel = Log.DEBUG;
        public PushRegistry registry;
        public boolean debug;
        public String appKey;
        public String appSecret;
        public String name;
        public ImageDownloader imageDownloader;
        /**
         * Each builder gets its own empty list, so adding to it never affects another builder.
         */
        public List<PushListener> listeners = new ArrayList<>();
        public AnalyticsLogger analyticsLogger;
        public SecUidProvider secUidProvider;
        public PushTracker tracker;
        public PushEventSink eventSink;
        public Marker marker;
        public PushChannel pushChannel;
        public ExtraParamsProvider extraParamsProvider;
        public PushIdentity pushIdentity;
        public NamedValue namedValue;
        public boolean autoInit;
        public boolean skipRegister;
        public boolean secUidEnabled;
        public boolean lifecycleEnabled;
        /**
         * TimeUnit converts 2 minutes into 120000 milliseconds.
         */
        public long timeoutMillis = TimeUnit.MINUTES.toMillis(2L);
        public PushConfigListener configListener;
        public PushSwitch enabledFlag;
        public PushDispatcher dispatcher;
        public boolean defaultEnabled = true;
        public PushStateListener stateListener;
        public boolean stateReporting;
        public boolean verboseLog = false;
        public boolean forceRegister = false;
        public PushInterceptor interceptor;
        public PushView pushView;
        public PushCallback callback;
        public int[] ids;
        public MonitorEventListener monitorListener;

        public Builder(Application application, AppInfo2 appInfo, String tag) {
            this.application = application;
            this.appInfo = appInfo;
            this.tag = tag;
        }

        /**
         * Reports a bad option. With debug set it throws IllegalArgumentException carrying the
         * message. Otherwise it logs the message under the init tag and returns, so callers cannot
         * rely on it to stop execution.
         */
        public final void validate(String message) {
            if (this.debug) {
                throw new IllegalArgumentException(message);
            }
            // Reached only when debug is false.
            BdPushLog.logError("init", message);
        }
    }

    /**
     * The values come from three sources. App details come from appInfo, most options from
     * explicit arguments, and the remaining options from the builder. A null appInfo or builder
     * throws NullPointerException partway through construction.
     */
    public PushConfig(Application application, AppInfo2 appInfo, boolean debug, int type, String tag, NamedValue namedValue,
                       List<PushListener> listeners, AnalyticsLogger analyticsLogger, NotificationProcessor notificationProcessor,
                       String serviceName, PushTracker tracker, PushEventSink eventSink, Marker marker,
                       ExtraParamsProvider extraParamsProvider, PushIdentity pushIdentity, PushChannel pushChannel,
                       MonitorEventListener monitorListener, PushRegistry registry, String appKey, boolean autoStart,
                       SecUidProvider secUidProvider, PushView pushView, TaskHandlerHolder taskHandlerHolder,
                       int[] ids, PushStateListener stateListener, String appSecret, Builder builder) {
        this.application = application;
        this.appId = appInfo.appId;
        this.versionCode = appInfo.versionCode;
        this.updateVersionCode = appInfo.updateVersionCode;
        this.versionName = appInfo.versionName;
        this.channel = appInfo.channel;
        this.appName = appInfo.appName;
        this.debug = debug;
        this.type = type;
        this.tag = tag;
        this.namedValue = namedValue;
        // The list is copied, so later changes to the caller's list do not show here, and
        // iterating it never throws ConcurrentModificationException. A null listeners argument
        // throws NullPointerException.
        this.listeners = new CopyOnWriteArrayList<>(listeners);
        this.analyticsLogger = analyticsLogger;
        this.notificationProcessor = notificationProcessor;
        this.serviceName = serviceName;
        this.marker = marker;
        this.extraParamsProvider = extraParamsProvider;
        this.pushIdentity = pushIdentity;
        this.pushChannel = pushChannel;
        this.monitorListener = monitorListener;
        this.autoStart = autoStart;
        this.secUidProvider = secUidProvider;
        this.pushView = pushView;
        // From here the builder's fields are read once, so set them before construction.
        // Reassigning a builder field afterwards has no effect on this config.
        this.lifecycleEnabled = builder.lifecycleEnabled;
        this.timeoutMillis = builder.timeoutMillis;
        this.configListener = builder.configListener;
        this.dispatcher = builder.dispatcher;
        this.taskHandlerHolder = taskHandlerHolder;
        this.ids = ids;
        this.stateListener = stateListener;
        this.defaultEnabled = builder.defaultEnabled;
        this.stateReporting = builder.stateReporting;
        this.verboseLog = builder.verboseLog;
        this.forceRegister = builder.forceRegister;
        this.imageDownloader = builder.imageDownloader;
    }

    /**
     * Mutable key and value pair, both stored exactly as given. The constructor takes the key
     * first.
     */
    public static class NamedValue {
        public String value;
        public String key;

        public NamedValue(String key, String value) {
            this.value = value;
            this.key = key;
        }
    }
}
