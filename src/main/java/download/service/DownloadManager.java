/*
 * Holds the download engine's process-wide state in static fields and hands it out: lazily created
 * default services and thread pools, HTTP clients and handlers supplied by the host, and
 * registered callbacks. The lazy getters use double-checked locking on volatile fields with the
 * DownloadManager class lock. initialize and setContext hold that same lock, so the getters wait
 * while initialization runs. initialize applies a DownloadConfig through applyConfig first, then
 * fills the components that are still unset with defaults, registers a connectivity receiver and
 * marks the engine started. requestWithFallback chooses an order of network libraries and tries
 * requestGet with each one, while requestHead opens connections through a connector.
 */
package download.service;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import app.download.ipc.BoundedLinkedMap;
import app.download.ipc.CodecUtils;
import app.download.state2.DownloadGlobals;
import app.download.state2.SyncStatus;
import app.download.watchdog.NamedThreadFactory;
import app.lifecycle5.ForegroundMonitor;
import app.monitor2.EventMonitor;
import app.monitor2.MonitorMarker;
import app.network.DnsProvider;
import app.network.HttpCall;
import app.network.HttpClient;
import app.network.HttpConnector;
import app.network.HttpResponse2;
import app.util.device.AppUtils;
import download.monitor.DownloadMonitorSampler;
import download.aidl.ChunkCallback;
import download.aidl.Checkable;
import download.aidl.CompleteHandler;
import download.aidl.FileMarker;
import download.aidl.JsonSource;
import download.aidl.ProcessCallback;
import download.aidl.StartSuccessCallback;
import download.service.impl.ActivityCallback;
import download.service.impl.ClickContainer;
import download.service.impl.DownloadExecutor;
import download.service.impl.DownloadProxy;
import download.service.impl.DownloadServiceConnection;
import download.service.impl.DownloadTaskManager;
import download.service.impl.GetFetcher;
import download.service.impl.HeadFetcher;
import download.service.impl.RostrumRequest;
import download.service.impl.ServiceHelper;
import download.service.impl.ServiceHolder;
import download.service.impl.TaskKeyGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DownloadManager {

    /**
     * Connector that requestHead uses when netLib is 1. applyConfig sets it from the config's
     * handler or to the default HeadFetcher.
     */
    public static volatile HttpConnector httpConnector;
    /**
     * Application context, stored once by setContext from the first non-null context it receives.
     */
    public static volatile Context context;
    public static volatile ExecutorService cpuThreadPool;
    /**
     * When set, initialize runs connectivity setup on this pool instead of the CPU pool.
     */
    public static volatile ExecutorService preferredThreadPool;
    public static volatile EventMonitor eventMonitor;

    /**
     * Type of getHttpService, which hasProvider and initialize check for null.
     */
    public interface Provider {
        interface Marker {
        }

        /** Told by the remote cache client when it has to fall back to a local store. */
        interface CallbackWrapper {
        }
    }
    /**
     * Set only after registerReceiver succeeds inside initialize. A failed registration leaves it
     * false.
     */
    public static boolean connectivityRegistered = false;
    /**
     * Set while downloads are kept out of the independent process: every task then runs in the
     * calling process (getService(false)). Guarded by the DownloadManager class lock.
     */
    public static boolean serviceIdle;
    /**
     * Shared size for the CPU, mix and db pools. With 8 processors it is 9, and chunkPoolSize
     * below is 17.
     */
    public static final int cpuPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    public static volatile ExecutorService secondaryThreadPool;
    public static volatile ExecutorService mixThreadPool;
    public static volatile ExecutorService extraThreadPool;
    public static volatile ExecutorService chunkThreadPool;
    public static final int chunkPoolSize = (Runtime.getRuntime().availableProcessors() * 2) + 1;
    public static volatile ExecutorService dbThreadPool;
    public static final int mixPoolSize = cpuPoolSize;
    public static final int dbPoolSize = mixPoolSize;
    public static volatile ClickContainer fileHandler;
    public static int bufferSize = 8192;
    /**
     * CopyOnWriteArrayList lets readers iterate while other threads add or remove callbacks.
     */
    public static volatile List<ProcessCallback> processCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Kept in step by setAltHttpService: true exactly when httpClient is non-null after the call.
     */
    public static boolean hasAltHttpService;
    /**
     * Guarded by its own monitor in notifySyncEvent and emptied there after each success.
     */
    public static final List<StartSuccessCallback> startCallbacks = new ArrayList<>();
    public static final List<ChunkCallback> chunkCallbacks = new ArrayList<>();
    public static volatile Provider getHttpService;
    /**
     * Overwritten by applyConfig with the config's value whenever a non-null config is applied.
     */
    public static boolean autoRetry = true;
    /**
     * Set as the last step of initialize. Once set, later initialize calls return at once.
     */
    public static volatile boolean started = false;
    public static volatile Checkable checkable;
    /**
     * initialize clamps this into 1..cpuPoolSize.
     */
    public static int maxConcurrent;

    public static volatile ChunkSizeCalculator chunkSizeCalculator;
    public static volatile DownloadStore downloadStore;
    public static volatile ServiceHandler serviceHandler;
    public static volatile FileMarker fileMarker;
    public static volatile NetworkErrorHandler networkErrorHandler;
    public static volatile TaskKeyGenerator taskKeyGenerator;
    public static volatile DnsProvider dnsProvider;
    public static volatile JsonSource jsonSource;
    /**
     * Client that requestGet uses for netLib 1. It stays null until setAltHttpService receives a
     * non-null client, and in that case requestGet fails with code 1022.
     */
    public static volatile HttpClient httpClient;
    /**
     * Lazily created GetFetcher that requestGet uses for every netLib other than 1.
     */
    public static volatile HttpClient defaultHttpClient;
    /**
     * When set before the OkHttp client is built, it becomes the dispatcher's executor for that
     * client.
     */
    public static volatile ExecutorService tertiaryThreadPool;
    /**
     * Created on the first call to getDefaultNetLib and reused after that.
     */
    public static MonitorMarker monitorMarker;
    public static volatile ChunkOffsetProvider chunkOffsetProvider;
    /**
     * Filled once by applyConfig from the config's interceptors, and only while the list is still
     * empty.
     */
    public static final List<CompleteHandler> completeHandlers = new ArrayList<>();
    public static volatile DownloadTaskManager taskManager;
    public static volatile DownloadInfoCallback infoCallback;
    public static volatile ServiceHandler defaultHttpRequester;
    public static volatile HttpConnector defaultHttpConnector;
    /**
     * Built once by getDefaultHttpService. Later config changes do not alter its timeouts.
     */
    public static volatile okhttp3.OkHttpClient okHttpClient = null;
    /**
     * applyConfig replaces it only when the config carries a non-zero value.
     */
    public static int retryRatio;
    /** Feature bits of the engine, tested with AppUtils.hasFlag (e.g. 8192 keeps finished records). */
    public static int downloadFlags;
    /** The host's monitor that download events (connect, io, failed, common) are reported to. */
    public static volatile DownloadMonitorSampler monitorDepend;

    /**
     * Non-prior work always goes to the CPU pool. Prior work runs inline on the calling thread,
     * unless that thread is the main thread, in which case it is queued on the CPU pool as well.
     */
    public static void executeTask(Runnable runnable, boolean isPrior) {
        if (!isPrior) {
            getCpuThreadPool().execute(runnable);
        } else if (CodecUtils.isMainThread()) {
            getCpuThreadPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A null info gives 0. An empty task key falls back to info.url as the key.
     */
    public static int getTaskPriority(DownloadInfo info) {
        if (info == null) {
            return 0;
        }
        String taskKey = info.getTaskKey();
        return getSpeedLimit(TextUtils.isEmpty(taskKey) ? info.url : taskKey, info.savePath);
    }

    /**
     * Callbacks run on the caller's thread while the startCallbacks lock is held. SYNC_START calls
     * onStart on each non-null callback and SYNC_SUCCESS calls onSuccess. Other statuses call
     * nothing.
     */
    public static void notifySyncEvent(SyncStatus status) {
        synchronized (startCallbacks) {
            for (StartSuccessCallback callback : startCallbacks) {
                if (callback != null) {
                    if (status == SyncStatus.SYNC_START) {
                        callback.onStart();
                    } else if (status == SyncStatus.SYNC_SUCCESS) {
                        callback.onSuccess();
                    }
                }
            }
            // Clearing after a success means each registered callback gets onSuccess at most once,
            // so callers must register again for the next sync.
            if (status == SyncStatus.SYNC_SUCCESS) {
                startCallbacks.clear();
            }
        }
    }

    /**
     * Delegates to the TaskKeyGenerator's buildKey with the key and path, and returns 0 if no
     * generator is available.
     */
    public static int getSpeedLimit(String key, String path) {
        TaskKeyGenerator generator = getNetworkMonitor();
        if (generator == null) {
            return 0;
        }
        return generator.buildKey(key, path);
    }

    /**
     * Runs inline on any background thread. Only calls made from the main thread are moved onto
     * the db pool.
     */
    public static void executeDbTask(Runnable runnable) {
        if (!CodecUtils.isMainThread()) {
            runnable.run();
        } else {
            getDbThreadPool().execute(runnable);
        }
    }

    // Order in which the network libraries are tried for a preference value.
    public static int[] getNetLibOrder(int netLibPref) {
        // Entry 1 selects httpClient in requestGet, and any other entry selects the default
        // GetFetcher. For example, 1 gives {0}, 2 gives {1}, 3 gives {0, 1}, and any other value
        // such as 0 gives {1, 0}.
        if (netLibPref == 1) {
            return new int[]{0};
        }
        if (netLibPref != 2) {
            return netLibPref != 3 ? new int[]{1, 0} : new int[]{0, 1};
        }
        return new int[]{1};
    }

    /** The engine's own monitor marker, handed out by getDefaultNetLib. */
    public static class MonitorMarkerImpl implements MonitorMarker {
    }

    /**
     * Creates the engine's own marker on first use and then returns that same instance.
     */
    public static MonitorMarker getDefaultNetLib() {
        if (monitorMarker == null) {
            monitorMarker = new MonitorMarkerImpl();
        }
        return monitorMarker;
    }

    /**
     * Prefers the host's JsonSource. When no source is set or it yields null, the method falls
     * back to DownloadGlobals.cachedJson. jsonSource.get is called up to twice.
     */
    public static JSONObject getConfigJson() {
        if (jsonSource == null || jsonSource.get() == null) {
            return DownloadGlobals.cachedJson;
        }
        return jsonSource.get();
    }

    /**
     * Double-checked locking: the unlocked null test keeps later calls lock-free, and the second
     * test inside the class lock stops two threads from both creating a handler. The default is a
     * no-op handler.
     */
    public static NetworkErrorHandler getDefaultFileService() {
        if (networkErrorHandler == null) {
            synchronized (DownloadManager.class) {
                if (networkErrorHandler == null) {
                    networkErrorHandler = new NetworkErrorHandler.NoOpNetworkErrorHandler();
                }
            }
        }
        return networkErrorHandler;
    }

    /**
     * Lazily creates a DownloadProxy as the store unless one was set before, for example by
     * initialize.
     */
    public static DownloadStore getDefaultDbService() {
        if (downloadStore == null) {
            synchronized (DownloadManager.class) {
                if (downloadStore == null) {
                    downloadStore = new DownloadProxy();
                }
            }
        }
        return downloadStore;
    }

    /**
     * Builds the OkHttp client once from createHttpClientBuilder. Timeouts and dispatcher are
     * fixed at that moment.
     */
    public static okhttp3.OkHttpClient getDefaultHttpService() {
        if (okHttpClient == null) {
            synchronized (DownloadManager.class) {
                if (okHttpClient == null) {
                    okhttp3.OkHttpClient.Builder okHttpClient2 = createHttpClientBuilder();
                    okHttpClient = okHttpClient2.build();
                }
            }
        }
        return okHttpClient;
    }

    public static okhttp3.OkHttpClient.Builder createHttpClientBuilder() {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        // Both timeouts are in milliseconds and default to 30000. io_timeout controls both the
        // read timeout and the write timeout.
        int connectTimeout = getConfigJson().optInt("connect_timeout", 30000);
        int ioTimeout = getConfigJson().optInt("io_timeout", 30000);
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(ioTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(ioTimeout, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        // Limits the client to HTTP/1.1, so it never negotiates HTTP/2.
        builder.protocols(Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
        // Without tertiaryThreadPool, OkHttp keeps its own default dispatcher.
        if (tertiaryThreadPool != null) {
            builder.dispatcher(new okhttp3.Dispatcher(tertiaryThreadPool));
        }
        return builder;
    }

    public static volatile DownloadReceiver connectivityReceiver;

    /**
     * Lazily creates the GetFetcher that requestGet uses for any netLib other than 1.
     */
    public static HttpClient getAltHttpService() {
        if (defaultHttpClient == null) {
            synchronized (DownloadManager.class) {
                if (defaultHttpClient == null) {
                    defaultHttpClient = new GetFetcher();
                }
            }
        }
        return defaultHttpClient;
    }

    /**
     * Lazily creates the HeadFetcher that requestHead uses for any netLib other than 1.
     */
    public static HttpConnector getHttpConnector() {
        if (defaultHttpConnector == null) {
            synchronized (DownloadManager.class) {
                if (defaultHttpConnector == null) {
                    defaultHttpConnector = new HeadFetcher();
                }
            }
        }
        return defaultHttpConnector;
    }

    /**
     * A null argument keeps the current httpClient. The flag is recomputed either way.
     */
    public static void setAltHttpService(HttpClient httpService) {
        if (httpService != null) {
            httpClient = httpService;
        }
        hasAltHttpService = httpClient != null;
    }

    /**
     * Lazily creates a ServiceHelper as the default requester. initialize creates the same default
     * when it is unset.
     */
    public static ServiceHandler getDefaultCallbackService() {
        if (defaultHttpRequester == null) {
            synchronized (DownloadManager.class) {
                if (defaultHttpRequester == null) {
                    defaultHttpRequester = new ServiceHelper();
                }
            }
        }
        return defaultHttpRequester;
    }

    /**
     * Lazily creates the TaskKeyGenerator behind getSpeedLimit and getTaskPriority.
     */
    public static TaskKeyGenerator getNetworkMonitor() {
        if (taskKeyGenerator == null) {
            synchronized (DownloadManager.class) {
                if (taskKeyGenerator == null) {
                    taskKeyGenerator = new TaskKeyGenerator();
                }
            }
        }
        return taskKeyGenerator;
    }

    /**
     * Gets the DownloadTaskManager, creating a default implementation if not already set.
     *
     * @return The DownloadTaskManager instance.
     */
    public static DownloadTaskManager getDefaultStore() {
        if (taskManager == null) {
            synchronized (DownloadManager.class) {
                if (taskManager == null) {
                    taskManager = new DownloadExecutor();
                }
            }
        }
        return taskManager;
    }

    /**
     * Core size equals max size and the queue is unbounded, so the pool never grows past
     * chunkPoolSize and execute does not reject for lack of room. Extra tasks wait in the queue
     * instead.
     */
    public static ExecutorService getChunkThreadPool() {
        if (chunkThreadPool == null) {
            synchronized (DownloadManager.class) {
                if (chunkThreadPool == null) {
                    final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                            chunkPoolSize,
                            chunkPoolSize,
                            15L,  // KEEP_ALIVE_TIME
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("DownloadThreadPool-chunk-fixed", true)
                    );
                    // With core timeout allowed, all threads exit after 15 seconds idle. The pool
                    // stays usable, and new tasks start fresh threads.
                    try {
                        // Allows pool to drain itself over time while remaining non-null and ready for new tasks
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {
                    }
                    chunkThreadPool = executor;
                }
            }
        }
        return chunkThreadPool;
    }

    /**
     * Same fixed-size, unbounded-queue, 15-second idle shape as the chunk pool, sized by
     * dbPoolSize.
     */
    public static ExecutorService getDbThreadPool() {
        if (dbThreadPool == null) {
            synchronized (DownloadManager.class) {
                if (dbThreadPool == null) {
                    final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                            dbPoolSize,
                            dbPoolSize,
                            15L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("DownloadThreadPool-db-fixed", true)
                    );
                    try {
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {}
                    dbThreadPool = executor;
                }
            }
        }
        return dbThreadPool;
    }

    /**
     * Same shape as the chunk pool, sized by mixPoolSize.
     */
    public static ExecutorService getMixThreadPool() {
        if (mixThreadPool == null) {
            synchronized (DownloadManager.class) {
                if (mixThreadPool == null) {
                    final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                            mixPoolSize,
                            mixPoolSize,
                            15L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("DownloadThreadPool-mix-fixed", true)
                    );
                    try {
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {}
                    mixThreadPool = executor;
                }
            }
        }
        return mixThreadPool;
    }

    /**
     * Tries each library from getNetLibOrder in turn. The first non-null response is returned, a
     * null response moves on to the next library, and a thrown exception is kept. If every attempt
     * fails, the last kept exception is thrown. null comes back only when no attempt threw.
     */
    public static HttpResponse2 requestWithFallback(boolean useHostIp, int method, String url, String hostIp, List<HttpHeader> headers, int netLibPref, boolean useFallback, DownloadInfo info) throws Exception {
        // A host IP forces netLibPref to 1, meaning the default GetFetcher only. With no IP and
        // useHostIp false, it forces 2, meaning httpClient only. Otherwise the caller's preference
        // stands.
        if (!TextUtils.isEmpty(hostIp)) {
            if (headers == null) {
                headers = new ArrayList<>();
            }
            // When a list is passed, the header goes into the caller's own list, which then
            // carries it after the call.
            headers.add(new HttpHeader("ss_d_request_host_ip_114", hostIp));
            netLibPref = 1;
        } else if (!useHostIp) {
            netLibPref = 2;
        }
        Exception exception = null;
        for (int retryLib : getNetLibOrder(netLibPref)) {
            try {
                HttpResponse2 response2 = requestGet(method, url, hostIp, headers, retryLib, useFallback, info);
                if (response2 != null) {
                    return response2;
                }
            } catch (Exception e) {
                exception = e;
                // For tasks with isShouldSkipCacheCheck, an error code of 304 together with the
                // no-retry header rethrows at once and skips the remaining libraries.
                if (info != null && info.isShouldSkipCacheCheck()) {
                    String tag = CodecUtils.TAG;
                    if (getDefaultFileService().getErrorCode2(exception) == 304 && CodecUtils.isNoRetryHeader(headers)) {
                        String message = "dcach::http exception 304, throw excepiton, not retry " + exception;
                        throw exception;
                    }
                }
            }
        }
        if (exception != null) {
            throw exception;
        }
        return null;
    }

    /**
     * Picks httpClient for netLib 1 and the lazily created GetFetcher otherwise. When checkDns is
     * true, it reports the elapsed milliseconds through AppUtils.reportDownloadConnect as a "get"
     * connect, on success and on failure alike.
     */
    public static HttpResponse2 requestGet(int getVsHead, String url, String hostIp, List<HttpHeader> headers, int netLib, boolean checkDns, DownloadInfo info) throws BaseException, IOException {
        HttpClient client;
        if (netLib == 1) {
            client = httpClient;
        } else {
            client = getAltHttpService();
        }
        // Only reachable for netLib 1 with no httpClient set. It fails with code 1022 before any
        // request is made.
        if (client == null) {
            throw new BaseException(1022, new IOException("httpService not exist, netLib = " + netLib));
        }
        IOException errDuringRequest = null;
        long timestamp = 0;
        HttpResponse2 request;
        try {
            if (checkDns) {
                timestamp = System.currentTimeMillis();
            }
            request = client.execute(getVsHead, url, headers);
        } catch (Throwable e) {
            // Only IOExceptions are passed on to the report. Other throwables are reported with a
            // null error but are still rethrown unchanged.
            if (e instanceof IOException) {
                errDuringRequest = (IOException) e;
            }
            if (checkDns) {
                AppUtils.reportDownloadConnect(null, url, hostIp, System.currentTimeMillis() - timestamp, "get", netLib, errDuringRequest, info);
            }
            throw e;
        }
        if (checkDns) {
            AppUtils.reportDownloadConnect(request, url, hostIp, System.currentTimeMillis() - timestamp, "get", netLib, null, info);
        }
        return request;
    }

    /**
     * Same flow as requestGet, using httpConnector for netLib 1 and the HeadFetcher otherwise. It
     * is reported as "head" with a null host IP.
     */
    public static HttpCall requestHead(String url, List<HttpHeader> headers, int netLib, boolean checkDns, DownloadInfo info) throws BaseException, IOException {
        HttpConnector connector;
        if (netLib == 1) {
            connector = httpConnector;
        } else {
            connector = getHttpConnector();
        }
        if (connector == null) {
            throw new BaseException(1022, new IOException("httpService not exist, netLib = " + netLib));
        }
        long timestamp = 0;
        IOException errDuringRequest = null;
        HttpCall call;
        try {
            if (checkDns) {
                timestamp = System.currentTimeMillis();
            }
            call = connector.openConnection(url, headers);
        } catch (Throwable e) {
            if (e instanceof IOException) {
                errDuringRequest = (IOException) e;
            }
            if (checkDns) {
                AppUtils.reportDownloadConnect(null, url, null, System.currentTimeMillis() - timestamp, "head", netLib, errDuringRequest, info);
            }
            throw e;
        }
        if (checkDns) {
            AppUtils.reportDownloadConnect(call, url, null, System.currentTimeMillis() - timestamp, "head", netLib, null, info);
        }
        return call;
    }

    public static ExecutorService getCpuThreadPool() {
        if (cpuThreadPool == null) {
            synchronized (DownloadManager.class) {
                if (cpuThreadPool == null) {
                    final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                            cpuPoolSize,
                            cpuPoolSize,
                            15L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("DownloadThreadPool-cpu-fixed", true)
                    );
                    try {
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {}
                    cpuThreadPool = executor;
                }
            }
        }
        return cpuThreadPool;
    }

    /**
     * Synchronized on the class lock, so it waits while initialize is running.
     */
    public static synchronized Context getContext() {
        return context;
    }

    /**
     * Only the first non-null context is taken. Later calls leave the stored application context
     * unchanged.
     */
    public static synchronized void setContext(Context context2) {
        if (context2 != null && context == null) {
            context = context2.getApplicationContext();

            ForegroundMonitor monitor = ForegroundMonitor.SingletonHolder.INSTANCE;
            Object mContext = context;
            // Lifecycle callbacks are registered once per monitor. The recheck under the monitor's
            // lock keeps two threads from both registering them.
            if (monitor.application == null && mContext instanceof Application) {
                synchronized (monitor) {
                    if (monitor.application == null) {
                        monitor.application = (Application) mContext;
                        monitor.application.registerActivityLifecycleCallbacks(monitor.lifecycleCallbacks);
                    }
                }
            }
        }
    }

    public static volatile boolean isInitialized = false;

    /**
     * Lazily creates a DownloadServiceConnection as the URL service handler.
     */
    public static ServiceHandler getDefaultUrlService() {
        if (serviceHandler == null) {
            synchronized (DownloadManager.class) {
                if (serviceHandler == null) {
                    ((DownloadServiceStub) getHttpService).getClass();
                    serviceHandler = new DownloadServiceConnection();
                }
            }
        }
        return serviceHandler;
    }

    /**
     * Runs at most once per process: started is set only at the end, so an exception thrown
     * earlier lets a later call try again. The config is applied first, so components it supplies
     * take precedence over the defaults filled in below.
     */
    public static synchronized void initialize(DownloadConfig config) {
        if (started) {
            return;
        }
        // Snapshot taken before applyConfig and compared with isInitialized further down.
        boolean wasAlreadyInited = isInitialized;
        applyConfig(config);

        if (downloadStore == null) {
            downloadStore = new DownloadProxy();
        }
        if (defaultHttpRequester == null) {
            defaultHttpRequester = new ServiceHelper();
        }
        // Unlike getDefaultUrlService, this creates the connection only when a Provider is already
        // set.
        if (serviceHandler == null && getHttpService != null) {
            ((DownloadServiceStub) getHttpService).getClass();
            serviceHandler = new DownloadServiceConnection();
        }
        if (taskKeyGenerator == null) {
            taskKeyGenerator = new TaskKeyGenerator();
        }
        if (taskManager == null) {
            taskManager = new DownloadExecutor();
        }
        if (chunkSizeCalculator == null) {
            chunkSizeCalculator = new ActivityCallback();
        }
        if (fileHandler == null) {
            fileHandler = new ClickContainer();
        }
        if (chunkOffsetProvider == null) {
            chunkOffsetProvider = new RostrumRequest();
        }
        // With cpuPoolSize 9, a maxConcurrent of 0 or 12 becomes 9, while 4 stays 4.
        if (maxConcurrent <= 0 || maxConcurrent > cpuPoolSize) {
            maxConcurrent = cpuPoolSize;
        }
        if (connectivityReceiver == null) {
            connectivityReceiver = new DownloadReceiver();
        }

        // Any throwable, including one caused by a null context, is swallowed and leaves
        // connectivityRegistered false.
        if (!connectivityRegistered) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(connectivityReceiver, filter);
                connectivityRegistered = true;
            } catch (Throwable ignored) {}
        }

        // This branch needs isInitialized to turn true between the snapshot and this check,
        // outside the independent process. It then pauses every task through
        // ServiceHolder.getService(true).
        if (isInitialized && !wasAlreadyInited && !CodecUtils.isIndependentProcess()) {
            ServiceHolder.getService(true).pauseAll();
        } else if (CodecUtils.isMainThread()) {
            ExecutorService target = (preferredThreadPool != null) ? preferredThreadPool : getCpuThreadPool();
            if (target != null) {
                target.execute(new Runnable() {
                    @Override
                    public void run() {
                        Context currentContext = getContext();
                        if (currentContext != null) {
                            CodecUtils.initConnectivity(currentContext);
                        }
                    }
                });
            }
        } else {
            // On any other thread, connectivity setup runs inline.
            Context currentContext = getContext();
            if (currentContext != null) {
                CodecUtils.initConnectivity(currentContext);
            }
        }

        // Fills DownloadGlobals.cachedString only when it is null or empty, so a value set earlier
        // is kept.
        if (TextUtils.isEmpty(DownloadGlobals.cachedString)) {
            DownloadGlobals.cachedString = "oppo";
            DownloadGlobals.cachedString.toUpperCase();
            String value = DownloadGlobals.cachedString;
        }

        started = true;
    }

    /**
     * A null config is ignored entirely. For a non-null config, autoRetry is overwritten
     * unconditionally, while retryRatio changes only for non-zero values.
     */
    public static void applyConfig(DownloadConfig downloadConfig) {
        if (downloadConfig != null) {
            Context configContext = downloadConfig.context;
            if (configContext != null) {
                setContext(configContext);
            }
            if (!downloadConfig.interceptors.isEmpty()) {
                List<CompleteHandler> newInterceptors = downloadConfig.interceptors;
                List<CompleteHandler> existingInterceptors = completeHandlers;
                // Interceptors are copied only into an empty list, so the first config with
                // interceptors wins. The emptiness test runs outside the list's lock.
                if (existingInterceptors.isEmpty()) {
                    synchronized (existingInterceptors) {
                        existingInterceptors.addAll(newInterceptors);
                    }
                }
            }
            int retryCount = downloadConfig.retryRatio;
            if (retryCount != 0) {
                retryRatio = retryCount;
            }
            NetworkErrorHandler handler = downloadConfig.serviceCreator;
            // A config handler replaces networkErrorHandler. When its shouldRetry is true, its
            // client and connector are installed, and a null value keeps the current one.
            if (handler != null) {
                networkErrorHandler = handler;
                if (networkErrorHandler.shouldRetry()) {
                    setAltHttpService(networkErrorHandler.getHttpClient());
                    HttpConnector provider = networkErrorHandler.getResponseHandler();
                    if (provider != null) {
                        httpConnector = provider;
                    }
                } else {
                    // When shouldRetry is false, the default GetFetcher and HeadFetcher become
                    // httpClient and httpConnector, so netLib 1 and the other libraries then share
                    // the same default objects.
                    setAltHttpService(getAltHttpService());
                    HttpConnector connectHandler = getHttpConnector();
                    if (connectHandler != null) {
                        httpConnector = connectHandler;
                    }
                }
            }
            autoRetry = downloadConfig.autoRetry;
        }
    }

    /** Reads serviceIdle under the class lock that guards it. */
    public static boolean isServiceIdle() {
        synchronized (DownloadManager.class) {
            return serviceIdle;
        }
    }

    /**
     * True when a Provider is set in getHttpService. Nothing is created or initialized.
     */
    public static boolean hasProvider() {
        Provider current = getHttpService;
        return getHttpService != null;
    }

}
