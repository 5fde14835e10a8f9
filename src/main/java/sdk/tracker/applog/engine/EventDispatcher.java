/*
 * Collects analytics events from any thread into a shared cache, then on a worker thread filters
 * them, assigns them to sessions, and hands them to a database-backed sender or, for configured
 * names, to an immediate upload on a network thread. The constructor configures the install/header
 * library, starts both threads and, when auto-start is on, queues the config sync. Until the
 * singleton is published, the static enqueue parks events in CacheHolder; a dump message later
 * drains them. Both handlers share handleMessage: the sync messages poll until the device header
 * is ready, then create the network handler, whose MSG_NETWORK loop repeatedly runs the registered
 * periodic tasks. The event cache, engineState bits and the session manager are shared across
 * these steps.
 */
package sdk.tracker.applog.engine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.collector.Collector;

import app.util.CommonUtils;
import app.apm.util.ApmUtils;
import analytics.sdk.AppConfig;
import analytics.sdk.Analytics;
import analytics.sdk.SdkListener;
import analytics.sdk.ServiceParams;
import sdk.tracker.applog.config.AppLogContext;
import sdk.tracker.applog.config.CacheHolder;
import sdk.tracker.applog.config.SecondaryCore;
import app.header.HeaderCallbackAdapter;
import app.header.HeaderHolder;
import app.header.HeaderStore;
import sdk.tracker.applog.device.LogForwarder;
import app.header.MainThreadExecutor;
import app.header.HeaderManager;
import app.tracker.EventLogger;
import app.tracker.EventSession;
import app.tracker.PeriodicTask;
import app.event.LaunchEvent;
import app.event.TerminateEvent;
import app.event.PackEvent;
import app.event.DataEvent;
import app.event.BaseEvent;
import app.event.EventRecord;
import sdk.tracker.applog.event.EventSender;
import app.event.PageEvent;
import app.event.SessionEvent;
import sdk.tracker.applog.filter.AbTestProvider;
import sdk.tracker.applog.filter.EventBlacklist;
import sdk.tracker.applog.filter.EventWhitelist;
import analytics.sdk.core.filter.SamplingFilter;
import sdk.tracker.applog.launch.LaunchMonitor;
import app.lifecycle.ActivityTracker;
import app.report.Reporter.ErrorCodes;
import app.report.Reporter.EventType;
import app.sdk.analytics.net.HeaderJsonHolder;
import app.sampling.SampleFilter;
import sdk.tracker.applog.util.DebugLog;
import sdk.tracker.applog.util.DefaultServiceParams;
import app.analytics2.Logger2;
import sytetia.ConfigProvider;
import sytetia.InstallThread;
import sytetia.SyteTia;
import sytetia.InstallConfig;
import sytetia.HeaderEvent;
import sytetia.HttpRequester;
import app.log3.LogDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责日志的存储+上传。
 *
 * 界面<->（存储）<->网络
 */
public class EventDispatcher implements Handler.Callback, Comparator {

    /**
     * Message codes dispatched in handleMessage. In this class, codes 3, 6 and 8 are posted to
     * netHandler and run on the network thread; the others posted here go to workHandler.
     */
    private static final int MSG_SYNC_CONFIG_START = 1;
    private static final int MSG_SYNC_CONFIG_STATE = 2;
    private static final int MSG_SYNC_CONFIG_READY = 3;
    private static final int MSG_PROCESS_EVENTS = 4;
    private static final int MSG_NETWORK = 6;
    private static final int MSG_PROCESS_SESSION = 7;
    private static final int MSG_SEND_REAL_TIME = 8;
    private static final int MSG_RUN_CALLBACK = 9;
    private static final int MSG_DUMP_CACHE_DATA = 10;
    private static final int MSG_SET_USER_UNIQUE_ID = 12;
    private static final int MSG_RESET_AB = 13;
    private static final int MSG_FLUSH = 14;
    private static final int MSG_SWITCH_TASK = 15;

    /**
     * Bit flags ORed into engineState as startup advances: INIT when the sync starts, HEADER_READY
     * once the device header is available, READY once the network tasks exist. PREPARED is only
     * tested, before reporting a lost header callback.
     */
    private static final int STATE_INIT = 0x1;
    private static final int STATE_PREPARED = 0x2;
    private static final int STATE_HEADER_READY = 0x8;
    private static final int STATE_READY = 0x10;

    /**
     * Two hours in ms (7,200,000). processEvents starts a new session when the session start time
     * is later than an event's time plus this value.
     */
    private static final long MAX_ALIVE_INTERVAL = 2 * 60 * 60 * 1000L;
    /**
     * After a send failure that HeaderJsonHolder.shouldRetry accepts, real-time routing is skipped
     * until this many ms (60 s) have passed.
     */
    private static final long MAX_NETWORK_INTERVAL = 60000L;
    /**
     * Written by enqueue on any caller thread and drained by processEvents on the worker thread;
     * every access in this class holds this list's monitor.
     */
    public final ArrayList<BaseEvent> eventCache = new ArrayList<BaseEvent>(32);
    /**
     * Drained on the network thread by MSG_NETWORK, which runs each entry and then clears the list
     * while holding its monitor.
     */
    public final List<PendingTask> callbacks = new ArrayList<PendingTask>();
    /**
     * Kept so netHandler can be built later, only once the header is ready; until then the network
     * thread runs only what the install library posts to it.
     */
    public final Looper netLooper;
    public final HeaderHolder platform;// 头信息模块
    public SecondaryCore hostConfig;
    public AppLogContext config;
    /**
     * Bitmask of the STATE_* flags; volatile so other threads see the latest bits.
     */
    public volatile int engineState = 0;
    // 用于界面与store交互
    public Handler workHandler; // op-sequence & interface (reload config, add data, pause/resume)
    // 用于网络上传与心跳维持
    public volatile Handler netHandler; // health-maintain & network
    /**
     * Created lazily by getEventSender; volatile so the double-checked creation publishes a fully
     * built sender.
     */
    public volatile EventSender eventSender; // db
    public ServiceParams netConfig;
    /**
     * Set to the current time by a retryable real-time failure and reset to 0 by a successful
     * real-time send.
     */
    public long lastSendFailTime;
    /**
     * Time of the last flush-triggered session task run; it keeps that run to at most one per 10
     * s.
     */
    public volatile long lastSyncTime;
    public CacheTracker cacheTracker;
    public EventSession sessionManager;
    public SessionTask sessionTask;
    public LaunchTask launchTask;

