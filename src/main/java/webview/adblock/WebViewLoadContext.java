/*
 * Holds the process-wide state for choosing and starting a web engine: a singleton built by
 * ensureInstance, static listeners, flags and counters, and per-instance loader, prefs and prepare
 * thread. ensureInstance must run before getInstance, which throws until then, and before any post
 * helper that falls back to the prepare handler. start only initializes sandboxed and privileged
 * processes; in other processes it hands a task wrapping startImpl to the loader's hookProvider.
 * startImpl picks the downloaded or the system engine from the stored md5 and version, syncs the
 * choice into DownloadConfig, and posts the load task to the IO lane.
 */
package webview.adblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.webkit.WebViewFactoryProvider;

import app.ext.web.core.env.WebViewPackages;
import app.net.probe.DebugConfig;
import app.net.probe.LoadTraceSupport;
import app.net.probe.ProcessNameUtil;
import app.net.probe.StartCounter;
import app.net.probe.WebViewLogger;
import app.sdk.webview.engine.soversion.SoVersionConfig;
import app.util.CommonUtils;
import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.glue.sdk113.ISdkToGlueSdk113;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class WebViewLoadContext {
    /**
     * Progress and result of the current engine download; getLoadState returns it under the class
     * lock.
     */
    public static WebViewLoadContext.LoadStateHolder loadStateHolder = new WebViewLoadContext.LoadStateHolder();
    /**
     * The prepare handler and thread are created lazily by getPrepareHandler; volatile makes a
     * reference published under the lock visible to threads that read it without the lock.
     */
    public volatile Handler prepareHandler;
    public volatile HandlerThread prepareThread;
    /**
     * Created lazily by getSharedPrefs with the same double-checked pattern as the prepare thread.
     */
    public volatile DownloadPrefs prefs;
    public volatile String soVersionName;
    public TTWebSdk.m_2 webEngineListener;
    public final Context appContext;
    @SuppressLint({"StaticFieldLeak"})
    public static WebViewLoadContext instance;
    public static AppInfoSource loadCallback = null;
    /**
     * When non-null, every post helper hands tasks to this runner instead of the prepare handler;
     * the helpers read it under the class lock.
     */
    public static TTWebSdk.c taskRunner = null;
    public static TTWebSdk.i_2 noopListener = new WebViewLoadContext.NoopLoadListener();
    /**
     * Bound to the main looper by ensureInstance when the instance is first created.
     */
    public static Handler mainHandler = null;
    public static TTWebSdk.d loadListener = null;
    public static TaskScheduler loadOptions;
    public static TTWebSdk.e_2 fallbackListener = null;
    public static TTWebSdk.f_2 statusListener = null;
    public final DownloadConfig webEngineLoader;
    public static String sdkVersionName;
    public static String hostAbi = null;
    public AtomicBoolean startingFlag = new AtomicBoolean(false);
    public AtomicBoolean loadingFlag = new AtomicBoolean(false);
    public static String engineTag = null;
    public static String tagSuffix;
    public static AtomicInteger loadCount = new AtomicInteger(0);
    public static AtomicInteger loadingErrorCount = new AtomicInteger(0);
    public static boolean debugFlag = false;
    public static boolean enabledFlag = false;
    public static boolean pendingFlag = false;
    public static boolean switchFlag = false;
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Guards startImpl so that its body runs at most once per process, whichever thread calls it
     * first.
     */
    public static AtomicBoolean startedFlag = new AtomicBoolean(false);
    public static int statusCode = -1;
    public static int lastErrorCode = -1;
    public static String lastVersion = null;
    public static String lastError = null;
    /**
     * Set by start and invoked at the end of startImpl; MainHandlerCheck requires it to be
     * non-null.
     */
    public TTWebSdk.h_2 callback;
    public long startTime = 0L;
    public final static AtomicBoolean loadingStarted = new AtomicBoolean(false);
    public static long lastLoadTime = -1L;
    public AdblockController loadTracker;

    /**
     * A null name defers to isEnabled, which passes back only a non-empty process name, so the two
     * methods cannot recurse forever. Otherwise the global sdk_enable_ttwebview setting and the
     * per-process feature flag must both be true, and each defaults to false.
     */
    public boolean isEnabledFor(String processName) {
        if (processName == null) {
            return this.isEnabled();
        } else {
            boolean sdkEnabled = SettingsManager.getInstance().getBoolean("sdk_enable_ttwebview", false);
            // The non-short-circuit & always runs the per-process lookup, even when the global
            // setting is false; the result is the same as with &&.
            return SettingsManager.getInstance().getProcessBoolean(processName, FeatureKey.ENABLE_USE_TTWEBVIEW.value(), false) & sdkEnabled;
        }
    }

    /**
     * Returns the fixed prefix followed by tagSuffix, or an empty string when the suffix is null
     * or empty.
     */
    public static String getSuffixTag() {
        if (tagSuffix != null && !tagSuffix.isEmpty()) {
            return CommonUtils.newBuilderWithText("ttwebview_bytedance_").append(tagSuffix).toString();
        }

        return "";
    }

    /**
     * Reads the version chosen for this process's load from DownloadConfig. getLocalSoVersionCode
     * instead reads the version last unpacked on disk from prefs, and the two differ whenever
     * startImpl falls back to the system engine.
     */
    public String getLoadSoVersionCode(boolean log) {
        String version = DownloadConfig.loadSoVersion.get();
        if (log) {
            WebViewLogger.logDebug(CommonUtils.concatTwo("getLoadSoVersionCode \uff1a ", version));
        }
        return version;
    }

    public String getLocalSoVersionCode(boolean log) {
        String version = this.getSharedPrefs().getUptoSoVersion();
        if (log) {
            WebViewLogger.logDebug(CommonUtils.concatTwo("getLocalSoVersionCode \uff1a ", version));
        }
        return version;
    }

    /**
     * The runner is read and called under the class lock. Without a runner, the task goes to the
     * prepare handler after the lock is released, which needs ensureInstance to have run.
     */
    public static void post2(Runnable task) {
        synchronized (WebViewLoadContext.class) {
            TTWebSdk.c taskRunner = WebViewLoadContext.taskRunner;
            if (taskRunner != null) {
                taskRunner.OooO0OO(task, TTWebSdk.l_2.HandlerThread);
                return;
            }
        }
        getInstance().getPrepareHandler().post(task);
    }

    /**
     * Same routing as post2, but the delay is handed to the runner's delayed method or to
     * Handler.postDelayed.
     */
    public static void postDelayed2(Runnable task, long delayMillis) {
        synchronized (WebViewLoadContext.class) {
            TTWebSdk.c taskRunner = WebViewLoadContext.taskRunner;
            if (taskRunner != null) {
                taskRunner.OooO0O0(task, delayMillis);
                return;
            }
        }
        getInstance().getPrepareHandler().postDelayed(task, delayMillis);
    }

    /**
     * Without a runner, IO tasks fall back to the same single prepare thread as every other
     * helper, so they run in post order with normal and single tasks.
     */
    public static void postIo(Runnable task) {
        synchronized (WebViewLoadContext.class) {
            TTWebSdk.c taskRunner = WebViewLoadContext.taskRunner;
            if (taskRunner != null) {
                taskRunner.OooO0OO(task, TTWebSdk.l_2.IO);
                return;
            }
        }
        getInstance().getPrepareHandler().post(task);
    }

    /**
     * Waits on the delayed lane first and then re-posts to the IO lane, so the task starts after
     * at least time ms plus any wait in the IO queue.
     */
    public static void postDelayedIo(Runnable runnable, long time) {
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                WebViewLoadContext.postIo(runnable);
            }
        }, time);
    }

    /**
     * With a runner, the delay runs on the runner's timer and the task then moves to its Download
     * lane. Without one, this is a plain delayed post to the prepare thread.
     */
    public static void postDelayedDownload(Runnable task, long delayMillis) {
        synchronized (WebViewLoadContext.class) {
            TTWebSdk.c taskRunner = WebViewLoadContext.taskRunner;
            if (taskRunner != null) {
                // The lambda captures the local runner, so a later change to the static field does
                // not redirect a task that is already waiting.
                taskRunner.OooO0O0(new Runnable() {
                    @Override
                    public void run() {
                        taskRunner.OooO00o(task, TTWebSdk.k_2.Download);
                    }
                }, delayMillis);
                return;
            }
        }

        getInstance().getPrepareHandler().postDelayed(task, delayMillis);
    }

    /**
     * An unknown or empty process name disables the engine instead of defaulting to on.
     */
    public boolean isEnabled() {
        String processName = ProcessNameUtil.getProcessName(this.appContext);
        if (TextUtils.isEmpty(processName)) {
            return false;
        }

        return this.isEnabledFor(processName);
    }

    public static void postNormal(Runnable task) {
        synchronized (WebViewLoadContext.class) {
            TTWebSdk.c taskRunner = WebViewLoadContext.taskRunner;
            if (taskRunner != null) {
                taskRunner.OooO0OO(task, TTWebSdk.l_2.Normal);
                return;
            }
        }
        getInstance().getPrepareHandler().post(task);
    }

    /**
     * Used by RunnableWrapper and for StartCounter in startImpl; without a runner, it behaves
     * exactly like postNormal.
     */
    public static void postSingle(Runnable task) {
        synchronized (WebViewLoadContext.class) {
            TTWebSdk.c taskRunner = WebViewLoadContext.taskRunner;
            if (taskRunner != null) {
                taskRunner.OooO0OO(task, TTWebSdk.l_2.Single);
                return;
            }
        }
        getInstance().getPrepareHandler().post(task);
    }

    /**
     * Each context owns one DownloadConfig and one AdblockController; the loader field is final,
     * so the instance keeps the same loader for its whole life.
     */
    public WebViewLoadContext(Context context) {
        this.appContext = context;
        this.webEngineLoader = new DownloadConfig();
        this.loadTracker = new AdblockController();
    }

    public static LoadStateHolder getLoadState() {
        synchronized (WebViewLoadContext.class) {
            return loadStateHolder;
        }
    }

    /**
     * Throws NullPointerException with the initialize message until ensureInstance has set the
     * instance.
     */
    public static WebViewLoadContext getInstance() {
        WebViewLoadContext current = WebViewLoadContext.instance;
        Objects.requireNonNull(current, "must call initialize first!");

        return current;
    }

    /**
     * The result is forwarded only when the web SDK is initialized and the engine loader holds a
     * glue interface; otherwise it is dropped.
     */
    public static void notifyUrlCheckDone(boolean isSafe, int checkType, String url, long startTime, long endTime, String extra) {
        if (TTWebSdk.isWebSdkInit()) {
            ISdkToGlueSdk113 sdk = WebViewLoadContext.getInstance().webEngineLoader.sdkToGlue;
            if (sdk != null) {
                sdk.onUrlCheckDone(isSafe, checkType, url, startTime, endTime, extra);
            }
        }
    }

    public static boolean isInitialized() {
        return WebViewLoadContext.initialized.get();
    }

    public static boolean isTtWebViewEngine() {
        return DownloadConfig.getEngineName().equals("TTWebView");
    }

    public static AppInfoSource getLoadListenerAdapter() {
        synchronized (WebViewLoadContext.class) {
            return loadCallback;
        }
    }

    public static TTWebSdk.d getLoadListener() {
        synchronized (WebViewLoadContext.class) {
            return loadListener;
        }
    }

    public static TTWebSdk.f_2 getStatusListener() {
        synchronized (WebViewLoadContext.class) {
            return statusListener;
        }
    }

    /**
     * hostAbi must be set beforehand; a null value throws IllegalArgumentException instead of
     * being returned.
     */
    public static String getHostAbi() {
        String abi = WebViewLoadContext.hostAbi;
        if (abi == null) {
            throw new IllegalArgumentException("Before initttwebview, must set hostabi !");
        }

        return abi;
    }

    /**
     * Creates the thread and its handler at most once each, using double-checked locking on this.
     * The thread is started before its looper is taken, because HandlerThread.getLooper returns
     * null for a thread that has not been started.
     */
    public final Handler getPrepareHandler() {
        if (this.prepareThread == null) {
            synchronized (this) {
                if (this.prepareThread == null) {
                    this.prepareThread = new HandlerThread("library-prepare", 1);
                    this.prepareThread.start();
                }
            }
        }

        if (this.prepareHandler == null) {
            synchronized (this) {
                if (this.prepareHandler == null) {
                    this.prepareHandler = new Handler(this.prepareThread.getLooper());
                }
            }
        }

        return this.prepareHandler;
    }


    /**
     * Synchronized on the class, so concurrent first calls create a single instance; later calls
     * ignore their context and return the existing one. A null context throws even after an
     * instance exists, because the check comes first.
     */
    public static synchronized WebViewLoadContext ensureInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null!");
        }

        WebViewLogger.logDebug("call TTWebContext ensureCreateInstance");
        if (WebViewLoadContext.instance == null) {
            long startMillis = System.currentTimeMillis();
            WebViewLoadContext.instance = new WebViewLoadContext(context.getApplicationContext());
            WebViewLoadContext.mainHandler = new Handler(Looper.getMainLooper());
            // Reports the creation time in milliseconds, and only on the call that actually builds
            // the instance.
            EventReporter.report(BridgeLog.LOAD_TRACE_EVENT_INIT, System.currentTimeMillis() - startMillis);
        }

        return WebViewLoadContext.instance;
    }

    /**
     * Lazily builds DownloadPrefs over the application context, at most once per instance.
     */
    public DownloadPrefs getSharedPrefs() {
        if (this.prefs == null) {
            synchronized (this) {
                if (this.prefs == null) {
                    WebViewLogger.logDebug("create TTWebContext SdkSharedPrefs");
                    this.prefs = new DownloadPrefs(this.appContext);
                }
            }
        }

        return this.prefs;
    }

    public boolean isStarting() {
        return this.startingFlag.get();
    }

    /**
     * Runs once per process. In the main process it records status and clears the crash-disable
     * flags after a day. It then picks the engine, syncs the choice, downgrades to the system
     * engine when checks fail, posts WebViewLoadTask with the failed flag, reports timings and
     * finally calls the start callback.
     */
    public void startImpl() {
        WebViewLogger.logDebug("call TTWebContext startImpl tryLoadEarly => run ");
        // A second call from any thread only reports LOAD_INIT_TWICE and returns, so the engine
        // choice is never made twice.
        if (!WebViewLoadContext.startedFlag.compareAndSet(false, true)) {
            EventReporter.report(BridgeLog.LOAD_INIT_TWICE, null);
            return;
        }

        long startMillis = System.currentTimeMillis();
        boolean enabled = this.isEnabled();
        // Touches LoadTraceSupport so its static state is set up before tracing.
        StringBuffer traceBuffer = LoadTraceSupport.traceBuffer;
        WebViewLoadContext.postSingle(new StartCounter());
        if (ProcessNameUtil.isMainProcess(this.appContext)) {
            LoadTraceSupport.traceEvent(LoadEvent.StartImpl_begin);
            // Being disabled here only saves DISABLED_BY_SWITCH; startImpl still goes on to pick
            // and load an engine.
            if (!enabled) {
                this.getSharedPrefs().saveUseStatus(BridgeLog.DISABLED_BY_SWITCH);
            }

            // When firstCrashTime is missing, the default is the current time, so the difference
            // is about zero and nothing changes. Once more than 86400000 ms (24 hours) have passed
            // since the stored crash, both enable flags are set back to true; for example, a crash
            // 25 hours ago gives 90000000 ms, which is above the limit.
            if (System.currentTimeMillis() - this.getSharedPrefs().prefs.getLong("firstCrashTime", System.currentTimeMillis()) > 86400000L) {
                this.getSharedPrefs().prefs.edit().putBoolean("enabled", true).apply();
                CommonUtils.putBooleanPref(getSharedPrefs().prefs, "sys_adblock_enabled", true);
            }
        }

        String md5 = this.getSharedPrefs().getDecompressMd5();
        String soVersion = this.getSharedPrefs().getUptoSoVersion();
        WebViewLogger.logVerbose("call TTWebContext startImpl tryLoadTTWebView  begain");
        DownloadConfig loader = this.webEngineLoader;
        // Keeps the md5 unpacked last, before the checks below may clear md5, so the md5 upload
        // task keeps its package.
        DownloadConfig.LoadCallback engineCallback = new WebViewLoadContext.UploadCallback(this, md5);

        Objects.requireNonNull(loader);
        Context context = WebViewLoadContext.getInstance().appContext;

        WebViewLogger.logDebug("call TTWebContext startImpl tryLoadTTWebView => doCrossProcessInitialization begain");
        long elapsed = 0;
        LoadTraceSupport.traceEvent(LoadEvent.DoCrossProcessInitialization_begin);
        long stepStart = System.currentTimeMillis();
        boolean failed = false;

        try {
            String loadedEngine;
            // The downloaded engine is chosen only if the local so passes checkLocalSo against the
            // stored download_md5 and isSoVersionValid. Otherwise md5 is cleared and the system
            // engine is chosen with the fixed fallback version string.
            if (!loader.checkLocalSo(md5, WebViewLoadContext.getInstance().getSharedPrefs().prefs.getString("download_md5", ""), soVersion) || !loader.isSoVersionValid(md5, soVersion)) {
                md5 = "";
                loadedEngine = "SystemWebView";
                soVersion = "0620010001";
            } else {
                loadedEngine = "TTWebView";
            }

            long currentTime = System.currentTimeMillis();
            long createTime = currentTime - stepStart;
            stepStart = currentTime;
            EventReporter.report(BridgeLog.LOAD_TRACE_EVENT_CREATE_PROVIDER, createTime);
            // A failed sync is reported but does not stop the load; the later checks read whatever
            // DownloadConfig holds after the call.
            if (!loader.syncProcessState(loadedEngine, md5, soVersion)) {
                WebViewLogger.logInfo("Sync process state failed.");
                EventReporter.report(BridgeLog.LOAD_ERROR_SYNC_PROCESS, null);
            } else {
                long syncTime = System.currentTimeMillis();
                EventReporter.report(BridgeLog.LOAD_TRACE_EVENT_SYNC_PROCESS, syncTime - stepStart);
            }
            stepStart = System.currentTimeMillis();

            WebViewPackages.soVersion = DownloadConfig.loadSoVersion.get();
            // From here the engine is read from DownloadConfig rather than from the local
            // loadedEngine, so the values left by the sync decide whether the checks run.
            if (DownloadConfig.loadEngine.get().equals("TTWebView")) {
                LoadTraceSupport.traceEvent(LoadEvent.DoCrossProcessInitialization_load_ttwebview);
                boolean keepEngine = false;
                // When the engine is disabled by a crash, keepEngine stays false and the engine is
                // downgraded below.
                if (!loader.isDisabledByCrash()) {
                    String cachedVersion = DownloadConfig.loadSoVersion.get();
                    LoadEvent defaultEvent = LoadEvent.Default_Type;
                    boolean versionOk = true;
                    // An empty cached version, or one that isSpecialUid accepts, skips the format
                    // check and counts as valid. Otherwise the version must have at least 10
                    // characters, compare at or above the constant ignoring case, match the length
                    // of SoVersionConfig.expectedVersion, and have characters 3 to 5 compare at or
                    // above "113". For example, a 9-character version fails at once.
                    if (!TextUtils.isEmpty(cachedVersion) && !WebViewPackages.isSpecialUid(cachedVersion)) {
                        LoadEvent cachedEvent = LoadEvent.CheckSoVersion_has_cachesoVersionCode;
                        if (cachedVersion.length() >= 10) {
                            LoadEvent versionEvent = LoadEvent.CheckSoVersion_not_old_soVersion;
                            versionOk = cachedVersion.compareToIgnoreCase("0621130004009") >= 0
                                    && cachedVersion.length() == SoVersionConfig.expectedVersion.length()
                                    && cachedVersion.substring(3, 6).compareToIgnoreCase("113") >= 0;
                        } else {
                            versionOk = false;
                        }
                    }

                    // Keeping the engine needs all three checks to pass: the version format,
                    // isSoVersionValid on the local md5 and version, and checkMd5 on the md5
                    // recorded in DownloadConfig.
                    keepEngine = versionOk && loader.isSoVersionValid(md5, soVersion) && loader.checkMd5(context, DownloadConfig.loadMd5.get());
                }

                // The downgrade overwrites all three DownloadConfig holders with the system
                // engine, an empty md5 and the fallback version. It also sets failed, which
                // WebViewLoadTask receives.
                if (!keepEngine) {
                    EventReporter.report(BridgeLog.LOAD_SYNC_SO_VERSION_ERROR, soVersion + ":" + DownloadConfig.loadSoVersion.get());
                    DownloadConfig.loadEngine.set("SystemWebView");
                    DownloadConfig.loadMd5.set("");
                    DownloadConfig.loadSoVersion.set("0620010001");
                    failed = true;
                }
            }
        } catch (Throwable e) {
            failed = true;
            WebViewLogger.logInfo("LibraryLoader", "doCrossProcessInitialization error:" + e.toString());
        } finally {
            // Runs after success or a caught error. If the system engine is chosen and no provider
            // is available, it throws; in that case no load task is posted and the start callback
            // below is never reached.
            if (DownloadConfig.loadEngine.get().equals("SystemWebView") && !loader.isProviderAvailable()) {
                throw new RuntimeException("Create system provider error.");
            } else {
                // The load task runs later on the IO lane; the upload callback keeps the md5
                // captured before any of the checks could clear it.
                WebViewLoadContext.postIo(new WebViewLoadTask(loader, engineCallback, failed));
                long now = System.currentTimeMillis();
                elapsed = now - stepStart;
                EventReporter.report(BridgeLog.LOAD_TRACE_EVENT_CALLBACK, elapsed);
                WebViewLogger.logDebug("call TTWebContext startImpl tryLoadTTWebView => doCrossProcessInitialization End");
            }
        }

        long totalTime = System.currentTimeMillis() - startMillis;
        EventReporter.report(BridgeLog.LOAD_TRACE_EVENT_START_IMPL, totalTime);
        WebViewLogger.logVerbose(CommonUtils.concatLong("call TTWebContext startImpl tryLoadEarly end cost ", totalTime));
        // Invoked once the load task is queued, not when it finishes; nothing is called when start
        // stored a null callback.
        TTWebSdk.h_2 callback = this.callback;
        if (callback != null) {
            callback.OooO00o();
        }

        // Debug only. ThreadUtils is looked up through the provider's own class loader, in the
        // prefixed package when the downloaded engine is active, and each reflection failure is
        // printed and ignored.
        if (DebugConfig.isEnabled()) {
            DownloadConfig providerLoader = this.webEngineLoader;
            Objects.requireNonNull(providerLoader);
            try {
                WebViewFactoryProvider provider = providerLoader.getProvider();
                String threadUtilsName = "org.chromium.base.ThreadUtils";
                if (DownloadConfig.getEngineName().equals("TTWebView")) {
                    threadUtilsName = "com.bytedance.org.chromium.base.ThreadUtils";
                }

                // Clear ThreadUtils.sWillOverride, then query runningOnUiThread once.
                Field field = Class.forName(threadUtilsName, false, provider.getClass().getClassLoader()).getDeclaredField("sWillOverride");
                field.setAccessible(true);
                field.set(null, Boolean.FALSE);
                // Class.forName is called with initialize set to false, so the lookup itself does
                // not run the class's static initializer.
                Class.forName(threadUtilsName, false, provider.getClass().getClassLoader()).getDeclaredMethod("runningOnUiThread").invoke(null);
            } catch (NoSuchMethodException nsme) {
                nsme.printStackTrace();
            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            } catch (IllegalAccessException iae) {
                iae.printStackTrace();
            } catch (InvocationTargetException ite) {
                ite.printStackTrace();
            } catch (NoSuchFieldException nsfe) {
                nsfe.printStackTrace();
            }
        }

        // Below API 26, LogRouter is set up here at the end; at API 26 and above, the task built
        // in start sets it up before startImpl runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LogRouter.init();
        }
    }

    /**
     * Sandboxed (renderer) and privileged (GPU) processes only set up logging and call
     * initProcess, without storing the callback. In other processes it stores the callback and
     * passes a task wrapping startImpl to loader.hookProvider; start never calls startImpl
     * directly.
     */
    @SuppressLint({"NewApi"})
    public void start(TTWebSdk.h_2 startCallback) {
        // Set only on the first call, so repeated starts keep the earliest time.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }

        boolean sandboxed = ProcessNameUtil.isSandboxedProcess(this.appContext);

        if (sandboxed) {
            WebViewLogger.logDebug("call TTWebContext start begain (renderprocess)");
            LogRouter.init();
            this.webEngineLoader.initProcess(this.appContext);
            return;
        }

        if (ProcessNameUtil.isPrivilegedProcess(this.appContext)) {
            WebViewLogger.logDebug("call TTWebContext start begain (gpu process)");
            LogRouter.init();
            this.webEngineLoader.initProcess(this.appContext);
            return;
        }

        WebViewLogger.logVerbose("call TTWebContext start begain");
        this.callback = startCallback;
        DownloadConfig loader = this.webEngineLoader;
        Runnable startTask = new Runnable() {
            
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogRouter.init();
                }

                try {
                    Trace.beginSection("startImpl");
                    // readyTime is stamped just before startImpl, and the finally block turns it
                    // into sendTime. The duration is therefore recorded even when startImpl
                    // throws.
                    PerfTimer.readyTime = SystemClock.elapsedRealtime();
                    WebViewLoadContext.this.startImpl();
                } finally {
                    long now = SystemClock.elapsedRealtime();
                    PerfTimer.sendTime = now - PerfTimer.readyTime;
                    Trace.endSection();
                }
            }

        };

        Objects.requireNonNull(loader);
        try {
            Trace.beginSection("LibraryLoader.tryLoadEarly");
            WebViewLogger.logDebug("call TTWebContext start tryLoadEarly => hookProviderWrapper begain");
            // The hook result is only logged; start behaves the same whether or not the hook
            // succeeds.
            boolean hookResult = loader.hookProvider(startTask);
            WebViewLogger.logDebug("call TTWebContext start tryLoadEarly => hookProviderWrapper end hookret = " + hookResult);
        } finally {
            Trace.endSection();
        }

        WebViewLogger.logVerbose("call TTWebContext start end");
    }


    /**
     * Same value as getLoadSoVersionCode, without logging.
     */
    public String getLoadVersion() {
        return this.getLoadSoVersionCode(false);
    }

    /**
     * Tracks one download for a listener. updateProgress switches to the download state and
     * forwards byte counts; fail and succeed return to normal and notify the listener, then clear
     * it so that it gets at most one final result.
     */
    public static class LoadStateHolder {
        public int failCode;
        public LoadStateHolder.LoadState state = LoadStateHolder.LoadState.normal;
        public long downloadedBytes;
        public long totalBytes;
        public TTWebSdk.LoadListener loadListener;

        /**
         * The listener stays attached across progress updates and is released only by fail or
         * succeed.
         */
        public void updateProgress(long downloadedBytes, long totalBytes) {
            this.state = LoadState.download;
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
            TTWebSdk.LoadListener loadListener = this.loadListener;

            if (loadListener != null) {
                loadListener.onDownloadProgress(downloadedBytes, totalBytes);
            }
        }

        public void fail(int errorCode) {
            this.state = LoadState.normal;
            TTWebSdk.LoadListener loadListener = this.loadListener;
            if (loadListener != null) {
                // The message text is derived from errorCode through FailMessage, so the listener
                // receives both the code and its message.
                loadListener.onFail(errorCode, TTWebSdk.FailMessage.getMessage(errorCode));
                this.loadListener = null;
            }
        }

        public void succeed() {
            this.state = LoadState.normal;

            TTWebSdk.LoadListener loadListener = this.loadListener;
            if (loadListener != null) {
                loadListener.onSuccess();
                this.loadListener = null;
            }
        }

        public enum LoadState {
            normal,
            download,
            dex2oat,
            decompress
        }
    }

    /**
     * Default value of noopListener; it adds no members to the interface it implements.
     */
    public static class NoopLoadListener implements TTWebSdk.i_2 {
    }

    /**
     * The load callback of startImpl: WebViewLoadTask reaches the load context through it, and
     * SoMd5UploadTask keeps capturedKey, the md5 of the package unpacked when the load started.
     */
    public static class UploadCallback implements DownloadConfig.LoadCallback {
        public final WebViewLoadContext outer;
        public final String capturedKey;

        public UploadCallback(WebViewLoadContext outer, String capturedKey) {
            this.outer = outer;
            this.capturedKey = capturedKey;
        }
    }

}
