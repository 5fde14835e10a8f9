package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.util.Pair;
import android.view.Surface;
import com.bytedance.android.sodecompress.StaticHelper;
import com.ss.ttm.player.IMediaDataSource;

import app.config.store.OptionStore;
import app.player.core.ContextProvider;
import app.player.core.EngineConfig;
import app.player.core.PlaybackController;
import app.player.env.AppEnvironment;
import app.player.media.MediaInfo;
import app.player.render.config.RenderConfig;
import app.player.settings.RemoteSettings;
import app.player.stats.StatsCollector;
import app.player.task.StartupTask;
import app.player.util.ConfigReporter;
import app.player.util.NetworkMonitor;
import app.player.util.StorageUtils;
import app.player.util.TaskRunner;
import app.player.util.UsageTracker;
import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Player instance that keeps its settings and playback state in public fields. Construction sets
 * every default, loads the native decoder library once per process, shares one EngineConfig and
 * creates its own PlaybackController. When a remote setting allows it, engine messages are also
 * routed through a dedicated looper thread.
 */
public class VideoPlayer {
    /**
     * Stays true until the first constructor that wins tempCleanupLock starts the temp directory
     * cleanup.
     */
    public static boolean pendingTempCleanup = true;
    public static AppEnvironment environment;
    public static boolean typeThreeInitialized;
    public static Lock tempCleanupLock = new ReentrantLock();
    public Runnable pendingRunnable;
    public Handler handler;
    public int defaultFrameRate = 30;
    public Set<Integer> enabledFeatureIds = new HashSet<>();
    public int checkIntervalMs = 500;
    public int lastErrorCode = -1;
    public int codecState;
    public String codecName;
    public boolean prepared;
    public boolean started;
    public boolean paused;
    public boolean stopped;
    public boolean released;
    public boolean looping;
    public boolean muted;
    public int startTimeMs;
    public int endTimeMs;
    public int bufferTimeout;
    public int networkTimeout;
    public int hardwareDecode;
    public int asyncInit;
    public int reuseSocket;
    public int retryCount;
    public int renderType;
    public int imageScaleType;
    public int rotation;
    public int mirror;
    public int cacheEnabled;
    public int cacheSize;
    public int preloadSize;
    public int dashEnabled;
    public int startBitrate;
    public int bitrateMode;
    public String customHeader;
    public int abrEnabled;
    public int bashEnabled;
    public int outputFormat;
    public int speedMode;
    public int skipFindStreamInfo;
    public int audioOnly;
    public int videoOnly;
    public int loopCount;
    public int maxBufferSeconds;
    public int minBufferMs;
    public int bufferRetryCount;
    public int prepareCacheMs;
    public int cacheFileMode;
    public int checkHijack;
    public int hijackRetryCount;
    public int dnsType;
    public int backupDnsType;
    public int dnsTimeout;
    public int loadControl;
    public int playbackSpeedMode;
    public int positionUpdateInterval;
    public int seekMode;
    public int accurateSeek;
    public int skipAudioGraph;
    public int audioStreamIndex;
    public int loudnessEnabled;
    public float loudnessRatio;
    public float loudnessTarget;
    public float loudnessMaxGain;
    public float loudnessAttack;
    public float loudnessSrc;
    public float loudnessDst;
    public int audioEffectType;
    public boolean audioEffectEnabled;
    public int audioSessionId;
    public int audioChannel;
    public int surfaceWidth;
    public int surfaceHeight;
    public int videoWidth;
    public int watchdogIntervalMs;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    public int fps;
    public int maxRenderDelay;
    public boolean surfaceValid;
    public boolean renderStarted;
    public boolean firstFrameRendered;
    public boolean autoPlay;
    public int videoBitrate;
    public int audioBitrate;
    public int videoCodecId;
    public int audioCodecId;
    public int sampleRate;
    public int channelCount;
    public int droppedFrames;
    public int decodedFrames;
    public int renderedFrames;
    public int volumeScale;
    public int trackIndex;
    public int subtitleIndex;
    public boolean subtitleEnabled;
    public int subtitleFormat;
    public LinkedList<Pair<Surface, Integer>> surfaceQueue;
    public PlaybackSession session;
    public long prepareStartTime;
    public long prepareEndTime;
    public long firstFrameTime;
    public long totalPlayTime;
    public boolean seeking;
    public boolean seekCompleted;
    public long seekStartTime;
    public boolean buffering;
    public boolean bufferingStarted;
    public long bufferingStartTime;
    public boolean stalled;
    public boolean errorReported;
    public boolean completionReported;
    public boolean reportEnabled;
    public int stallCount;
    public int seekCount;
    public int errorCount;
    public int retryAttempts;
    public int switchCount;
    public int renderErrorCount;
    public int decodeErrorCount;
    public int networkErrorCount;
    public int hijackCount;
    public int fallbackCount;
    public boolean allowFallback;
    public boolean fallbackUsed;
    public String playUrl;
    public String videoId;
    public String sourceTag;
    public boolean customUrlSet;
    public String serverHost;
    public boolean useHttps;
    public String resolvedIp;
    public String cdnName;
    public String userAgent;
    public String referer;
    public String cookie;
    public boolean headersSet;
    public MediaInfo mediaInfo;
    public String codecString;
    public String audioCodecName;
    public String videoFormatName;
    public boolean decoderReady;
    public boolean decoderFallback;
    public StrategyConfig strategyConfig;
    public int strategyMode;
    public int strategyFlags;
    public boolean preRenderEnabled;
    public boolean preRenderDone;
    public UsageTracker tracker;
    public boolean networkAvailable;
    public boolean renderEnabled;
    public boolean audioEnabled;
    public boolean videoEnabled;
    public boolean subtitleVisible;
    public float leftVolume;
    public float rightVolume;
    public boolean volumeSet;
    public boolean volumeNormalized;
    public boolean keepScreenOn;
    public boolean releaseOnStop;
    public long releaseTime;
    public int stateCode;
    public FileDescriptor fileDescriptor;
    public IMediaDataSource mediaDataSource;
    public int networkState;