    /**
     * Tasks polled by the MSG_NETWORK loop. The session task is always added on READY; the cache
     * tracker and launch task are added only in certain cases.
     */
    public ArrayList<PeriodicTask> pendingTasks = new ArrayList<PeriodicTask>(4);
    /**
     * Loaded in the constructor, and used as a filter in processEvents, only when
     * Analytics.pendingFlag is set.
     */
    public volatile SampleFilter statsCollector;
    /**
     * Built in MSG_SYNC_CONFIG_READY and applied in processEvents only when autoTrack is on; null
     * means no rule.
     */
    public volatile AbTestProvider filterRule;
    public Application application;
    /**
     * Published at the end of the constructor. enqueue buffers into CacheHolder while this is
     * still null.
     */
    public static volatile EventDispatcher sInstance;

    public EventDispatcher(Application application, AppLogContext logContext,
                           SecondaryCore secondaryHeaderHolder, HeaderHolder headerHolder,
                           SdkListener listener) {
        // The session manager gets this dispatcher, so it can read preferences such as
        // session_interval through it.
        this.application = application;
        this.config = logContext;
        this.hostConfig = secondaryHeaderHolder;
        this.sessionManager = new EventSession(this);

        // The worker thread is started by the helper and handles all interface-side messages; the
        // network thread is started directly below.
        HandlerThread workThread = CommonUtils.startHandlerThread("bd_tracker_w");
        workHandler = new Handler(workThread.getLooper(), this);

        HandlerThread networkThread = new HandlerThread("bd_tracker_n");
        networkThread.start();
        netLooper = networkThread.getLooper();

        platform = headerHolder;
        ServiceParams params = getNetConfig();
        // The passed header holder must be a HeaderManager; the cast throws ClassCastException
        // otherwise.
        HeaderManager delegate = (HeaderManager) headerHolder;
        AppConfig initConfig = logContext.config;
        delegate.headerStore = new HeaderStore(application);
        Handler handler = new Handler(netLooper);
        MainThreadExecutor executor = new MainThreadExecutor(delegate, handler);
        // These install-library statics are filled only while empty, so the first dispatcher's
        // executor and looper stay in place.
        if (InstallThread.executor == null) {
            InstallThread.executor = executor;
        }
        if (InstallThread.looper == null && netLooper != null) {
            InstallThread.looper = netLooper;
        }
        // Copies the app config into the installer builder that is frozen into an InstallConfig
        // below; fields set to null or false here are fixed defaults.
        HeaderEvent builder = delegate.installer;
        builder.context = application;
        builder.preInstallCallback = null;
        builder.displayName = initConfig.displayName;
        // The app name must be a decimal integer string, or parseInt throws NumberFormatException
        // and construction fails.
        builder.appId = Integer.parseInt(initConfig.appName);
        builder.appVersion = initConfig.app_version;
        builder.versionCode = initConfig.versionCode;
        builder.updateVersionCode = initConfig.updateVersionCode;
        builder.manifestVersionCode = initConfig.manifestVersionCode;
        builder.monitor = new HeaderCallbackAdapter(delegate);
        builder.channel = initConfig.channel;
        builder.tweakedChannel = initConfig.tweakedChannel;
        builder.appName = initConfig.appName;
        builder.releaseBuild = initConfig.releaseBuild;
        builder.account = null;
        builder.language = initConfig.language;
        builder.anonymous = false;
        builder.sessionStore = Analytics.sensitiveInfoProvider;
        builder.extraParams = null;
        HttpRequester networkClient = initConfig.httpClient;
        // A custom HTTP client takes precedence; the config's default client is used only when
        // none is set.
        builder.netClient = networkClient == null ? initConfig.defaultHttpClient : networkClient;
        builder.region = initConfig.region;
        builder.appRegion = initConfig.appRegion;
        builder.appLanguage = initConfig.appLanguage;
        builder.userAgent = initConfig.userAgent;
        builder.abClient = initConfig.abClient;
        builder.abGroup = initConfig.abGroup;
        builder.autoActive = false;
        builder.versionMinor = initConfig.versionMinor;
        builder.abFeature = initConfig.abFeature;
        ApmUtils.setMainProcess(logContext.isEnabled());
        builder.customUrls = initConfig.customUrls;
        builder.idStore = delegate.headerStore;
        builder.silenceInBackground = initConfig.silenceInBackground;
        // The log forwarder is registered with the shared LogDispatcher only when the config
        // reports enabled, the same flag passed to setMainProcess above.
        if (logContext.isEnabled()) {
            LogForwarder forwarder = new LogForwarder(delegate);
            LogDispatcher logDispatcher = LogDispatcher.getInstance();
            logDispatcher.listeners.add(forwarder);
        }
        // The listener sees the builder while it can still be changed, before it is copied into
        // InstallConfig.
        if (listener != null) {
            listener.onHeaderUpdate(delegate.installer);
        }
        // Class-level lock so the install config, encryptor and logger statics are set as one
        // step. Clearing installer afterwards means the builder is used once, with the frozen copy
        // kept in delegate.config.
        synchronized (HeaderManager.class) {
            InstallConfig options = new InstallConfig(delegate.installer);
            // The encryptor passed to the service comes from the net config. The static sEncryptor
            // is replaced only when the frozen options carry their own API.
            ConfigProvider encryptor = params.encryptor;
            SyteTia.sInstallConfig = options;
            ConfigProvider encryptApi = options.encryptApi;
            if (encryptApi != null) {
                SyteTia.sEncryptor = encryptApi;
            }
            sytetia.Logger2.Sink logger = options.logger;
            if (logger != null) {
                sytetia.Logger2.logger = logger;
            }
            // The service instance is looked up by context and initialised with the frozen options
            // before onReady is signalled below.
            SyteTia.sServiceFactory.get(options.context).init(options, encryptor);
            delegate.installer = null;
            delegate.config = options;
        }
        if (listener != null) {
            listener.onReady();
        }
        // The sampling config is read from the application only when the pending flag is on;
        // otherwise statsCollector stays null and processEvents skips it.
        if (Analytics.pendingFlag) {
            statsCollector = ApmUtils.loadSamplingConfig(application);
        }
        // 开始同步配置
        if (config.config.autoStart) {
            // Both go to the same worker queue, so the service start runs first and the header
            // readiness poll begins about 200 ms later.
            workHandler.sendEmptyMessage(MSG_SYNC_CONFIG_START);
            workHandler.sendEmptyMessageDelayed(MSG_SYNC_CONFIG_STATE, 200L);
        }

        // From here on enqueue writes to eventCache. The dump message then merges whatever
        // CacheHolder gathered earlier; the time sort in processEvents restores order across both
        // sources.
        sInstance = this;
        workHandler.sendEmptyMessage(MSG_DUMP_CACHE_DATA);
        // The monitor is built with this dispatcher; the result is not stored here.
        new LaunchMonitor(this);
    }

    // 数据存到 eventCache，并根据情况发出不同消息
    public static void enqueue(BaseEvent event) {
        // A zero timestamp is only logged; the event is still queued.
        if (event.time == 0L) {
            Logger2.debug("U SHALL NOT PASS!", null);
        }
        EventDispatcher dispatcher = EventDispatcher.sInstance;
        if (dispatcher == null) {
            LinkedList<BaseEvent> events = CacheHolder.events;
            synchronized (events) {
                // Pre-init buffer cap. At 1000 entries the add makes 1001; from then on each new
                // event first evicts the oldest, so the buffer stays at 1001 and each eviction is
                // reported as a cache failure.
                if (events.size() > 1000) {
                    BaseEvent removed = events.poll();
                    EventLogger.sendRecord(removed, ErrorCodes.f_cache);
                    Logger2.logSafely("AppLogCache overflow1 remove data: " + removed, null);
                }
                events.add(event);
            }
            return;
        }
        // size is the count before this add, and it drives the scheduling below.
        int size;
        synchronized (dispatcher.eventCache) {
            size = dispatcher.eventCache.size();
            dispatcher.eventCache.add(event);
        }
        boolean send = true;
        if (event instanceof SessionEvent) {

            // Events with this name are still cached, just not logged.
            if (("AppLogTracker").equals(((SessionEvent) event).name)) {
                send = false;
            }
        }
        if (send) {
            Logger2.logSafely("receive data=" + event + ", size=" + size + ", " +
                    dispatcher.eventCache.size(), null);
        }
        boolean isLaunchEvent = event instanceof PageEvent;
        // Batches work on the worker thread. The first event into an empty cache waits 300 ms so a
        // burst is handled together; every tenth arrival (size 10, 20, ...) and any page event
        // trigger immediate processing. removeMessages keeps at most one pending request.
        if (size % 10 == 0 || isLaunchEvent) {
            dispatcher.workHandler.removeMessages(MSG_PROCESS_EVENTS);
            if (size == 0 && !isLaunchEvent) {
                dispatcher.workHandler.sendEmptyMessageDelayed(
                        MSG_PROCESS_EVENTS, 300L);
            } else {
                dispatcher.workHandler.sendEmptyMessage(
                        MSG_PROCESS_EVENTS);
            }
        }
        // Re-read after the add. It reports an overflow each time the cache reaches a multiple of
        // 500, e.g. at 500 and 1000 events.
        size = dispatcher.eventCache.size();
        if (size > 0 && size % 500 == 0) {
            EventLogger.send(EventType.engine, ErrorCodes.engine_event_cache_overflow);
        }
    }

    public final void setUserUniqueId(String uniqueId) {
        // Pushes the id into the install service's values as user_unique_id, using the service
        // instance looked up for this application.
        Application application = this.application;
        HashMap map = CommonUtils.mapOf("user_unique_id", uniqueId);
        SyteTia.sServiceFactory.get(application).getValues(application, map);
        runCallback(null);
    }

    public EventSender getEventSender() {
        // Double-checked creation: the second null test under the lock keeps concurrent callers
        // from building two senders on the same database name.
        if (eventSender == null) {
            synchronized (this) {
                eventSender = eventSender == null ?
                        new EventSender(this, config.config.databaseName)
                        : eventSender;
            }
        }
        return eventSender;
    }

    public ServiceParams getNetConfig() {
        // Resolution order: the cached value, then the config's service params, then
        // DefaultServiceParams.DEFAULT. The result is cached, so later config changes are not
        // picked up.
        if (netConfig == null && (netConfig = config.config.serviceParams) == null) {
            netConfig = DefaultServiceParams.DEFAULT;
        }
        return netConfig;
    }