    /**
     * playerType selects the option flags written to OptionStore, and type 3 also sets a static
     * flag. The context is kept on the instance and passed to the process-wide objects that are
     * first created here.
     */
    public VideoPlayer(Context applicationContext, int playerType) {
        boolean looperEnabled = false;
        codecState = 0;
        codecName = "h264";
        prepared = false;
        started = false;
        paused = false;
        stopped = false;
        released = false;
        looping = false;
        muted = false;
        startTimeMs = 0;
        endTimeMs = 0;
        bufferTimeout = 0;
        networkTimeout = 0;
        hardwareDecode = 0;
        asyncInit = 0;
        reuseSocket = 0;
        retryCount = 3;
        renderType = 0;
        imageScaleType = 0;
        rotation = 0;
        mirror = 0;
        cacheEnabled = 0;
        cacheSize = 0;
        preloadSize = 0;
        dashEnabled = 0;
        startBitrate = -1;
        bitrateMode = 0;
        customHeader = "";
        abrEnabled = 0;
        bashEnabled = 0;
        outputFormat = 1;
        speedMode = 1;
        skipFindStreamInfo = 0;
        audioOnly = 0;
        videoOnly = 0;
        loopCount = 0;
        maxBufferSeconds = 10;
        minBufferMs = 300;
        bufferRetryCount = 3;
        prepareCacheMs = 0;
        cacheFileMode = 0;
        checkHijack = 0;
        hijackRetryCount = 0;
        dnsType = 2;
        backupDnsType = 1;
        dnsTimeout = 0;
        loadControl = 0;
        playbackSpeedMode = 1;
        positionUpdateInterval = 0;
        seekMode = 0;
        accurateSeek = 0;
        skipAudioGraph = 0;
        audioStreamIndex = -1;
        loudnessEnabled = 0;
        loudnessRatio = 0.25F;
        loudnessTarget = -18.0F;
        loudnessMaxGain = 8.0F;
        loudnessAttack = 0.007F;
        loudnessSrc = 0.0F;
        loudnessDst = 0.0F;
        audioEffectType = 0;
        audioEffectEnabled = false;
        audioSessionId = -2;
        audioChannel = -1;
        surfaceWidth = 0;
        surfaceHeight = 0;
        videoWidth = 0;
        watchdogIntervalMs = 5000;
        videoHeight = 0;
        sarNum = 0;
        sarDen = 0;
        fps = 30;
        maxRenderDelay = 5;
        surfaceValid = false;
        renderStarted = false;
        firstFrameRendered = false;
        autoPlay = true;
        videoBitrate = 0;
        audioBitrate = 0;
        videoCodecId = 0;
        audioCodecId = 0;
        sampleRate = 0;
        channelCount = 0;
        droppedFrames = 0;
        decodedFrames = 0;
        renderedFrames = 0;
        volumeScale = 1;
        trackIndex = -1;
        subtitleIndex = 0;
        subtitleEnabled = false;
        subtitleFormat = 1;
        surfaceQueue = new LinkedList<>();
        // Stays null unless a cache directory is found during temp cleanup below.
        String tempDirPath = null;
        session = null;
        prepareStartTime = -1L;
        prepareEndTime = -1L;
        firstFrameTime = -1L;
        totalPlayTime = 0L;
        seeking = false;
        seekCompleted = false;
        seekStartTime = 0L;
        buffering = false;
        bufferingStarted = false;
        bufferingStartTime = 0L;
        stalled = false;
        errorReported = false;
        completionReported = false;
        reportEnabled = true;
        stallCount = 0;
        seekCount = 0;
        errorCount = 0;
        retryAttempts = 0;
        switchCount = 0;
        renderErrorCount = 0;
        decodeErrorCount = 0;
        networkErrorCount = 0;
        hijackCount = 0;
        fallbackCount = 0;
        allowFallback = true;
        fallbackUsed = false;
        playUrl = "";
        videoId = "";
        sourceTag = "";
        customUrlSet = false;
        serverHost = "";
        useHttps = false;
        resolvedIp = "";
        cdnName = "";
        userAgent = "";
        referer = "";
        cookie = "";
        headersSet = false;
        mediaInfo = null;
        codecString = "";
        audioCodecName = "";
        videoFormatName = "";
        decoderReady = false;
        decoderFallback = false;
        strategyConfig = null;
        strategyMode = 0;
        strategyFlags = 0;
        preRenderEnabled = false;
        preRenderDone = false;
        tracker = null;
        networkAvailable = true;
        renderEnabled = true;
        audioEnabled = true;
        videoEnabled = true;
        subtitleVisible = true;
        leftVolume = -1.0F;
        rightVolume = -1.0F;
        volumeSet = false;
        volumeNormalized = false;
        keepScreenOn = true;
        releaseOnStop = true;
        releaseTime = 0L;
        stateCode = -1;
        fileDescriptor = null;
        mediaDataSource = null;
        dataSourceSet = false;
        dataSourceType = 0;
        customDataSource = false;
        dataSourceOffset = -1;
        dataSourceLength = 0;
        preloadStarted = false;
        networkState = 0;
        preloadDone = false;
        preloadCanceled = false;
        preloadProgress = 0;
        listeners = new ArrayList<>();
        pendingTasks = new ArrayList<>();
        playerListener = null;
        listenerAttached = false;
        listenerFlags = 0;
        extraInfo = null;
        bitrate = 0;
        duration = 0;
        position = 0;
        isPlaying = false;
        isPaused = false;
        isCompleted = false;
        currentUrl = null;
        hasError = false;
        errorCode = 0;
        errorSubCode = -1;
        errorStage = -1;
        statsCollector = new StatsCollector();
        statsInterval = 0;
        statsCount = 0;
        statsFlags = 0;
        eventQueue = new LinkedList<>();
        lastEvent = null;
        sessionId = "";
        traceId = "";
        traceEnabled = false;
        debugEnabled = false;
        verboseLog = false;
        dumpEnabled = false;
        testMode = false;
        reportFirstFrame = true;
        loopMode = 0;
        displayMode = 2;
        cropMode = 0;
        cropRect = null;
        alignMode = 0;
        scaleMode = 1;
        rotationDegrees = 0;
        mirrorMode = 0;
        renderMode = 1;
        filterType = 0;
        filterIndex = -1;
        sharpenLevel = 0;
        denoiseLevel = 0;
        superResLevel = 0;
        hdrMode = 0;
        colorSpace = 0;
        renderStartTime = 0L;
        renderPaused = false;
        renderPauseTime = 0L;
        displayWidth = 0;
        displayHeight = 0;
        viewportX = 0;
        viewportY = 0;
        viewportWidth = 0;
        viewportHeight = 0;
        frameCount = 0;
        frameDropCount = 0;
        frameCheckIntervalMs = 1000;
        frameRate = 0.0F;
        frameTimeout = 0;
        avSyncMode = 0;
        avSyncThreshold = 0;
        avSyncEnabled = false;
        // The creation time is also handed to the startup task below.
        createTime = System.currentTimeMillis();
        prepareCount = 0;
        playCount = 0;
        pauseCount = 0;
        stopCount = 0;
        resumeCount = 0;
        seekingCount = 0;
        playbackSpeedLevel = 1;
        bufferingCount = 0;
        bufferingDuration = 0;
        bufferingPercent = 0;
        bufferStrategy = 1;
        cacheStrategy = 1;
        preloadStrategy = 2;
        // 1048576 bytes is 1 MiB, and 409600 bytes is 400 KiB.
        maxCacheBytes = 1048576;
        preloadBytes = 409600;
        connectTimeoutMs = 5000;
        readTimeoutMs = 10000;
        socketBufferSize = 0;
        maxRedirects = 0;
        ipVersion = 0;
        maxProbeSize = 5000000;
        probeDuration = 0;
        fastOpen = 0;
        keepAlive = 1;
        requestHeaders = null;
        downloadedBytes = 0L;
        downloadSpeed = 0L;
        lastDownloadTime = 0L;
        playbackInfo = new PlaybackInfo(null);
        infoFlags = 0;
        infoTag = "";
        infoIndex = -1;
        infoVersion = 0;
        infoCount = 0;
        infoReady = false;
        infoReported = false;
        audioTrackCount = 0;
        videoTrackCount = 0;
        subtitleTrackCount = 0;
        selectedTrack = 0;
        trackSelectMode = 2;
        lastSeekTarget = -1L;
        lastSeekTime = -1L;
        lastRenderTime = -1L;
        lastAudioTime = -1L;
        lastVideoTime = -1L;
        audioLatency = -1.0F;
        videoLatency = -1.0F;
        networkLatency = -1.0F;
        lastErrorInfo = null;
        errorMessage = "";
        warningCode = 0;
        warningInfo = null;
        abrStrategy = 0;
        abrActive = false;
        abrFlags = 0;
        abrIntervalMs = 500;
        abrSwitchCount = 0;
        abrLastBitrate = 0;
        abrStep = 1;
        abrMinBitrate = 0;
        abrMaxBitrate = 0;
        abrBufferLevel = 2;
        abrMaxLevel = 4;
        // The quality fields hold enum indices. The current and default indices start at Undefine,
        // and the maximum and Wi-Fi caps start at SuperHigh.
        QualityLevel undefinedQuality = QualityLevel.Undefine;
        defaultQualityIndex = undefinedQuality.getIndex();
        QualityLevel superHighQuality = QualityLevel.SuperHigh;
        maxQualityIndex = superHighQuality.getIndex();
        wifiQualityIndex = superHighQuality.getIndex();
        qualityStep = 1;
        qualityList = null;
        qualityMap = null;
        qualityLabels = null;
        qualityUrls = null;
        currentQualityIndex = undefinedQuality.getIndex();
        qualityInfo = null;
        qualityPolicy = 0;
        qualitySwitchCount = 0;
        bandwidthFactor = 0.9F;
        bandwidthMaxBuffer = 9.0F;
        bandwidthMinBuffer = 2.0F;
        bandwidthWeight = 1.0F;
        bandwidthEstimate = -1;
        bandwidthLow = -1;
        bandwidthHigh = -1;
        bandwidthSample = -1;
        cpuUsage = 0;
        memoryUsage = 0;
        gpuUsage = 0;
        batteryLevel = 0;
        thermalState = 0;
        deviceLevel = 0;
        screenWidth = 0;
        screenHeight = 0;
        screenDensity = 0;
        orientation = 0;
        displayRotation = 0;
        windowMode = 0;
        floatingMode = 0;
        backgroundMode = 0;
        foregroundState = 1;
        backgroundPlay = 0;
        pipState = 0;
        castState = 0;
        audioFocusMode = 1;
        audioFocusState = 0;
        audioStreamType = 0;
        audioUsage = 0;
        audioDucked = false;
        audioFadeMs = 0;
        audioDelayMs = 0;
        audioDevice = "";
        messageLooperEnabled = false;
        optionValues = new HashMap<>();
        optionCallback = null;
        optionHistory = new ArrayList<>();
        optionVersion = 0;
        pendingOptionCount = 0;
        appliedOptionCount = 0;
        optionFlags = 0;
        engineState = -3;
        lastEngineState = 0;
        stateChangeCount = 0;
        loadState = 0;
        playbackState = -1;
        prepareState = 0;
        renderState = 0;
        decoderType = -1;
        decoderFlags = 0;
        videoDecoderType = -1;
        audioDecoderType = -1;
        containerType = -1;
        streamType = -1;
        protocolType = -1;
        drmType = -1;
        drmSessionTime = -1L;
        playbackRate = 0.0F;
        playbackRateMode = 0;
        pitchMode = 0;
        tempoMode = 0;
        audioProcessorFlags = 0;
        eqPreset = 0;
        reverbPreset = 0;
        audioProcessor = null;
        audioProcessorType = 0;
        audioProcessorEnabled = false;
        audioProcessorReady = false;
        audioPassthrough = false;
        audioOffload = false;
        audioBufferMs = 300;
        audioUnderrunCount = 0;
        pollIntervalMs = 0L;
        pollCount = 0;
        pollFlags = 0;
        startPosition = -1;
        endPosition = -1;
        clipStart = -1;
        clipEnd = -1;
        clipSegments = new ArrayList<>();
        segmentIndex = -1;
        segmentCount = -1;
        segmentFlags = 0;
        segmentsLoaded = false;
        segmentDuration = 0;
        segmentInfo = null;
        preloadTaskCount = 0;
        preloadTaskFlags = 0;
        preloadPriority = 0;
        renderConfig = new RenderConfig();
        renderConfigApplied = false;
        renderTarget = null;
        renderCallback = null;
        renderCallbackSet = false;
        renderFlags = 0;
        renderTime = 0L;
        subtitleInfo = null;
        subtitleLanguage = -1;
        subtitleId = -1;
        subtitleOffset = 0;
        subtitleSize = 0;
        subtitleColor = 0;
        subtitleFlags = 0;
        audioTrackId = -1;
        videoTrackId = -1;
        textTrackId = -1;
        metaTrackId = -1;
        // Load the native decoder library once per process
        synchronized (NativeLoader.class) {
            try {
                // Checked under the class lock, so concurrent constructors load the library only
                // once. The flag is set only after a load succeeds. After a failure it stays false
                // and the next constructor tries again.
                if (!NativeLoader.loaded) {
                    com.bytedance.knot.base.Context.createInstance(null, null, "com/ss/ttvideoengine/JniUtils",
                            "loadLibrary", "");
                    try {
                        System.loadLibrary("videodec");
                    } catch (UnsatisfiedLinkError e) {
                        // If the retry also fails, the catch below takes it and the loaded flag
                        // stays false.
                        StaticHelper.retryLoadLibrary("videodec", e);
                    }
                    NativeLoader.loaded = true;
                }
            } catch (Throwable e) {
                // Construction goes on without the native library, and only the error text is
                // kept.
                NativeLoader.loadError = e.toString();
            }
        }
        String initInfo = "init, type:" + playerType + ", this:" + this + ", version:1.10.74.3";
        this.appContext = applicationContext;
        destroyed = false;
        networkAvailable = true;
        audioEnabled = true;
        renderEnabled = true;
        firstPlay = Boolean.TRUE;
        // Must be set before the controller's starting quality is taken from it below.
        defaultQuality = QualityLevel.Standard;
        preferredQuality = QualityLevel.Auto;
        stringOptions = new HashMap<>();
        floatOptions = new HashMap<>();
        longOptions = new HashMap<>();
        resetOptions();
        objectOptions = new HashMap<>();
        extraHeaders = new HashMap<>();
        requestHeaders = new HashMap<>();
        this.playerType = playerType;
        isPlaying = false;
        isPaused = false;
        networkState = 0;
        // Replaces the 0 given with the field defaults above.
        pollIntervalMs = 500L;
        // Option flags by player type. Type 1 sets options 1 and 2. Type 2 sets none of 1, 2 and
        // 26. Type 5 sets only 26. Any other type sets only 1. Options 6, 11 and 4 are always set
        // to 0.
        OptionStore.setInt(6, 0);
        OptionStore.setInt(1, playerType != 2 && playerType != 5 ? 1 : 0);
        OptionStore.setInt(2, playerType == 1 ? 1 : 0);
        OptionStore.setInt(26, playerType == 5 ? 1 : 0);
        OptionStore.setInt(11, 0);
        OptionStore.setInt(4, 0);
        if (playerType == 3) {
            // Static and never cleared here, so it stays true once any type 3 player has been
            // created.
            typeThreeInitialized = true;
        }
        // Double-checked, so all players share one EngineConfig. It is built from the first
        // player's context, and later contexts are not used for it.
        if (EngineConfig.instance == null) {
            synchronized (EngineConfig.class) {
                if (EngineConfig.instance == null) {
                    EngineConfig.instance = new EngineConfig(applicationContext);
                }
            }
        }
        engineConfig = EngineConfig.instance;
        PlaybackController playbackController = new PlaybackController(applicationContext, new EngineListener(this), engineConfig);
        controller = playbackController;
        playbackController.fromEngine = true;
        playbackController.qualitySelector.autoMode = true;
        // At this point defaultQuality is always Standard.
        String qualityName = getQualityName(defaultQuality);
        playbackController.qualitySelector.setQuality(qualityName, "");
        // The first player of the process moves the old temp directory aside and cleans it up in the background
        if (tempCleanupLock.tryLock()) {
            try {
                if (pendingTempCleanup) {
                    // Cleared first, so if a later step fails the cleanup still counts as done and
                    // later players never retry it.
                    pendingTempCleanup = false;
                    String cacheRoot = StorageUtils.getCacheDir(this.appContext);
                    if (cacheRoot != null) {
                        tempDirPath = cacheRoot + File.separator + "mediattmp";
                    }
                    File tempDir = new File(tempDirPath);
                    if (tempDir.exists()) {
                        // list() returns null when the path is not a readable directory, and such
                        // a path is left in place. An empty directory gives an empty array and is
                        // still moved aside.
                        if (tempDir.list() != null) {
                            // With cache root "/data/x/cache" the temp directory is
                            // "/data/x/cache/mediattmp" and the aside name is
                            // "/data/x/cache/mediattmptem", a sibling rather than a child. If the
                            // cache root is null the path stays null, new File throws, and the
                            // catch below ends cleanup for the process.
                            String stalePath = tempDirPath + "tem";
                            File staleDir = new File(stalePath);
                            // The old directory is renamed and a new one created, so an empty temp
                            // directory exists at once while the old contents are deleted in the
                            // background.
                            tempDir.renameTo(staleDir);
                            tempDir.mkdirs();
                            TaskRunner.run(new DeleteDirTask(staleDir));
                        }
                    } else {
                        tempDir.mkdirs();
                    }
                    TaskRunner.run(new CacheCleanupTask(this.appContext.getApplicationContext()));
                }
            } catch (Throwable e) {
                // Cleanup is best effort
            }
            // Reached on every path once tryLock has succeeded, because the catch takes any
            // Throwable.
            tempCleanupLock.unlock();
        }
        configReporter = new ConfigReporter(engineConfig);
        NetworkMonitor.start();
        TaskRunner.run(new StartupTask(this, createTime));
        this.messageDispatcher = new MessageDispatcher(this);
        RemoteSettings.ensureLoaded();
        // The setting defaults to 0, so messages go through the looper path only when the remote
        // value is nonzero.
        if (RemoteSettings.Holder.INSTANCE.getInt("engine_enable_looper", 0) != 0) {
            looperEnabled = true;
        }
        messageLooperEnabled = looperEnabled;
        if (looperEnabled) {
            // Engine messages go through a dedicated looper thread and back to the caller's looper
            MessageDispatcher dispatcher = this.messageDispatcher;
            dispatcher.workerLock = new ReentrantLock();
            dispatcher.pendingMessages = new ArrayList<>();
            dispatcher.workerParcel = Parcel.obtain();
            // A newly created HandlerThread is not yet alive, so getLooper() returns null and the
            // thread is started. The later getLooper() call waits until the thread's looper
            // exists.
            if ((dispatcher.handlerThread = new HandlerThread("engineMsgLooper")).getLooper() == null) {
                dispatcher.handlerThread.start();
            }
            dispatcher.workerHandler = dispatcher.new WorkerHandler(dispatcher.engineRef, dispatcher.handlerThread.getLooper());
            // The worker side and the caller side each have their own lock and Parcel.
            dispatcher.callerLock = new ReentrantLock();
            dispatcher.callerParcel = Parcel.obtain();
            // Caller-side messages go to the constructing thread's looper, or to the main looper
            // when that thread has none.
            Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
            dispatcher.callerHandler = dispatcher.new CallerHandler(dispatcher.engineRef, looper);
        }
        ContextProvider.instance.setContext(applicationContext);
        // Static, and created only once from the first player's context that reaches it.
        if (environment == null) {
            environment = new AppEnvironment(applicationContext);
        }
        // Set last, from this object's hashCode().
        instanceId = String.valueOf(hashCode());
    }
}