    public void processEvents(String[] packedEvents, boolean checkAgain) {
        ArrayList<BaseEvent> events;
        // Swaps the cache out under its lock, so enqueue can keep adding while this batch is
        // processed without the lock held.
        synchronized (eventCache) {
            events = (ArrayList<BaseEvent>) eventCache.clone();
            eventCache.clear();
        }
        // Packed strings (from the cached names list or from a message) are parsed and appended to
        // the same batch.
        if (packedEvents != null) {
            events.ensureCapacity(events.size() + packedEvents.length);
            for (String source : packedEvents) {
                events.add(BaseEvent.parse(source));
            }
        }
        if (!events.isEmpty()) {
            // Filter chain in order: the global AB provider, the auto-track rule if autoTrack is
            // on, then the sampling collector if the pending flag is on. filterEvent drops an
            // event at the first filter that accepts it.
            ArrayList<SamplingFilter> filters = new ArrayList<SamplingFilter>();
            AbTestProvider abTestProvider = Analytics.abTestProvider;
            if (abTestProvider != null) {
                filters.add(abTestProvider);
            }
            boolean autoTrackEnabled = config.config.autoTrack;
            AbTestProvider rule = filterRule;
            if (autoTrackEnabled && rule != null) {
                filters.add(rule);
            }
            if (Analytics.pendingFlag) {
                SampleFilter collector = statsCollector;
                if (collector != null) {
                    filters.add(collector);
                }
            }
            if (!filters.isEmpty()) {
                String userKey = Analytics.getUserKey();
                Iterator<BaseEvent> eventIterator = events.iterator();
                while (eventIterator.hasNext()) {
                    BaseEvent event = eventIterator.next();
                    // Each type passes its own second field: tag for v3 events, value for classic
                    // events, and the fixed name "log_data" with the payload for data events.
                    // Other types are never filtered here.
                    if (event instanceof SessionEvent) {
                        SessionEvent e = (SessionEvent) event;
                        filterEvent(eventIterator, filters, userKey, EventType.event_v3, e.name, e.tag);
                    } else if (event instanceof EventRecord) {
                        EventRecord e = (EventRecord) event;
                        filterEvent(eventIterator, filters, userKey, EventType.event, e.name, e.value);
                    } else if (event instanceof DataEvent) {
                        DataEvent e = (DataEvent) event;
                        filterEvent(eventIterator, filters, userKey, EventType.log_data, "log_data", e.data);
                    }
                }
            }
        }

        // 按事件名屏蔽
        AppLogContext logContext = config;
        // Name blocklists. Classic events match on name plus label, e.g. name "click" with label
        // "btn" gives "clickbtn", and an empty label gives "click"; v3 events match on name alone.
        // Each drop is reported as a filter failure.
        if (events.size() != 0 && (logContext.blockedEvents.size() != 0 || logContext.blockedEventsV3.size() != 0)) {
            Iterator<BaseEvent> eventIterator = events.iterator();
            while (eventIterator.hasNext()) {
                BaseEvent event = eventIterator.next();
                if (event instanceof EventRecord) {
                    EventRecord record = (EventRecord) event;
                    String key = record.name + (!TextUtils.isEmpty(record.label) ? record.label : "");
                    if (logContext.blockedEvents.contains(key)) {
                        eventIterator.remove();
                        EventLogger.send(EventType.event, ErrorCodes.f_filter);
                    }
                } else if (event instanceof SessionEvent) {
                    SessionEvent sessionEvent = (SessionEvent) event;
                    if (logContext.blockedEventsV3.contains(sessionEvent.name)) {
                        eventIterator.remove();
                        EventLogger.send(EventType.event_v3, ErrorCodes.f_filter);
                    }
                }
            }
        }

        // In this mode the batch has already been removed from the cache, so returning here
        // discards it.
        if (Analytics.debugEnabled && !Analytics.autoTrackEnabled) {
            Logger2.debug("not process events in tourist mode", null);
            return;
        }
        if (events.size() > 0) {
            // The enabled process does session handling and storage; otherwise the else branch
            // broadcasts the batch to the Collector component.
            if (config.isEnabled()) {
                // Sorted by time using compare, so session gaps are measured between events in
                // chronological order.
                Collections.sort(events, this);
                ArrayList<BaseEvent> subset = new ArrayList<BaseEvent>(events.size());
                boolean reschedule = false;
                boolean hasLaunch = false;
                boolean isLaunch = false;
                for (BaseEvent event : events) {
                    EventSession session = sessionManager;
                    boolean isPage = event instanceof PageEvent;
                    boolean resume = EventSession.isResume(event);
                    boolean newSid;
                    // A new session starts when none exists yet (start -1), when the app is in the
                    // background and a resume arrives, when the gap since the last pause exceeds
                    // session_interval (default 30,000 ms), or when the session started more than
                    // two hours after this event. Example: pause at 100,000 and event at 140,000
                    // exceeds 130,000, so a new session starts.
                    if (session.sessionStartTime == -1L) {
                        Logger2.logSafely("session process start session 1, data=" + event + ", isResume=" + resume, null);
                        session.startSession(event, subset, EventSession.isResume(event));
                        newSid = true;
                    } else if (!session.foreground && resume) {
                        Logger2.logSafely("session process start session 2, data=" + event + ", isResume=" + resume, null);
                        session.startSession(event, subset, true);
                        newSid = true;
                    } else {
                        long pauseTime = session.lastPauseTime;
                        if (pauseTime != 0L && event.time > session.dispatcher.config.preferences.getLong("session_interval", 30000L) + pauseTime) {
                            Logger2.logSafely("session process start session 3, data=" + event + ", isResume=" + resume,
                                    null);
                            session.startSession(event, subset, resume);
                            newSid = true;
                        } else if (session.sessionStartTime <= event.time + MAX_ALIVE_INTERVAL) {
                            newSid = false;
                        } else {
                            Logger2.logSafely("session process start session 4, data=" + event + ", isResume=" + resume,
                                    null);
                            session.startSession(event, subset, resume);
                            newSid = true;
                        }
                    }
                    if (isPage) {
                        PageEvent page = (PageEvent) event;
                        // A resume clears the pause marker. With no referrer set, it uses the last
                        // page if that page ended under 500 ms ago, else the last fragment.
                        // Example: last page at 10,000 lasting 5,000 and a resume at 15,300 gives
                        // 300 < 500, so that page becomes the referrer.
                        if (page.isResume()) {
                            session.lastPauseTime = 0L;
                            subset.add(event);
                            if (TextUtils.isEmpty(page.referrer)) {
                                PageEvent lastPage = session.lastPage;
                                if (lastPage != null && page.time - lastPage.time - lastPage.durationMs < 500L) {
                                    page.referrer = lastPage.pageName;
                                } else {
                                    PageEvent lastFragment = session.lastFragment;
                                    if (lastFragment != null && page.time - lastFragment.time - lastFragment.durationMs < 500L) {
                                        page.referrer = lastFragment.pageName;
                                    }
                                }
                            }
                        } else {
                            // A pause records the active time and the pause moment; the pause
                            // moment is what the gap check above measures from.
                            session.updateActiveTime(event.time, 0L);
                            session.lastPauseTime = page.time;
                            subset.add(event);
                            // 带 ":" 的页面名视为 fragment
                            if (page.pageName.contains(":")) {
                                session.lastFragment = page;
                            } else {
                                // A plain page pause also clears lastFragment, so a later referrer
                                // cannot come from a fragment of an earlier page.
                                session.lastPage = page;
                                session.lastFragment = null;
                            }
                        }
                    } else if (!(event instanceof EventSession.EventTick)) {
                        subset.add(event);
                    }
                    session.attachSession(event);
                    boolean resumed = EventSession.isResume(event);
                    // A resume that opened a new session asks for the session task to run right
                    // after storage.
                    if (newSid && resumed) {
                        reschedule = true;
                    }
                    if (isPage) {
                        // Ends up holding the resume flag of the last page event in the sorted
                        // batch.
                        isLaunch = resumed;
                        hasLaunch = true;
                    }
                }

                // Debug mirror: each stored event of a known type is sent alone in a one-element
                // array tagged with its type name; other types are skipped.
                if (DebugLog.isEnabled()) {
                    for (BaseEvent event : subset) {
                        String type;
                        if (event instanceof EventRecord) {
                            type = "event";
                        } else if (event instanceof SessionEvent) {
                            type = "event_v3";
                        } else if (event instanceof DataEvent) {
                            type = "log_data";
                        } else if (event instanceof LaunchEvent) {
                            type = "launch";
                        } else if (event instanceof TerminateEvent) {
                            type = "terminate";
                        } else {
                            type = null;
                        }
                        if (type != null) {
                            JSONArray array = new JSONArray();
                            array.put(event.toJson());
                            DebugLog.send(type, array);
                        }
                    }
                }

                // Real-time routing needs a live network handler, a non-empty values list from the
                // net config, and more than 60 s since the last retryable send failure.
                String[] allowedRealTimeEvents = getNetConfig().values;
                if (netHandler != null && allowedRealTimeEvents != null
                        && allowedRealTimeEvents.length > 0
                        && System.currentTimeMillis() - lastSendFailTime > MAX_NETWORK_INTERVAL) {
                    ArrayList<BaseEvent> realtimeEventList = null;
                    AppLogContext realTimeContext = config;
                    Iterator<BaseEvent> eventIterator = subset.iterator();
                    while (eventIterator.hasNext()) {
                        BaseEvent event = eventIterator.next();
                        String name;
                        if (event instanceof EventRecord) {
                            EventRecord record = (EventRecord) event;
                            // The key is built the same way as in the blocklist; events other than
                            // classic and v3 get a placeholder name that matches only if that
                            // exact string is listed.
                            name = record.name + (!TextUtils.isEmpty(record.label) ? record.label : "");
                        } else {
                            name = event instanceof SessionEvent ? ((SessionEvent) event).name : "!_NO_NAME_!";
                        }
                        HashSet<String> realTimeNames;
                        try {
                            // The real-time name list is read from preferences as a JSON array;
                            // empty items are skipped, and a parse failure yields an empty set so
                            // nothing is routed.
                            JSONArray array = new JSONArray(realTimeContext.preferences.getString("real_time_events", "[]"));
                            int length = array.length();
                            realTimeNames = new HashSet<String>();
                            for (int i = 0; i < length; i++) {
                                String item = array.getString(i);
                                if (!TextUtils.isEmpty(item)) {
                                    realTimeNames.add(item);
                                }
                            }
                        } catch (Throwable e) {
                            Logger2.debug("U SHALL NOT PASS!", e);
                            realTimeNames = new HashSet<String>();
                        }
                        if (realTimeNames.contains(name)) {
                            // Matched events leave the stored subset, so each event is either sent
                            // now or stored below, not both.
                            eventIterator.remove();
                            if (realtimeEventList == null) {
                                realtimeEventList = new ArrayList<BaseEvent>();
                            }
                            realtimeEventList.add(event);
                        }
                    }
                    if (realtimeEventList != null && realtimeEventList.size() > 0) {
                        // The network thread sends these; if that send fails, MSG_SEND_REAL_TIME
                        // hands them to the sender for storage.
                        netHandler.obtainMessage(MSG_SEND_REAL_TIME, realtimeEventList).sendToTarget();
                        EventLogger.sendWithCount(EventType.real_event, ErrorCodes.init, realtimeEventList.size());
                    }
                }

                // Stores everything that was not routed to real time.
                EventSender eventSender = getEventSender();
                eventSender.dispatch(subset);
                if (hasLaunch) {
                    // A final resume cancels any pending session-end tick. A final pause schedules
                    // one after session_interval, so the session can end if no resume follows.
                    if (isLaunch) {
                        workHandler.removeMessages(MSG_PROCESS_SESSION);
                    } else {
                        workHandler.sendEmptyMessageDelayed(MSG_PROCESS_SESSION,
                                config.preferences.getLong("session_interval", 30000L));
                    }
                }
                if (reschedule) {
                    // Marks the session task due and runs it. If the engine never reached
                    // PREPARED, the lost header callback is reported and tracked as an event with
                    // the state bits.
                    runCallback(sessionTask);
                    if (sessionTask != null &&
                            (engineState & STATE_PREPARED) == 0) {
                        EventLogger.send(EventType.engine, ErrorCodes.sytetia_lost_header_ready_callback);
                        Bundle bundle = new Bundle();
                        bundle.putInt("engine_state", engineState);
                        Analytics.trackEvent("sytetia_lost_callback", bundle);
                    }
                } else if (netHandler != null) {
                    // Without a new session, the network loop is woken right away so the stored
                    // batch can be uploaded.
                    netHandler.removeMessages(MSG_NETWORK);
                    netHandler.sendEmptyMessage(MSG_NETWORK);
                }
            } else {
                String[] broadcastData;
                int length;
                // Non-enabled path: each event becomes a JSON object with its type under "k_cls"
                // plus its packed fields. A JSONException leaves a partly filled object that is
                // still sent.
                Intent intent = new Intent(application, Collector.class);
                broadcastData = new String[length = events.size()];
                for (int i = 0; i < length; i++) {
                    BaseEvent event = events.get(i);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("k_cls", event.getType());
                        event.writePack(data);
                    } catch (JSONException e) {
                        Logger2.debug("U SHALL NOT PASS!", e);
                    }
                    broadcastData[i] = data.toString();
                    broadcastData[i].length();
                }
                intent.putExtra("K_DATA", broadcastData);
                application.sendBroadcast(intent);
            }
        }
        // Flush requests run the session task at most once per 10 s; Math.abs also covers a clock
        // set backwards.
        if (checkAgain && config.isEnabled()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (Math.abs(currentTimeMillis - lastSyncTime) > 10000L) {
                lastSyncTime = currentTimeMillis;
                runCallback(sessionTask);
            }
        }
    }

    public final void filterEvent(Iterator<BaseEvent> eventIterator,
                                  List<SamplingFilter> filters, String userKey,
                                  EventType eventType, String name, String param1) {
        // The first filter that returns true removes the current element through the caller's
        // iterator and stops, so an event is removed at most once.
        for (SamplingFilter filter : filters) {
            if (filter.filter(userKey, eventType, name, param1)) {
                eventIterator.remove();
                break;
            }
        }
    }

    public final void runCallback(PeriodicTask task) {
        // Does nothing without a task or before netHandler exists.
        if (netHandler != null && task != null) {
            // Marks the task due. On the network thread it runs inline; from elsewhere,
            // MSG_NETWORK is re-posted so the loop runs it on the network thread.
            task.setImmediately();
            if (Looper.myLooper() == netHandler.getLooper()) {
                task.runIfDue();
            } else {
                netHandler.removeMessages(MSG_NETWORK);
                netHandler.sendEmptyMessage(MSG_NETWORK);
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        BaseEvent event1 = (BaseEvent) o1;
        BaseEvent event2 = (BaseEvent) o2;
        // The long difference is mapped to -1, 0 or 1 rather than cast to int, so large time gaps
        // keep the right sign.
        long result = event1.time - event2.time;
        if (result < 0L) {
            return -1;
        } else if (result > 0L) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        Object[] args;
        // Serves both handlers. READY, NETWORK and SEND_REAL_TIME arrive on the network thread,
        // and the rest posted in this class arrive on the worker. Each case returns true.
        switch (message.what) {
            case MSG_SYNC_CONFIG_START: {
                engineState |= STATE_INIT;
                config.preferences.getBoolean("bav_log_collect", false);
                // Header and config listeners are registered only in the enabled process. The
                // service start and the install-info refresh run either way.
                if (config.isEnabled()) {
                    HeaderManager.Listener listener = new InstallListener(this);
                    HeaderManager.HeaderListener wrapper = new HeaderManager.HeaderListener(listener);
                    SyteTia.registerListener(true, wrapper);
                    SyteTia.addConfigListener(true, wrapper);
                }
                Logger2.logSafely("start sytetia service begin", null);
                SyteTia.sServiceFactory.get(SyteTia.sInstallConfig.context).start();
                SyteTia.sServiceFactory.get(SyteTia.sInstallConfig.context).refreshInstallInfo();
                Logger2.logSafely("start sytetia service end", null);
                break;
            }
            case MSG_SYNC_CONFIG_STATE:
                if (config.isEnabled()) {
                    SecondaryCore secondary = hostConfig;
                    // The header counts as ready only when the secondary holder is enabled and
                    // reports ready. Then the network handler is created and told to build its
                    // tasks, and any cached events are processed after 1 s.
                    boolean deviceIdReady = secondary.enabled && secondary.isReady();
                    if (deviceIdReady) {
                        engineState |= STATE_HEADER_READY;
                        netHandler = new Handler(netLooper, this);
                        netHandler.sendEmptyMessage(MSG_SYNC_CONFIG_READY);
                        if (eventCache.size() > 0) {
                            workHandler.removeMessages(MSG_PROCESS_EVENTS);
                            workHandler.sendEmptyMessageDelayed(MSG_PROCESS_EVENTS, 1000L);
                        }
                        Logger2.logSafely("net handler start work", null);
                    } else {
                        // Polling: clears duplicate checks, then asks the service for a stored
                        // header. A valid one is saved and rechecked at once; a failed or thrown
                        // load retries after 1 s.
                        workHandler.removeMessages(MSG_SYNC_CONFIG_STATE);
                        JSONObject data = new JSONObject();
                        boolean success = false;
                        try {
                            success = SyteTia.sServiceFactory.get(SyteTia.sInstallConfig.context).loadHeader(data);
                        } catch (Throwable e) {
                        }
                        if (success && hostConfig.isValid(data)) {
                            hostConfig.save(data);
                            workHandler.sendEmptyMessage(MSG_SYNC_CONFIG_STATE);
                        } else {
                            workHandler.sendEmptyMessageDelayed(MSG_SYNC_CONFIG_STATE, 1000L);
                        }
                    }
                }
                break;
            case MSG_SYNC_CONFIG_READY: {
                engineState |= STATE_READY;
                // The session task is always registered; the cache tracker is registered only when
                // the net config has a URL host.
                sessionTask = new SessionTask(this);
                pendingTasks.add(sessionTask);
                String urlHost = getNetConfig().urlHost;
                if (!TextUtils.isEmpty(urlHost)) {
                    cacheTracker = new CacheTracker(this);
                    pendingTasks.add(cacheTracker);
                }
                if (!TextUtils.isEmpty(null)) {
                    ChannelTask channelTask = new ChannelTask(this);
                    pendingTasks.add(channelTask);
                }
                SecondaryCore secondary = hostConfig;
                long versionCode;
                try {
                    // If version_code was stored as an int, getLong throws ClassCastException; it
                    // is then read as an int and rewritten as a long, so the next read succeeds.
                    versionCode = secondary.preferences.getLong("version_code", 0L);
                } catch (ClassCastException e) {
                    versionCode = secondary.preferences.getInt("version_code", 0);
                    secondary.preferences.edit().putLong("version_code", versionCode).apply();
                }
                // Treated as changed unless both the version code and the channel match the saved
                // values. The channel is taken from channel, then tweakedChannel, then manifest
                // metadata.
                boolean changed = true;
                if (versionCode == hostConfig.getVersionCode()) {
                    String savedChannel = config.preferences.getString("channel", "");
                    AppLogContext logContext = config;
                    String channel = logContext.config.channel;
                    if (TextUtils.isEmpty(channel)) {
                        channel = logContext.config.tweakedChannel;
                    }
                    if (TextUtils.isEmpty(channel)) {
                        try {
                            Bundle metaData = logContext.context.getPackageManager()
                                    .getApplicationInfo(logContext.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                            if (!TextUtils.isEmpty("UMENG_CHANNEL")) {
                                channel = metaData.getString("UMENG_CHANNEL");
                            }
                        } catch (Throwable e) {
                            Logger2.error("getChannel", e);
                        }
                    }
                    changed = !TextUtils.equals(savedChannel, channel);
                }
                if (changed) {
                    // On a change, the cache tracker is made due at once and the auto-track rule
                    // is created fresh; otherwise it is rebuilt from the saved filter preferences.
                    PeriodicTask cacheTracker = this.cacheTracker;
                    if (cacheTracker != null) {
                        cacheTracker.setImmediately();
                    }
                    if (config.config.autoTrack) {
                        filterRule = AbTestProvider.create(application, null);
                    }
                } else if (config.config.autoTrack) {
                    filterRule = createRule(application);
                }
                // Starts the periodic network loop now that the tasks exist.
                netHandler.removeMessages(MSG_NETWORK);
                netHandler.sendEmptyMessage(MSG_NETWORK);
                // Reports the current size in bytes of the event database file.
                File database = application.getDatabasePath(config.config.databaseName);
                if (database != null) {
                    EventLogger.sendWithTime(EventType.database, ErrorCodes.init, database.length());
                }
                break;
            }
            case MSG_PROCESS_EVENTS: {
                String[] packedEvents = (String[]) message.obj;
                processEvents(packedEvents, false);
                break;
            }
            case MSG_NETWORK: {
                // Each pass reloads the config and runs each task whose enabled flag is false.
                // Tasks with the flag set, as MSG_SWITCH_TASK does on removal, are skipped.
                netHandler.removeMessages(MSG_NETWORK);
                config.reload();
                long maxTime = Long.MAX_VALUE;
                for (PeriodicTask task : pendingTasks) {
                    if (task.enabled) {
                        continue;
                    }
                    // runIfDue returns the task's next due time. The loop reschedules for the
                    // earliest one: tasks due at now+5,000 and now+60,000 give a 5,000 ms delay. A
                    // negative delay is treated by Handler as 0, so overdue work runs at once.
                    long time = task.runIfDue();
                    if (time < maxTime) {
                        maxTime = time;
                    }
                }
                long delay = maxTime - System.currentTimeMillis();
                netHandler.sendEmptyMessageDelayed(MSG_NETWORK, delay);
                // The size check is outside the lock; running and clearing happen under it, so
                // callbacks added during a pass wait for the next one.
                if (callbacks.size() > 0) {
                    synchronized (callbacks) {
                        for (PendingTask callback : callbacks) {
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                        callbacks.clear();
                    }
                }
                break;
            }
            case MSG_PROCESS_SESSION:
                // Injects the single shared tick into the cache, so processEvents can close a
                // session after a pause even when no new event arrives.
                synchronized (eventCache) {
                    ArrayList<BaseEvent> events = eventCache;
                    if (EventSession.tick == null) {
                        EventSession.tick = new EventSession.EventTick(null);
                    }
                    EventSession.tick.setTime(0L);
                    events.add(EventSession.tick);
                }
                processEvents(null, false);
                break;
            case MSG_SEND_REAL_TIME: {
                ArrayList<BaseEvent> eventList = (ArrayList<BaseEvent>) message.obj;
                boolean sent = false;
                boolean logResult = true;
                // Uses the real-time URL list and a copy of the header params. With no URLs,
                // nothing is sent and the events fall through to storage below.
                String[] realUrls = ApmUtils.buildUrls(this, true);
                JSONObject header = ApmUtils.copyWithOaid(hostConfig.params);
                if (realUrls.length > 0) {
                    PackEvent request = new PackEvent();
                    try {
                        // Only "event" and "eventv3" payloads are grouped into the first two
                        // arrays; other types are left out of the request.
                        JSONArray[] normalEvents = new JSONArray[]{new JSONArray(), new JSONArray(), null};
                        long[] idList = new long[3];
                        for (BaseEvent event : eventList) {
                            if ("event".equals(event.getType())) {
                                normalEvents[0].put(event.getPayload());
                            } else if ("eventv3".equals(event.getType())) {
                                normalEvents[1].put(event.getPayload());
                            }
                        }
                        request.build(header, null, null, null, normalEvents, idList, null);
                        request.release();
                    } catch (JSONException e) {
                        Logger2.debug("U SHALL NOT PASS!", e);
                    }
                    // An empty body is reported as a send-check failure without the result log.
                    // Otherwise a status of 200 counts as success.
                    if (request.body != null && request.body.length > 0) {
                        String[] token = new String[]{request.keyId, request.keySecret};
                        int code = HeaderJsonHolder.sendRequest(realUrls,
                                request.body, config, token);
                        request.statusCode = code;
                        // Success clears the failure pause and reports counts per type. If the
                        // header is not ready yet, the sent events are also reported as sent
                        // without a device id.
                        if (code == 200) {
                            int normalCount = 0;
                            int v3Count = 0;
                            lastSendFailTime = 0L;
                            for (BaseEvent event : eventList) {
                                if (event instanceof EventRecord) {
                                    normalCount++;
                                } else if (event instanceof SessionEvent) {
                                    v3Count++;
                                }
                            }
                            EventLogger.sendWithCount(EventType.event, ErrorCodes.success, normalCount);
                            EventLogger.sendWithCount(EventType.event_v3, ErrorCodes.success, v3Count);
                            EventLogger.sendWithCount(EventType.real_event, ErrorCodes.success, eventList.size());
                            if (!hostConfig.isReady()) {
                                EventLogger.sendWithCount(EventType.real_event, ErrorCodes.f_device_none, eventList.size());
                            }
                            sent = true;
                        } else {
                            // Only failures that HeaderJsonHolder.shouldRetry accepts start the 60
                            // s pause on real-time routing.
                            if (HeaderJsonHolder.shouldRetry(code)) {
                                lastSendFailTime = System.currentTimeMillis();
                            }
                            EventLogger.sendWithCount(EventType.real_event, ErrorCodes.f_net, eventList.size());
                        }

                    } else {
                        EventLogger.sendWithCount(EventType.real_event, ErrorCodes.f_send_check, eventList.size());
                        logResult = false;
                    }
                }
                if (logResult) {
                    Logger2.logSafely("sendRealTime, " + sent, null);
                }
                // Unsent events are stored, so a failed real-time attempt still reaches the
                // database.
                if (!sent) {
                    EventSender eventSender = getEventSender();
                    eventSender.dispatch(eventList);
                }
                break;
            }
            case MSG_RUN_CALLBACK:
                throw null;
            case MSG_DUMP_CACHE_DATA: {
                int dataSize;
                String[] names = null;
                // Locks eventCache and then the CacheHolder list. enqueue holds only one of these
                // locks at a time, so no lock order is reversed in this class.
                synchronized (eventCache) {
                    ArrayList<BaseEvent> cache = eventCache;
                    LinkedList<BaseEvent> events = CacheHolder.events;
                    synchronized (events) {
                        dataSize = events.size();
                        cache.addAll(events);
                        events.clear();
                    }
                }
                Logger2.logSafely("dump cache data count: " + dataSize, null);
                LinkedList<String> cachedNames = CacheHolder.names;
                // Names buffered before init are copied out and cleared, then passed to
                // processEvents as packed strings to parse.
                if ((dataSize = cachedNames.size()) > 0) {
                    names = new String[dataSize];
                    cachedNames.toArray(names);
                    cachedNames.clear();
                }
                processEvents(names, false);
                break;
            }
            case MSG_SET_USER_UNIQUE_ID: {
                // obj is an Object[] of { String uniqueId, PageEvent page or null }. With a null
                // page, a clone of ActivityTracker.lastPage is used, so the tracker's own object
                // is not changed.
                args = (Object[]) message.obj;
                String uniqueId = (String) args[0];
                PageEvent lastPage = (PageEvent) args[1];
                runCallback(sessionTask);
                if (lastPage == null) {
                    PageEvent currentPage = ActivityTracker.pendingPage;
                    if (currentPage != null) {
                        lastPage = (PageEvent) currentPage.clone();
                    }
                }
                ArrayList<BaseEvent> list = new ArrayList<BaseEvent>();
                long currentTimeMillis = System.currentTimeMillis();
                if (lastPage != null) {
                    // Closes the current page at now, with duration now minus its start clamped at
                    // 0, and attaches the current session.
                    long duration = currentTimeMillis - lastPage.time;
                    lastPage.setTime(currentTimeMillis);
                    lastPage.durationMs = duration >= 0L ? duration : 0L;
                    lastPage.sessionLabel = sessionManager.sessionLabel;
                    sessionManager.attachSession(lastPage);
                    list.add(lastPage);
                }
                // The user id is set between the pause copy and the resume copy, so the resume
                // opens a new session under the new id.
                setUserUniqueId(uniqueId);
                if (lastPage != null) {
                    // The resume copy gets time now+1 so it sorts after the pause, and duration
                    // -1. startSession adds to the list and receives the session label as its
                    // launch label.
                    PageEvent resumedPage = (PageEvent) lastPage.clone();
                    resumedPage.setTime(currentTimeMillis + 1L);
                    resumedPage.durationMs = -1L;
                    sessionManager.startSession(resumedPage, list, true).launchLabel = sessionManager.sessionLabel;
                    sessionManager.attachSession(resumedPage);
                    list.add(resumedPage);
                }
                if (!list.isEmpty()) {
                    getEventSender().dispatch(list);
                }
                // Runs the session task again after the paired pause and resume are stored.
                runCallback(sessionTask);
                break;
            }
            case MSG_RESET_AB: {
                config.preferences.getBoolean("bav_ab_config", false);
                SecondaryCore secondary = hostConfig;
                // Clears the stored AB config, version and params on the secondary holder.
                secondary.setAbConfig(null);
                secondary.setAbVersion("");
                secondary.setAbParams(null);
                break;
            }
            case MSG_FLUSH:
                // Same as a normal pass, but with checkAgain, so the 10 s throttled session-task
                // run is allowed.
                processEvents(null, true);
                break;
            case MSG_SWITCH_TASK: {
                args = (Object[]) message.obj;
                boolean enabled = (Boolean) args[0];
                String name = (String) args[1];
                // Enabling adds one launch task and wakes the loop; a repeat enable is ignored
                // while a task exists. Disabling sets the skip flag, removes the task and drops
                // the reference.
                if (enabled) {
                    if (launchTask == null) {
                        launchTask = new LaunchTask(this, name);
                        pendingTasks.add(launchTask);
                        netHandler.removeMessages(MSG_NETWORK);
                        netHandler.sendEmptyMessage(MSG_NETWORK);
                    }
                } else {
                    PeriodicTask task = launchTask;
                    if (task != null) {
                        task.enabled = true;
                        pendingTasks.remove(task);
                        launchTask = null;
                    }
                }
                break;
            }
            default:
                // Unknown codes are only logged, and the message is still reported as handled.
                Logger2.debug("U SHALL NOT PASS!", null);
                break;
        }
        return true;
    }

    /**
     * 从 sp_filter_name 读取事件过滤规则
     */
    private static AbTestProvider createRule(Application application) {
        AbTestProvider filterRule;
        try {
            // Reads the filter preferences. is_block > 0 selects a whitelist, otherwise a
            // blacklist. "events" holds names for every event, and each other non-empty key maps
            // to its own set. Example: is_block=1, events={a}, click={x,y} gives
            // EventWhitelist({a}, {click: {x,y}}).
            SharedPreferences preferences = application.getSharedPreferences("sp_filter_name", Context.MODE_PRIVATE);
            HashSet<String> globalField = new HashSet<String>();
            HashMap<String, HashSet<String>> eventFields = new HashMap<String, HashSet<String>>();
            Map<String, ?> all;
            try {
                // A failing getAll is treated as empty, which yields no rule.
                all = preferences.getAll();
            } catch (Throwable e) {
                all = null;
            }
            if (all != null && all.size() > 0) {
                int type = 0;
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    if ("is_block".equals(key)) {
                        type = preferences.getInt("is_block", 0);
                    } else if ("events".equals(key)) {
                        Set<String> events;
                        try {
                            // Values that are not string sets are skipped. Per-key entries with
                            // empty sets are not stored.
                            events = (Set<String>) entry.getValue();
                        } catch (Throwable e) {
                            events = null;
                        }
                        if (events != null && events.size() > 0) {
                            globalField.addAll(events);
                        }
                    } else if (!TextUtils.isEmpty(key)) {
                        HashSet<String> eventRules = new HashSet<String>();
                        Set<String> rules;
                        try {
                            rules = (Set<String>) entry.getValue();
                        } catch (Throwable e) {
                            rules = null;
                        }
                        if (rules != null && rules.size() > 0) {
                            eventRules.addAll(rules);
                        }
                        if (eventRules.size() > 0) {
                            eventFields.put(key, eventRules);
                        }
                    }
                }
                filterRule = type > 0 ? new EventWhitelist(globalField, eventFields) : new EventBlacklist(globalField, eventFields);
            } else {
                filterRule = null;
            }
        } catch (Throwable e) {
            // Any failure returns null, so processEvents applies no auto-track rule.
            filterRule = null;
        }
        return filterRule;
    }

    /**
     * Receives the install library's header and device info through HeaderManager.HeaderListener,
     * which writes them into the outer dispatcher's state.
     */
    public static class InstallListener implements HeaderManager.Listener {
        /**
         * Outer dispatcher whose state the header callbacks update.
         */
        public final EventDispatcher outer;

        public InstallListener(EventDispatcher outer) {
            this.outer = outer;
        }
    }

    /**
     * 在网络线程上执行的回调
     */
    public abstract class PendingTask<T> {
        /**
         * Runs on the network thread during MSG_NETWORK, after the periodic tasks; each entry runs
         * once and the list is then cleared.
         */
        public abstract void execute();
    }

}
