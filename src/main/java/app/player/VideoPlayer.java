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
import app.player.core.ContextProvider;
import app.player.core.EngineConfig;
import app.player.core.PlaybackController;
import app.player.env.AppEnvironment;
import app.player.render.config.RenderConfig;
import app.player.settings.RemoteSettings;
import app.player.stats.StatsCollector;
import app.player.util.ConfigReporter;
import app.player.util.NetworkMonitor;
import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import android.media.AudioManager;
import media.player.core.MediaPlayer2;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.player.stats.DefaultStatsCollector;
import com.ss.texturerender.VideoSurface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import media.abr.AbrController;
import media.abr.AbrModuleController;
import j.g.cache.CacheStore;
import media.player.core.MediaPlayerWrapper;
import media.player.core.PlayerBase;
import media.player.core.ListenerRegistry;
import lib.media.video.PlayerEventCallback;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import j.t.g.strategy.StrategyData;
import j.t.g.strategy.StrategyManager;
import app.video.player.task.PlayerTask;
import j.t.g.stats.StatsTracker;
import app.video.render.PlayerManager;
import com.ss.ttm.player.AudioProcessor;
import com.ss.ttm.player.TTPlayerClient;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import j.t.g.network.PlaybackTask;
import java.util.Objects;
import app.player.loader.DataLoader;
import app.media.info.DrmProxy;
import j.t.g.h0.dispatch.ListenerWrapper;
import j.t.g.h0.dispatch.MessageListener;
import video.sr.strategy.SRController;
import video.sr.strategy.SRStrategyConfig;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.ss.ttvideoengine.MelveRenWorkListener;
import java.util.Arrays;
import android.content.BroadcastReceiver;
import android.os.SystemClock;
import android.webkit.URLUtil;
import com.ss.ttm.player.ABRStrategy;
import j.t.g.clock.TimeSource;
import j.t.g.network.NetworkUtils;
import app.player.stats.AudioRouteManager;
import app.player.stats.ContextHolder;
import app.player.stats.DequeueTask;
import app.player.stats.InfoSource;
import app.player.stats.UrlKeyRegistry;
import app.player.util.BackgroundExecutor;
import app.player.util.BluetoothHelper;
import app.util.CommonUtils;
import java.util.concurrent.locks.Condition;
import media.abr.AbrSettings;
import app.video.player.monitor.MonitorRegistry;
import app.video.player.stats.OptionMonitor;
import com.bytedance.vcloud.abrmodule.IPlayStateSupplier;
import app.player.report.EventReporter;
import app.player.stats.EventStats;
import player.renderer.RendererCallbackHolder;
import java.net.URI;
import java.net.URISyntaxException;
import app.component.PlayerComponent;
import app.meter.CacheMete;
import app.player.control.ControlHelper;
import app.player.stats.NetworkChangeListener;
import java.lang.reflect.Proxy;
import java.util.Timer;
import app.player.dns.DnsParser;
import app.player.stats.PlaySession;
import app.player.stats.StatsProvider;
import java.net.URL;
import android.os.Bundle;
import app.common.report.ReportUtils;
import j.t.g.j0.buffer.PendingList;
import app.media.info.SourceEntry;
import app.player.live.LiveSource;
import app.player.stats.StatsListener;
import java.util.Queue;
import app.player.custom.CustomSource;
import app.player.monitor.PlayerMonitor;
import app.player.network.NetworkStats;
import app.player.util.PlayerUtils;
import com.ss.ttm.player.NativeAudioProcessor;
import android.os.Message;
import android.provider.Settings;
import j.t.g.network.OkHttpTransport;
import j.t.g.network.RequestTransport;
import j.t.g.network.ResponseCallback;
import app.player.stats.BrightnessObserver;
import app.player.stats.DataStats;
import app.player.stats.EnqueueTask;
import app.player.stats.HeadsetStateListener;
import app.player.stats.ReportMarker;
import app.player.stats.SizeChangeTracker;
import app.player.subtitle.SubtitleCallback;
import app.player.subtitle.SubtitleFetcher;
import okhttp3.Request;
import player.renderer.StateCallback;
import app.media.player.report.StatsReporter;
import java.io.IOException;
import app.video.core.network.speed.SpeedMonitor;
import app.video.player.fetch.NetLoader;
import app.video.player.stats.ConnectivityMonitor;
import app.video.player.stats.NetworkManager;
import app.video.player.stats.StopMonitorTask;
import app.video.render.VideoTexture;
import app.video.render.effect.SurfaceConfig;
import media.abr.AbrConfig;
import media.abr.PlayerHelper;
import app.player.fetch.Fetcher;
import app.player.fetch.FetcherRegistry;
import app.events2.Listener;
import app.video.render.Log2;
import java.util.Hashtable;
import app.player.stats.BufferState;
import app.player.stats.CacheState;
import app.player.stats.RetryTracker;
import media.player.core.EventListener;
import java.util.Collections;
import video.sr.strategy.ConfigCallback;
import app.player.p2p.DeviceInfo;
import app.player.stats.BufferTracker;
import app.player.stats.PlaybackStats2;
import app.media.info.SourceFeatures;
import app.media.info.SourceResult;
import j.t.g.network.DnsCallback;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import app.video.player.resolver.Resolver;
import android.os.Build;
import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Holds one player's options as public fields; targetFpsLimit and adaptType are static, so every
 * instance in the process shares them.
 */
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
    public int codecState;
    public String codecName;
    public boolean prepared;
    public boolean started;
    public boolean paused;
    public boolean stopped;
    public boolean released;
    public boolean looping;
    public boolean muted;
    public int endTimeMs;
    public int networkTimeout;
    public int hardwareDecode;
    public int reuseSocket;
    public int retryCount;
    public int renderType;
    public int imageScaleType;
    public int rotation;
    public int mirror;
    public int cacheSize;
    public int preloadSize;
    public int startBitrate;
    public int bitrateMode;
    public String customHeader;
    public int abrEnabled;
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
    public int strategyMode;
    public int strategyFlags;
    public boolean preRenderEnabled;
    public boolean preRenderDone;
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

    public int option57Value;
    public MediaPlayer2 mediaPlayer;
    public PlayerManager effectManager;
    public VideoSurface videoSurface;
    public int option650Value;
    public boolean stateFlag;
    public boolean option33Enabled;
    public int option4Value;
    public int option301Value;
    public int option302Value;
    public int auxValue;
    public int extraValue;
    public boolean extraFlag;
    public boolean surfaceMissingFlag;
    public int option55Value;
    public int option56Value;
    public int option50Value;
    public int option51Value;
    public boolean option52Overridden;
    public int option52Override;
    public int option26Value;
    public int option54Value;
    public int option160Value;
    public boolean option313Enabled;
    public int option424Value;
    public int option425Value;
    public int option530Value;
    public int option480Value;
    public int option29Value;
    public int option525Value;
    public int option499Value;
    public int option512Value;
    public int option533Value;
    public int cachedOption43;
    public int cachedOption44;
    public int cachedOption45;
    public int cachedOption46;
    public int cachedOption59;
    public int cachedOption58;
    public int openReason;
    public Context appContext;
    public int option47Value;
    public BluetoothHelper bluetoothHelper;

    public EventMarker playerConfig;

    // 当前 Surface
    public Surface surface;

    public boolean isReady;

    public boolean cacheEnabled;
    public List<String> cacheKeys = new ArrayList<>();

    public boolean isBuffering;

    public int pauseBuffer;

    public int codecType;
    public String playerKey;
    public int displayMode;

    public boolean liveStream;
    public boolean hasAudio;
    public boolean completed;
    public boolean firstSeekDone;
    public long playPositionMs;

    public ArrayList<String> candidateUrls = new ArrayList<>();
    public int videoFps;
    public int droppedFrames2;
    public int bitrate5;
    public int displayWidth;
    public long bufferedDuration;
    public float playbackRate2;
    public boolean isPrepared;
    public boolean prepared2;
    public AudioProcessor audioProcessor;

    public boolean forceDisableOes;
    public boolean hasTexture;

    public Set<Integer> errorCodes = new HashSet<>();

    public int retryDelayMs = 500;

    public int asyncInitMode;
    public int playState;
    public boolean autoPlay3;
    public String directUrl;
    public String dataSource;
    public String hardwareTag;
    public boolean hasAudio2;
    public boolean hardwareAccelerated;
    public boolean isRetryPending;

    public int lastPosition;
    public int playerMode;
    public int resolutionIndex;
    public float playbackSpeed;
    public int seekPosition;

    public int renderRotationAdapt;

    public String customState;

    public Runnable pendingTask;
    public MediaInfo2 audioStream;
    public static boolean playerClassLoaded;
    public long bufferedPositionMs;
    public boolean hasFirstFrameShown;
    public boolean audioRenderStarted;
    public HashMap<Integer, Integer> extraParams;
    public boolean isBuffering2;
    public long loadStartTime;
    public Map<Integer, String> errorMessages = new HashMap<>();
    public HashMap<String, String> extraParams2 = new HashMap<>();
    public int resumePosition;
    public Boolean enableHardware;
    public int currentStrategy;
    public SurfaceHolder surfaceHolder;
    public boolean hardwareFallback;
    public PlaybackTask cacheTask;
    public boolean isSeeking;
    public boolean tcasting;
    public int bufferLevel2;
    public int audioBitrate2;
    public int aspectHeight;
    public long startTimeMs;
    public long endTime;
    public boolean autoPlay2;
    public boolean needsUrlUpdate;
    public long contentLength;
    public UrlHolder currentPlayUrl = new UrlHolder();
    public long cachedPlayerValue;
    public Map<String, SourceInfo> cacheEntries = new HashMap<>();
    public HashMap<String, String> headers = new HashMap<>();
    public PlayerEventCallback engineCallback;
    public String licenseUrl;
    public int playbackMode;
    public MediaInfo2 backupVideoModel;
    public AbrController abrAdapter;
    public String audioCodec;
    public String subtitlePath;
    public int errorCode;
    public boolean bashEnabled;
    public boolean dynamicEnabled;
    public int bitrate6;
    public int bitrate7;
    public int errorCode2;
    public int lipSyncMs;
    public int bandwidthLimit;
    public int bufferStartMs;
    public int bufferMs;
    public int cacheDuration;
    public int connectTimeout;
    public int accumulatedTime;
    public int playTimeout;
    public int reconnectCount;
    public int seekTimeout;
    public long abrStartTime;
    public int drmType;
    public boolean autoRotate2;
    public boolean isProxyRequired;
    public boolean frameSkip;
    public int audioDelay;
    public int gain;
    public SRController abrConfig = new SRController();
    public String cachedKey;
    public String currentUrl;
    public boolean encryptEnabled2;
    public boolean isAttached;
    public long lastBitrate2;
    public long requestedBitrate;
    public long startupBitrate;
    public long maxTimeMs;
    public long maxCacheBitrate;
    public float maxRatio;
    public float minRatio;
    public float ratioThreshold;
    public String abrVersion;
    public String fallbackUrl;
    public int audioTrack2;
    public ListenerWrapper cacheLoader;
    public int abrEnabledMode;
    public int abrLevel;
    public int abrLevel2;
    public int abrStrategy;
    public int startResolutionValue;
    public String startQualityTag;
    public int codecType2;
    public DrmProxy drmHandler;
    public String videoPlayId;
    public Resolution requestedResolution;
    public Map<Resolution, Integer> callbackIndexMap = new HashMap<>();
    public Map<Resolution, String> definitionUrls = new HashMap<>();
    public int apiVersion;
    public MessageDispatcher eventDispatcher;
    public String sourceUrl;
    public int frameRate;
    public Handler playHandler;
    public int lastErrCode = -1;
    public int bufferState;
    public boolean needCache;
    public boolean preload;
    public boolean isPaused;
    public int bufferVolume;
    public int aspectWidth;
    public int bufferLowMs;
    public int bufferHighMs;
    public int dashSegment;
    public float maxFrameRate;
    public int playbackState;
    public int loadState;
    public boolean pauseRequested;
    public boolean autoRotate;
    public boolean isStopped2;
    public boolean pendingResumeReport;
    public String decryptKey;
    public boolean disableFapi;
    public String pendingSource;
    public TimeSource timeSource;
    public int resumeCount;
    public boolean needResolve;
    public boolean isPlayWhenReady;
    public boolean needsRestart;
    public boolean startRequested;
    public long bufferStartTime;
    public int hashSelectMode;
    public boolean pendingPlay;
    public int expireTime;
    public int urlValidateMode;
    public long startPosition;
    public String recordedUrl;
    public String urlInfoJson;
    public boolean isSecure;
    public ContextHolder contextHolder;
    public EventMarker eventMarker;
    /**
     * Shared by all players; case 523 overwrites it with no range check.
     */
    public static int targetFpsLimit = 100;
    /**
     * This field is static, so every VideoPlayer shares it and the logger reports the same value
     * for all of them.
     */
    /**
     * Shared by all players; case 521 sets it to 4, and case 29 passes it to the ABR module's
     * setMode.
     */
    public static int adaptType = 0;
    public String stringValue;
    public int option708;
    public int option650;
    public Boolean option85;
    public PlayerMonitor playerMonitor;
    /**
     * Default of 30 holds until option 28 arrives; case 28 stores any value, including zero or
     * negative.
     */
    public int targetFps = 30;
    /**
     * Case 11 and case 7 record their own ids here, while cases 6 and 432 both record 1000
     * instead, so 1000 means one of those two was seen.
     */
    public Set<Integer> appliedOptions = new HashSet<>();
    /**
     * Starts at the same floor of 500 that case 201 enforces, so the field is never below 500.
     */
    public int option201 = 500;
    public int option0;
    public boolean option17;
    public boolean option33;
    public boolean option671;
    public boolean option493;
    public boolean option7Set;
    public boolean option519;
    public int option402;
    public int option679;
    public int option1;
    public int option2;
    public int option4;
    public int option5;
    public int option7;
    public int option460;
    public int option301;
    public int option302;
    public int option16;
    public int option9;
    public int option371;
    public int option118;
    public int option310;
    public int option20;
    public int option101;
    public int option183;
    public int option184;
    public int option203;
    public int option204;
    public int option205;
    public int option850;
    public int option851;
    public int option852;
    public int option853;
    public int option854;
    public int option855;
    public int option415;
    public int option340;
    public int option207;
    public int option208;
    public int option213;
    public int option214;
    public int option215;
    public int option216;
    public int option322;
    public int option323;
    public int option324;
    public int option329;
    public int option343;
    public boolean option520;
    public int option255;
    public int option700;
    public int option256;
    public int option330;
    public int option331;
    public int option202;
    public int option120;
    public int option320;
    public int option321;
    public int option11;
    public int option12;
    public boolean flagValue;
    public boolean option558;
    public int option358;
    public int option370;
    public int option664;
    public int option665;
    public int option666;
    public int option670;
    public int option675;
    public int option706;
    public int option24;
    public int option25;
    public int option32;
    public int option401;
    public int option26;
    public int option34;
    public int option36;
    public int option38;
    public boolean option37;
    public boolean option100;
    public boolean option612;
    public boolean option18;
    public int option19;
    public boolean option21;
    public int option110;
    public int option27;
    public int option160;
    public boolean option400;
    public int option161;
    public boolean option450;
    public int option198;
    public int option199;
    public int option542;
    public int option661;
    public int option613;
    public int option620;
    public int option652;
    public boolean option410;
    public boolean option403;
    public boolean option312;
    public boolean option313;
    public boolean option427;
    public int option424;
    public int option425;
    public int option658;
    public int option417;
    public int option530;
    public int option669;
    public int option486;
    public int option487;
    public int option418;
    public int option480;
    public int option707;
    public int option711;
    public int option712;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis(), updated on every option 480 call,
     * even when the value is unchanged.
     */
    public long option480Time;
    public int option481;
    public int option482;
    public int option484;
    public int option485;
    public int option339;
    public int option488;
    public int option490;
    public int option491;
    public float option497;
    public int option508;
    public int option509;
    public int option516;
    public boolean option111;
    public int option548;
    public int option314;
    public int option419;
    public int option420;
    public int option478;
    public int option421;
    public int option498;
    public int option541;
    public int option473;
    public int option483;
    public int option495;
    public int option496;
    public int option489;
    public int option422;
    public int option423;
    public int option474;
    public int option475;
    public int option3;
    public int option515;
    public int option606;
    public int option607;
    public int option608;
    public int option609;
    public int option610;
    public int option561;
    private static final int PLAY_STATE_STOPPED = 0;
    private static final int PLAY_STATE_PLAYING = 1;

    public boolean isPrepared2;
    public RendererCallbackHolder fetchTask;
    public ModelCache trackManager;
    public boolean bufferPaused;
    public String fallbackUrl2;

    public String encryptedSource;
    public boolean encryptEnabled;
    public int maxQueueSize;

    public String customUrl;
    public int abrPolicy;
    public boolean abrActive;
    public int abrBufferMs;
    public float abrSensitivity;
    public float abrWeight;
    public float abrRatio;
    public float abrBias;
    public int abrCount;
    public int abrMinLevel;
    public int abrMaxLevel;
    public int activeCount;

    public String hostOverride;
    public boolean isFrozen;

    public String cdnHost;
    public int p2pMode;
    public String codecName2;
    public boolean cacheEnabled2;
    public int cacheLevel;
    public String audioUrl;
    public float playbackRate;

    public int videoWidth2;

    public int denoiseLevel;
    public int playAttempts;
    public int colorRange;

    public int audioTrack;
    public int bitrateIndex2;
    public int bitrateIndex;

    public String backupUrl;
    public String errorUrl;
    public String proxyUrl;
    public ControlHelper controlHelper;
    public ArrayList<String> hostWhitelist = new ArrayList<>();
    public AbrController dataLoader;
    public String tag;
    public boolean isCacheEnabled;
    public boolean isHashHidden;
    public boolean isCookieSupported;
    public int cacheEnabledMode;
    public int clearCacheMode;
    public int abrMode;
    public String videoType;
    public int bufferLevel;
    public int bufferPercent;
    public int bufferCount;
    public float playbackSpeed2;
    public float brightness;
    public float volumeGain;
    public int bufferingCount;
    public int bitrate;
    public int maxBitrate;
    public int targetBitrate;
    public int bitrate2;
    public int abrStrategyGroup;
    public boolean isCompleted;
    public boolean isRenderCompleted;
    public int adaptStatus;
    public int aspectRatio;
    public int audioVolume;
    public int audioTrack3;
    public int audioTrack4;
    public int audioRequestCount;
    public int cropMode;
    public String cookieHeader;
    public boolean isSourceChanged;
    public int bufferFrames;
    public int audioQueue;
    public boolean isDisabled;
    public int audioRate;
    public long endTime2;
    public String traceId;
    public int videoFps3;
    public int dnsState;
    public DnsParser dnsParser;
    public String decoderName;
    public boolean asyncInit;
    public int duration;
    public int currentPosition;
    public int prepareState;
    public int maxBufferSize;
    public boolean playing;
    public long prepareTimeMs;
    public long firstFrameTimeMs;
    public boolean firstUrlPending;
    public boolean preloadEnabled;
    public boolean skipDnsParse;
    public boolean hasError;
    public boolean dnsParseFlag;
    public ArrayList<String> videoKeys = new ArrayList<>();
    public ArrayList<String> sourceUrls = new ArrayList<>();
    public String registryKey;
    public Map<Integer, String> urlOptions = new HashMap<>();
    public boolean errorHandled;
    public Map<Resolution, Integer> urlIndexMap;
    public Map<Integer, String> secondaryUrls = new HashMap<>();
    public EventStats eventStats;
    public VideoEventLogger eventLogger;
   public static int[] dimensions;
   public MediaInfo2 videoInfo;
   public boolean hardwareDecodeEnabled;
   public boolean asyncInitEnabled;
   public boolean loopEnabled;
   public int bufferingTimeoutMs;
   public int networkTimeoutMs;
   public int frameCacheSize;
   public int frameBufferSize;
   public int seekRetryCount;
   public int dnsTimeMs;
   public boolean volumeChanged;
   public int loopStartMs;
   public int loopEndMs;
   public int startTimeOffsetMs;
   public boolean dashEnabled;
   public boolean dashAbrEnabled;
   public int savedPosition;
   public int codecFlags2;
   public int codecFlags;
   public boolean closedGop;
   public LiveSource liveSource;
   public int errorRetryCount;
   public int resumeState;
   public boolean isErrorHandled;
   public Queue<Bundle> messageQueue;
   public String fallbackHost;
   public boolean dropInvalid;
   public boolean recoveryEnabled;
   public int recoveryAttempts;
   public int firstRecoveryValue;
   public int secondRecoveryValue;
   public boolean hdrEnabled;
   public UrlHolder urlHolder;
   public int mdlCacheClear;
   public final PendingList pendingList = new PendingList();
    public MediaInfo videoModel;
    public String traceTag;
    public int videoModelVersion;
    public MediaInfo2 dashVideoInfo;
    public MediaInfo2 currentVideoInfo;
    public int playerOption111;
    public boolean textureRenderEnabled;
    public int overlayMode;
    public AbrController abrModule;
    public long abrOption26;
    public String stringOption750;
    public String stringOption612;
    public Set<Integer> optionKeys = new HashSet<>();
    public int playerOption66 = 500;
    public int playerOption79 = -1;
    public int bufferingTimeout;
    public boolean seekEndEnabled;
    public boolean dashInUse;
    public boolean cacheControlEnabled;
    public int playerOption143;
    public int playerOption855;
    public int hardwareCodecId;
    public int hardwareDecoderOption;
    public int playerOption37;
    public int playerOption38;
    public int playerOption36;
    public int playerOption56;
    public int playerOption252;
    public int maxBufferDuration;
    public int playerOption83;
    public int playerOption67;
    public int playerOption827;
    public int playerOption86;
    public int startTime;
    public int playerOption133;
    public int playerOption189;
    public int playerOption183;
    public int playerOption197;
    public int playerOption95;
    public int playerOption96;
    public int playerOption134;
    public int playerOption1010;
    public int playerOption1011;
    public int playerOption1012;
    public int playerOption1014;
    public int playerOption1055;
    public int playerOption1056;
    public int playerOption94;
    public int playerOption98;
    public int playerOption159;
    public int playerOption192;
    public int playerOption195;
    public int playerOption199;
    public int playerOption88;
    public int playerOption97;
    public int playerOption211;
    public int playerOption216;
    public int playerOption215;
    public int enhancementType;
    public int audioEffectMode;
    public float audioEffectParam303;
    public float audioEffectParam304;
    public float audioEffectParam305;
    public float audioEffectParam306;
    public float audioLoudness;
    public float audioPeak;
    public int audioEffectParam643;
    public int playerOption255;
    public int playerOption960;
    public int playerOption989;
    public int playerOption247;
    public int playerOption248;
    public int playerOption110;
    public int playerOption90;
    public int playerOption223;
    public int playerOption301;
    public int playerOption81;
    public int playerOption9;
    public boolean playerReused;
    public int renderWidth;
    public int renderHeight;
    public int playerOption358;
    public int playerOption370;
    public int playerOption556;
    public int playerOption654;
    public int playerOption348;
    public int playerOption257;
    public int playerOption662;
    public int playerOption1004;
    public SurfaceCallback surfaceCallback;
    public long abrPredictedBitrate;
    public boolean sharedPlayer;
    public int sharedPlayerOption100;
    public int playerOption100;
    public int playerOption137;
    public int playerOption138;
    public int playerOption193;
    public int playerOption184;
    public int playerOption154;
    public int playerOption206;
    public int playerOption208;
    public int playerOption209;
    public String encryptionKey;
    public String fallbackEncryptionKey;
    public String stringOption207;
    public boolean usingDirectUrl;
    public boolean usingPlayItem;
    public String playItemUrl;
    public boolean usingCustomSource;
    public CustomSource customSource;
    public boolean usingPreloadItem;
    public boolean externalCacheMode;
    public boolean pendingRestart;
    public PlayerError lastError;
    public boolean cacheFileEnabled;
    public boolean cacheFileReady;
    public int dataLoaderEnabled;
    public ArrayList<String> videoUrlList = new ArrayList<>();
    public ArrayList<String> backupUrlList = new ArrayList<>();
    public int playerOption201;
    public int textureRenderMode;
    public int asyncTextureInit;
    public boolean playerPrepared;
    public int textureSurfaceId;
    public int lastTextureSurfaceId;
    public int playerOption333;
    public int overlayActive;
    public Queue<Bundle> pendingRenderOptions = new LinkedList<>();
    public String qualityDesc;
    public boolean keyOptionEnabled;
    public boolean keyFromServer;
    public int playerOption246;
    public String playItemKey;
    public int playerOption823;
    public int playerOption560;
	/**
	 * Applied as logger option 17 on the first byPlay call. A change affects only players that
	 * have not applied options yet.
	 */
	public static int defaultOption17 = 500;
	public static int defaultOption19 = 100;
	public int decoderType;
	public Handler messageHandler;
	/**
	 * The progress task in startRender is scheduled only when this is 0 or more.
	 */
	public int lastErrorCode = -1;
	public boolean powerHint;
	public boolean audioCodecSet;
	public boolean volumeBalance;
	public int srLevel;
	public String softDecoders;
	public int bandwidth;
	public int retryInterval;
	public int codecLevel;
	public int bitDepth;
	public int playerType;
	public boolean forceRestart;
	public int bufferingState;
	public boolean optionsApplied;
	public String localFilePath;
	public TimeSource mCallbackHolder;
	public SourceInfo fallbackSource;
	public StatsCollector statsCollector;
    public SourceEntry sourceInfo;
    public int analyzeDuration;
    public int avgBitrate;
    public int audioChannels;
    public int videoTrack;
    public long resetTimeMs;
    public boolean timerPending;
    public int seekTarget;
    public int playRate;
    public String tagValue;
    public String subTag;
    public ArrayList<String> audioTracks = new ArrayList<>();
    public int maxBufferMs;
    public int fapiVersion;
    public int audioSeekPos;
    public int noBufferUpdate;
    public int renderRotation;
    public int renderScale;
    public int bytevc1DecoderOpt;
    public int preDemux;
    public int aiBarrage;
    public int queryWindow;
    public int mediaCodecAsync;
    public boolean deinterlace;
    public int interlacedCheck;
    public String engineId;

    private static final int STREAM_TYPE_MUSIC = 3;
    public int renderMode;
    public int bufferDuration;
    public boolean dashPlayback;
    public int errorSubCode;
    public int adaptCount;
    public int bufferingMode;
    public float scaleRatio;
    public int lastSubCode;
    public int decodeMode;
    public boolean stopSystemPlayer;
    public int playbackCount;
    public boolean isStopped;
    public boolean isRendering;
    public boolean isLooping;
    public boolean pendingAutoPlay;
    public int bufferTime;
    public int loadTimeout;
    public boolean stoppedFlag;

    public static Log2.EnvironmentListener environmentListener = null;
    public String sourceId;
    public String sessionTag;
    public int bufferState2;
    public boolean checkResolution;
    public boolean renderAttached;
    public Listener fetcher;
    public int pendingSeek;
    public String engineTag;
    public boolean autoStart;
    public int surfaceType;
    public int scaleMode;
    public int sourceType;
    public int reportMode;
    public int renderState;
    public int featureFlags;
    public int bitrate4;
    public int cacheMode;
    public int asyncMode;
    public String renderErrorInfo;
    public int maxBitrate2;
    public int syncMode;
    public int directSurfaceMode;
    public long surfaceClearTime;
    public int surfaceErrorState;
    public int outputQueueSize;
    public boolean preloadFlag;
    public int audioTrackIndex;
    public int videoTrackIndex;
    public int subtitleTrackIndex;
    public String fileUrl;
    public String fileKey;
    public boolean queryDirectly;
    public long handle;
    public int logLevel;
    public Boolean enableCache;
    public int scaleType;
    public static boolean latencyReported = false;
    /** The host's callback for engine events (load and playback state, first frame, completion). */
    public EngineCallback listener;
    public String config;
    public boolean loopStatus;
    public boolean sessionActive;
    public boolean needBuffering;
    public int bitrateIndex3;
    public int playerGeneration;
    public int abrState;
    public int codecMaxInputSize;
    public int idleCount;
    public int recoverCount;
    public int loadStep;
    public int hardwareAccel;
    public float readyRatio;
    public int currentVw;
    public boolean hasNearReadyMetric;
    public int syncPolicy;
    public int syncSource;
    public int bufferHigh;
    public int bufferLow;
    public boolean isStarted;
    public int bufferLevel3;
    public int renderNotifyMode;
    public int srOpenState;
    public long durationMs;
    public boolean forceRefresh;
    public long bufferedMs;
    public ListenerWrapper listenerWrapper;
    public int timeoutCount;
    public boolean firstFrame;
    public boolean timeReportDisabled;
    public HashMap<String, String> requestHeaders;
    public MessageDispatcher messageDispatcher;
    public int currentSr;
    public int seekTime;
    public boolean bufferingBeforeStart;
    public long bufferTimeout;
    public String gid;
    // 上一个分辨率
    public Resolution previousResolution;
    // 编码类型，如 bytevc1 / bytevc2
    public String cacheKey = "h264";
    public boolean timerEnabled;
    public int sourceIndex;
    public int timerState;
    public int playerKind;
    // 每次切换分辨率的时间
    public long bytesTotal;
    // 切换分辨率时传入的参数
    public Map<Integer, String> errorNames; // may be null
    public long audioTimeoutMs;
    public long minDownloadSize;
    public float minTimeMs;
    public float baseBitrateMs;
    // 当前播放/准备播放的分辨率
    public Resolution currentResolution;
    public int countLimit = 30;
    public Set<Integer> codeSet = new HashSet<>();
    public int intervalMs = 500;
    public int selectedIndex = -1;
    public int mode;
    public String label;
    public boolean enabled;
    public int errorType;
    public float speed;
    public int srState;
    public int frameCount;
    public boolean isLiveStream;
    public int minBitrate;
    public int mediaType;
    public int audioDecoderCount;
    public int bufferStage;
    public boolean trackRegistered;
    public int videoMode;
    public int surfaceOption;
    public int decoderCount;
    public long cacheSize2;
    public int lastRenderTime;
    public Handler workHandler;
    public int defaultTimeout = 30;
    public int progressInterval = 500;
    public String playerTag;
    public int audioCodecType;
    public int imageLayout;
    public int startTimer;
    public int hdrMode;
    public int hardwareMode;
    public int maxLoopCount;
    public Context context;
    public int hwFrameCount;
    public AudioRouteManager commonParams;
    public int errorCount2;
    public static String hardwareModel = null;

    // Engine state and option fields the methods below read and write.
    public float currentFps;
    public int loggedOption47;
    public int loggedOption49;
    public int loggedOption60;
    public int mdlSeekReopen;
    public int option612Mode;
    public boolean option673;
    public int pcdnRangeSize;
    public int playerOption146;
    public int playerOption276;
    public int playerOption285;
    public int playerOption293;
    public int playerOption48;
    public SubtitleFetcher subtitleFetcher;
    public boolean useVideoModelDns;
    public final FrameStats frameStats = new FrameStats();
    /** A start waits for the texture's first rendered frame. */
    public boolean pendingStart;
    /** The render surface has been handed to the player. */
    public boolean surfaceReady;
    public int abrBufferLevel;
    public int abrFlags;
    public int abrInitialBitrate;
    public int abrIntervalMs;
    public int abrLastBitrate;
    public int abrMaxBitrate;
    public int abrMinBitrate;
    public long abrStat15;
    public float abrStat16;
    public float abrStat17;
    public float abrStat18;
    public long abrStat44;
    public int abrStep;
    public int abrStrategyEnabled;
    public int abrStrategyType;
    public int abrSuspended;
    public int abrSwitchCount;
    public boolean abrUsed;
    public int alignMode;
    public int appliedOptionCount;
    public int audioBufferMs;
    public int audioDecoderType;
    public int audioDelayMs;
    public String audioDevice;
    public boolean audioDucked;
    public int audioFadeMs;
    public int audioFocusMode;
    public int audioFocusState;
    public float audioLatency;
    public boolean audioOffload;
    public boolean audioPassthrough;
    public boolean audioProcessorEnabled;
    public int audioProcessorFlags;
    public boolean audioProcessorReady;
    public int audioProcessorType;
    public int audioStreamType;
    public int audioTrackCount;
    public int audioTrackId;
    public int audioUnderrunCount;
    public int audioUsage;
    public boolean avSyncEnabled;
    public int avSyncMode;
    public int avSyncThreshold;
    public int backgroundMode;
    public int backgroundPlay;
    public HashMap<String, String> backupUrlMap = new HashMap<>();
    public int bandwidthEstimate;
    public float bandwidthFactor;
    public int bandwidthHigh;
    public int bandwidthLow;
    public float bandwidthMaxBuffer;
    public float bandwidthMinBuffer;
    public int bandwidthSample;
    public float bandwidthWeight;
    public int batteryLevel;
    public boolean bitRange;
    public int bufferStrategy;
    public long bufferingDuration;
    public int bufferingPercent;
    public int cacheStrategy;
    public String cacheTraceExtra;
    public int cacheTraceId;
    public Object cacheTraceTarget;
    public int castState;
    public int clipEnd;
    public ArrayList clipSegments;
    public int clipStart;
    public int colorSpace;
    public ConfigReporter configReporter;
    public int connectTimeoutMs;
    public int containerType;
    public PlaybackController controller;
    public int cpuUsage;
    public long createTime;
    public android.graphics.Rect cropRect;
    public int currentQualityIndex;
    public boolean customDataSource;
    public int dataSourceLength;
    public int dataSourceOffset;
    public boolean dataSourceSet;
    public int dataSourceType;
    public boolean debugEnabled;
    public int decoderFlags;
    public Resolution defaultQuality;
    public int defaultQualityIndex;
    public boolean destroyed;
    public int deviceLevel;
    public int displayHeight;
    public int displayRotation;
    public long downloadSpeed;
    public long downloadedBytes;
    public long drmSessionTime;
    public boolean dumpEnabled;
    public int endPosition;
    public EngineConfig engineConfig;
    public int engineState;
    public int eqPreset;
    public String errorMessage;
    public int errorStage;
    public LinkedList eventQueue;
    public HashMap extraHeaders;
    public Map<String, Object> extraInfo;
    public int fastOpen;
    public int filterIndex;
    public int filterType;
    public Boolean firstPlay;
    public HashMap floatOptions;
    public int floatingMode;
    public int foregroundState;
    public int frameCheckIntervalMs;
    public int frameDropCount;
    public int frameSyncMode;
    public int frameTimeout;
    public int gpuUsage;
    public int infoCount;
    public int infoFlags;
    public int infoIndex;
    public boolean infoReady;
    public boolean infoReported;
    public String infoTag;
    public int infoVersion;
    public String instanceId;
    public int ipVersion;
    public boolean isPlaying;
    public int keepAlive;
    public long lastAudioTime;
    public long lastDownloadTime;
    public int lastEngineState;
    public String lastErrorInfo;
    public String lastEvent;
    public long lastSeekTarget;
    public long lastSeekTime;
    public long lastVideoTime;
    public boolean listenerAttached;
    public int listenerFlags;
    public ArrayList listeners;
    public boolean loggedFlag30;
    public HashMap longOptions;
    public int loopMode;
    public int maxCacheBytes;
    public int maxProbeSize;
    public int maxQualityIndex;
    public int maxRedirects;
    public int memoryUsage;
    public boolean messageLooperEnabled;
    public int metaTrackId;
    public int mirrorMode;
    public float networkLatency;
    public HashMap objectOptions;
    public int option1050;
    public int option1051;
    public int option1052;
    public int option1053;
    public int option280;
    /** Native options sent at prepare only when set; -1 means unset, so the player keeps its default. */
    public int option982 = -1;
    public int option985 = -1;
    public int option1000 = -1;
    public int option1003 = -1;
    public int option1005 = -1;
    public int option1007 = -1;
    public int option1008 = -1;
    public int option1009 = -1;
    public int option1020 = -1;
    public int option1035 = -1;
    public int option1054;
    public int option1200;
    public int option1201;
    public int option1202;
    public int option1203;
    public int option1204;
    public int option164;
    public int option185;
    public int option224;
    public int option241;
    public int option242;
    public int option243;
    public int option244;
    public int option250;
    public int option253;
    public int option254;
    public int option258;
    public int option259;
    public int option260;
    public int option261;
    public int option262;
    public int option263;
    public int option277;
    public int option278;
    public int option279;
    public int option286;
    public int option288;
    public int option29;
    public int option291;
    public int option292;
    public int option297;
    public int option298;
    public int option299;
    public int option332;
    public int option334;
    public int option335;
    public int option341;
    public int option342;
    public int option430;
    public int option431;
    public int option471;
    public int option476;
    public boolean option492;
    public int option499;
    public int option500;
    public int option5001;
    public int option5002;
    public int option5003;
    public int option5004;
    public int option5005;
    public int option501;
    public int option502;
    public int option503;
    public int option504;
    public int option505;
    public int option506;
    public int option510;
    public int option511;
    public int option512;
    public int option517;
    public int option518;
    public int option521;
    public int option525;
    public int option533;
    public int option534;
    public int option536;
    public int option537;
    public int option538;
    public int option539;
    public int option543;
    public int option544;
    public int option550;
    public int option551;
    public int option552;
    public int option557;
    public int option559;
    public int option562;
    public int option563;
    public int option564;
    public int option565;
    public int option566;
    public int option567;
    public int option568;
    public int option569;
    public int option571;
    public int option572;
    public int option573;
    public int option574;
    public int option575;
    public int option576;
    public int option577;
    public int option578;
    public int option579;
    public int option580;
    public int option581;
    public int option582;
    public int option583;
    public boolean option584;
    public int option585;
    public int option586;
    public boolean option587;
    public boolean option588;
    public int option602;
    public int option603;
    public int option611;
    public boolean option616;
    public int option619;
    public int option647;
    public boolean option656;
    public int option657;
    public boolean option663;
    public int option668;
    public int option677;
    public int option678;
    public int option680;
    public boolean option681;
    public int option682;
    public int option703;
    public int option705;
    public int option710;
    public int option750Mode;
    public int option751;
    public int option800;
    public int option828;
    public int option829;
    public int option830;
    public int option870;
    public int option950;
    public int option951;
    public int option952;
    public int option953;
    public int option954;
    public int option955;
    public int option956;
    public int option958;
    public int option959;
    public int option977;
    public int option978;
    public int option979;
    public int option980;
    public Object optionCallback;
    public int optionFlags;
    public ArrayList optionHistory;
    public OptionMonitor optionMonitor;
    public HashMap optionValues;
    public int optionVersion;
    public int orientation;
    public boolean overlayFullMode;
    public int pauseCount;
    public int pcdnRangeSeconds;
    public int pendingOptionCount;
    public ArrayList pendingTasks;
    public int pipState;
    public int pitchMode;
    public int playCount;
    public int playbackRateMode;
    public int playbackSpeedLevel;
    public boolean playerFlag149;
    public ReportMarker playerInfo;
    public int playerTypeCode;
    public int pollCount;
    public int pollFlags;
    public long pollIntervalMs;
    public long position;
    public Resolution preferredQuality;
    public int preloadBytes;
    public boolean preloadCanceled;
    public boolean preloadDone;
    public int preloadPriority;
    public int preloadProgress;
    public boolean preloadStarted;
    public int preloadStrategy;
    public int preloadTaskCount;
    public int preloadTaskFlags;
    public int prepareCount;
    public int probeDuration;
    public Handler progressHandler;
    public ProgressTask progressTask;
    public int protocolType;
    public Map<String, Object> qualityInfo;
    public List<String> qualityLabels;
    public List<String> qualityList;
    public Map<String, String> qualityMap;
    public int qualityPolicy;
    public int qualityStep;
    public int qualitySwitchCount;
    public List<String> qualityUrls;
    public boolean rawKeyMode;
    public int readTimeoutMs;
    public VideoTexture renderCallback;
    public boolean renderCallbackSet;
    public RenderConfig renderConfig;
    public boolean renderConfigApplied;
    public int renderFlags;
    public long renderPauseTime;
    public boolean renderPaused;
    public long renderStartTime;
    public long renderTime;
    public boolean reportFirstFrame;
    public int resolutionRetryCount;
    public int reverbPreset;
    public int rotationDegrees;
    public int screenDensity;
    public int screenHeight;
    public int screenWidth;
    public int seekingCount;
    public int segmentCount;
    public int segmentDuration;
    public int segmentFlags;
    public int segmentIndex;
    public Map<String, Object> segmentInfo;
    public boolean segmentsLoaded;
    public int selectedTrack;
    public String sessionId;
    public int sharpenLevel;
    public int socketBufferSize;
    public int stateChangeCount;
    public int statsCount;
    public int statsFlags;
    /** Interval of the periodic playback report (message 24), in ms; 0 means no periodic report. */
    public int statsInterval;
    public boolean renderHintSent;
    /** How ProgressTask reschedules: 1 always, 0 only while option 63 reads negative. */
    public int retryMode;
    /** Value of option 709, handed to the player as long option 668. */
    public long nativeOptionValue;
    public int stopCount;
    public int streamType;
    public String stringOption249;
    public HashMap stringOptions;
    public List<String> stringOptions1002 = new ArrayList<>();
    public int subtitleColor;
    public int subtitleFlags;
    public String subtitleHost;
    public int subtitleId;
    public String subtitleIds;
    public String subtitleInfo;
    public int subtitleLanguage;
    public int subtitleOffset;
    public int subtitleSize;
    public int subtitleTrackCount;
    public int superResLevel;
    public int superResolutionType;
    public boolean syncOnEngine;
    public int tempoMode;
    public boolean testMode;
    public int textTrackId;
    public int thermalState;
    public boolean traceEnabled;
    public int trackSelectMode;
    public int urlCheckMode;
    public long urlPrefetchTime;
    public boolean verboseLog;
    public int videoDecoderType;
    public float videoLatency;
    public boolean videoModePending;
    public int videoTrackCount;
    public int videoTrackId;
    public int viewportHeight;
    public int viewportWidth;
    public int viewportX;
    public int viewportY;
    public int warningCode;
    public String warningInfo;
    public int wifiQualityIndex;
    public int windowMode;

    /**
     * playerType selects the option flags written to OptionStore, and type 3 also sets a static
     * flag. The context is kept on the instance and passed to the process-wide objects that are
     * first created here.
     */
    /**
     * What the engine tells its host, on the main thread when the dispatcher can post there and
     * directly otherwise.
     */
    /** The session id the source reported, kept for this player's reports. */
    public void setSessionId(String id) {
        this.sessionId = id;
    }

    /**
     * Reports that preparing finished: posted as message 404 when the main thread can take it;
     * the host's callback has no prepared event, so nothing is called directly.
     */
    public void notifyPrepared() {
        if (eventDispatcher.canPostToMainThread()) {
            eventDispatcher.postMessage(404, 0, 0, null);
        }
    }

    /** Takes the fetched subtitle info for the player; a failed fetch is recorded as an error. */
    public static class SubtitleListener implements SubtitleFetcher.Listener {
        public final WeakReference<VideoPlayer> playerRef;

        public SubtitleListener(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onSubtitleInfo(String info, PlayerError error) {
            VideoPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            if (error != null) {
                if (player.playerConfig != null) {
                    ((VideoEventLogger) player.playerConfig).recordError(error);
                }
                return;
            }
            player.subtitleInfo = info;
        }
    }

    public interface EngineCallback {
        /** Playback reached the end. */
        void onCompletion(VideoPlayer player);

        /** Buffering state: 1 buffering ended, 2 buffering began, 3 error. */
        void onLoadStateChanged(VideoPlayer player, int state);

        /** Player state: e.g. 1 playing, 3 error. */
        void onPlaybackStateChanged(VideoPlayer player, int state);

        /** The first video frame was rendered. */
        void onRenderStart(VideoPlayer player);
    }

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
        asyncInit = false;
        reuseSocket = 0;
        retryCount = 3;
        renderType = 0;
        imageScaleType = 0;
        rotation = 0;
        mirror = 0;
        cacheEnabled = false;
        cacheSize = 0;
        preloadSize = 0;
        dashEnabled = false;
        startBitrate = -1;
        bitrateMode = 0;
        customHeader = "";
        abrEnabled = 0;
        bashEnabled = false;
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
        strategyMode = 0;
        strategyFlags = 0;
        preRenderEnabled = false;
        preRenderDone = false;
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
        statsCollector = new DefaultStatsCollector();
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
        frameRate = 0;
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
        lastRenderTime = -1;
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
        Resolution undefinedQuality = Resolution.Undefine;
        defaultQualityIndex = undefinedQuality.getIndex();
        Resolution superHighQuality = Resolution.SuperHigh;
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
        bluetoothHelper = new BluetoothHelper(commonParams = AudioRouteManager.getInstance(applicationContext));
        // One event logger per player. The copies this class was built from name it playerConfig,
        // eventMarker and eventLogger; all three hold the same logger, which reads the player's
        // values through one PlayerInfoProvider.
        VideoEventLogger logger = new VideoEventLogger();
        PlayerInfoProvider infoProvider = new PlayerInfoProvider(this);
        logger.player = infoProvider;
        logger.provider = infoProvider;
        logger.listener = infoProvider;
        logger.infoSource = infoProvider;
        logger.appContext = applicationContext;
        logger.networkManager = new NetworkManager(applicationContext);
        logger.bindStats(new PlaybackStats2(infoProvider, false, applicationContext));
        playerConfig = logger;
        eventMarker = logger;
        eventLogger = logger;
        destroyed = false;
        networkAvailable = true;
        audioEnabled = true;
        renderEnabled = true;
        firstPlay = Boolean.TRUE;
        // Must be set before the controller's starting quality is taken from it below.
        defaultQuality = Resolution.Standard;
        preferredQuality = Resolution.Auto;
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
        ListenerRegistry.setIntSetting(6, 0);
        ListenerRegistry.setIntSetting(1, playerType != 2 && playerType != 5 ? 1 : 0);
        ListenerRegistry.setIntSetting(2, playerType == 1 ? 1 : 0);
        ListenerRegistry.setIntSetting(26, playerType == 5 ? 1 : 0);
        ListenerRegistry.setIntSetting(11, 0);
        ListenerRegistry.setIntSetting(4, 0);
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
                    String cacheRoot = UrlUtils.getCacheDir(this.appContext);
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
                            BackgroundExecutor.execute(new DeleteDirTask(staleDir));
                        }
                    } else {
                        tempDir.mkdirs();
                    }
                    BackgroundExecutor.execute(new CacheCleaner(this.appContext.getApplicationContext()));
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
        BackgroundExecutor.execute(new ResourceCache.EntryInserter(this, createTime));
        this.messageDispatcher = new MessageDispatcher(this);
        // Other parts of this class know the same dispatcher as eventDispatcher.
        this.eventDispatcher = this.messageDispatcher;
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
            dispatcher.engineLock = new ReentrantLock();
            dispatcher.conditions = new ArrayList<>();
            dispatcher.replyParcel = Parcel.obtain();
            // A newly created HandlerThread is not yet alive, so getLooper() returns null and the
            // thread is started. The later getLooper() call waits until the thread's looper
            // exists.
            if ((dispatcher.handlerThread = new HandlerThread("engineMsgLooper")).getLooper() == null) {
                dispatcher.handlerThread.start();
            }
            dispatcher.engineHandler = dispatcher.new EngineMessageHandler(this, dispatcher.handlerThread.getLooper());
            // The worker side and the caller side each have their own lock and Parcel.
            dispatcher.mainLock = new ReentrantLock();
            dispatcher.mainReplyParcel = Parcel.obtain();
            // Caller-side messages go to the constructing thread's looper, or to the main looper
            // when that thread has none.
            Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
            dispatcher.mainHandler = dispatcher.new MainMessageHandler(this, looper);
        }
        ContextProvider.instance.setContext(applicationContext);
        // Static, and created only once from the first player's context that reaches it.
        if (environment == null) {
            environment = new AppEnvironment(applicationContext);
        }
        // Set last, from this object's hashCode().
        instanceId = String.valueOf(hashCode());
    }

    /** The stage the engine is in; set as it moves through opening a source. */
    public enum EngineStage {
        IDLE, PREPARE
    }

    public EngineStage stage = EngineStage.IDLE;

    public void setStage(EngineStage stage) {
        this.stage = stage;
    }

    /** Hands the URL being opened and its video model to the event logger. */
    public void updateSourceInfo(String url, MediaInfo model) {
        VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
        if (logger == null) {
            return;
        }
        logger.setPlayUrl(url);
        if (model != null) {
            logger.setMediaSource(model, null);
        }
    }

    /** Whether a player can open the URL: http(s), file, the loader's mdl:// and mem:// or a local path. */
    public boolean isUrlSupported(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("mdl://") || lower.startsWith("mem://") || lower.startsWith("/");
    }

    /** Drops the tasks queued for the current player. */
    public void clearPendingTasks() {
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
    }

    /** A seek has landed (or the position has been taken over as the seek target). */
    public void onSeekComplete(int position) {
        isSeeking = false;
        seekCompleted = true;
    }

    /**
     * Hands the player its output: the texture render surface when there is one, otherwise the
     * app's SurfaceHolder or Surface.
     */
    public final void attachPlayer(MediaPlayer2 player) {
        if (player == null) {
            return;
        }
        if (videoSurface != null) {
            bindVideoSurface(videoSurface);
        } else if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        } else if (surface != null) {
            player.setSurface(surface);
        }
    }

    /** The per-player state goes back to that of a fresh player before the player is reset. */
    public void resetPlayerState() {
        isPrepared2 = false;
        playerPrepared = false;
        hasFirstFrameShown = false;
        isBuffering = false;
        isSeeking = false;
    }

    /** Starts the player's numbered int options (filled by fillPlayerParams) afresh. */
    public void resetOptions() {
        extraParams = new HashMap<>();
    }

    public static long releaseTracks(MediaInfo mediaInfo, Resolution res) {
        // Nothing is recorded for a null resolution. Otherwise source 0 is built with flag false
        // and source 1 with flag true, and value 15 of each one that is built gets recorded.
        if (res != null) {
            MediaInfo2 audioInfo = mediaInfo.buildSourceWithFlag(res, 0, null, false);
            if (audioInfo != null) {
                PlayerController.InstanceHolder.TraceLogger.registerKey(audioInfo.getStringValue(15));
            }

            MediaInfo2 videoInfo = mediaInfo.buildSourceWithFlag(res, 1, null, true);
            if (videoInfo != null) {
                PlayerController.InstanceHolder.TraceLogger.registerKey(videoInfo.getStringValue(15));
            }
        }
        // The result is always 0.
        long ret = 0; return ret;
    }

    // Picks the available resolution closest to the requested one; for types 1 and 2
    // the tracks of every available resolution are released afterwards.
    public static Resolution selectResolution(MediaInfo mediaInfo, Resolution res, int type, Listener listener) {
        Resolution allRes = res;
        if (allRes != null) {
            Resolution[] resList = Resolution.getAllResolutions();
            int allCount = resList.length;
            // Starts at the count of all resolutions, which exceeds any possible ordinal distance,
            // so the first non-null available resolution always takes the lead.
            int minDist = allCount;

            Resolution[] availRes = mediaInfo.getSourceArray();
            // With no available resolutions, the requested one is returned unchanged.
            if (availRes != null && availRes.length != 0) {
                Resolution selectRes = allRes;

                for (Resolution aRes : availRes) {
                    if (aRes != null) {
                        int dist = Math.abs(aRes.ordinal() - allRes.ordinal());
                        // The strict comparison keeps the earlier entry on ties. For example,
                        // requesting ordinal 3 with available ordinals 1 and 5 (both distance 2)
                        // selects ordinal 1.
                        if (dist < minDist) {
                            minDist = dist;
                            selectRes = aRes;
                            if (dist == 0) {
                                allRes = selectRes;
                                break;
                            }
                        }
                    }
                }
                allRes = selectRes;
            }
        } else {
            // A null request skips the search and falls back to Standard without checking whether
            // it is available.
            allRes = Resolution.Standard;
        }
        if (type == 1 && allRes != null) {
            Resolution[] mediaSourceArray = mediaInfo.getSourceArray();
            if (mediaSourceArray != null && mediaSourceArray.length != 0) {
                for (Resolution source : mediaSourceArray) {
                    releaseTracks(mediaInfo, source);
                }
            }
        } else {
            if (type == 2 && allRes != null) {
                Resolution[] mediaSourceArray = mediaInfo.getSourceArray();
                if (mediaSourceArray == null || mediaSourceArray.length == 0) {
                    return allRes;
                }
                for (Resolution source : mediaSourceArray) {
                    releaseTracks(mediaInfo, source);
                }
            }
        }
        return allRes;
    }

    // Returns the integer value for the given option key, or -1 for unknown keys and on failure.
    public int getIntProperty(int key) {
        // Read once into a local so that each null check and the call after it use the same
        // reference.
        MediaPlayer2 player = mediaPlayer;
        int ret = -1;
        try {
            if (key == 0) {
                ret = player != null ? player.getIntOption(24, -1) : -1;
            } else if (key == 4) {
                ret = option4Value;
            } else if (key == 83) {
                BluetoothHelper helper = bluetoothHelper;
                if (helper != null) {
                    ret = helper.audioRouteMonitor.getState();
                }
            } else if (key == 84) {
                BluetoothHelper helper = bluetoothHelper;
                if (helper != null) {
                    Context context = appContext;
                    // Without the permission the result is 0, while a missing helper leaves -1.
                    if (context != null && context.getPackageManager()
                            .checkPermission("android.permission.BLUETOOTH",
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        ret = helper.getState();
                    } else {
                        ret = 0;
                    }
                }
            } else if (key == 301) {
                ret = option301Value;
            } else if (key == 302) {
                ret = option302Value;
            } else if (key == 424) {
                ret = option424Value;
            } else if (key == 425) {
                ret = option425Value;
            } else if (key == 700) {
                ret = player != null ? player.getIntOption(961, -1) : -1;
            } else if (key == 701) {
                ret = player != null ? player.getIntOption(569, -1) : -1;
            } else if (key == 26) {
                ret = option26Value;
            } else if (key == 29 || key == 494) {
                ret = option29Value;
            } else if (key == 33) {
                ret = option33Enabled ? 1 : 0;
            } else if (key == 160) {
                ret = option160Value;
            } else if (key == 256) {
                // With a player present the default here is 0, not -1, so a 0 result does not tell
                // whether the option is set. Keys 343 and 655 behave the same way.
                ret = player != null ? player.getIntOption(989, 0) : -1;
            } else if (key == 313) {
                ret = option313Enabled ? 1 : 0;
            } else if (key == 343) {
                ret = player != null ? player.getIntOption(643, 0) : -1;
            } else if (key == 371) {
                ret = player != null ? player.getIntOption(540, -1) : -1;
            } else if (key == 480) {
                ret = option480Value;
            } else if (key == 499) {
                ret = option499Value;
            } else if (key == 512) {
                ret = option512Value;
            } else if (key == 525) {
                ret = option525Value;
            } else if (key == 530) {
                ret = option530Value;
            } else if (key == 533) {
                ret = option533Value;
            } else if (key == 650) {
                ret = option650Value;
            } else if (key == 655) {
                ret = player != null ? player.getIntOption(541, 0) : -1;
            } else if (key == 660) {
                // Negative reasons are returned as they are; otherwise the surface state is mapped to an error code.
                if (openReason >= 0) {
                    if (videoSurface == null) {
                        // Both codes mean there is no surface; surfaceMissingFlag only chooses
                        // which one is reported.
                        ret = surfaceMissingFlag ? -7893 : -7897;
                    } else {
                        // Query 10 is checked before query 6, so a surface failing both reports
                        // -7894 or -7889, never -7899.
                        if (videoSurface.getOption(10) != 1) {
                            if (effectManager != null && effectManager.hasEffect(0)) {
                                ret = -7894;
                            } else {
                                ret = -7889;
                            }
                        } else if (videoSurface.getOption(6) != 1) {
                            ret = -7899;
                        } else {
                            ret = 0;
                        }
                    }
                } else {
                    ret = openReason;
                }
            } else if (key == 667) {
                // The result is 0 when there is no media info or no source for the current
                // resolution, which keeps it distinct from the -1 failure value.
                ret = 0;
                MediaInfo m = mediaInfo;
                if (m != null) {
                    MediaInfo2 src = m.buildSourceAt(currentResolution, 0, null);
                    if (src != null) {
                        ret = src.getIntValue(41);
                    }
                }
            } else if (key == 40) {
                StatsCollector collector = statsCollector;
                // The cast throws for any other collector type, and the catch below turns that
                // into -1.
                ret = collector != null ? ((DefaultStatsCollector) collector).intValue : -1;
            } else if (key == 41) {
                StatsCollector collector = statsCollector;
                // Narrowing to int keeps only the low 32 bits of the long.
                ret = collector != null ? (int) ((DefaultStatsCollector) collector).longValue : -1;
            } else if (key == 42) {
                ret = player != null ? player.getIntOption(153, -1) : -1;
            } else if (key == 43) {
                // Re-queried on every call while the cached value is negative, so a -1 from the
                // player is retried next time. Keys 44 to 46 follow the same rule.
                if (cachedOption43 < 0 && player != null) {
                    cachedOption43 = player.getIntOption(157, -1);
                }
                ret = cachedOption43;
            } else if (key == 44) {
                if (cachedOption44 < 0 && player != null) {
                    cachedOption44 = player.getIntOption(158, -1);
                }
                ret = cachedOption44;
            } else if (key == 45) {
                if (cachedOption45 < 0 && player != null) {
                    cachedOption45 = player.getIntOption(141, -1);
                }
                ret = cachedOption45;
            } else if (key == 46) {
                if (cachedOption46 < 0 && player != null) {
                    cachedOption46 = player.getIntOption(140, -1);
                }
                ret = cachedOption46;
            } else if (key == 47) {
                ret = option47Value;
            } else if (key == 48) {
                if (appContext != null) {
                    // "audio" is Context.AUDIO_SERVICE. Negative volumes are clamped to 0, and without
                    // a context the result stays -1.
                    AudioManager audioManager = (AudioManager) appContext.getSystemService("audio");
                    int volume = -1;
                    if (audioManager != null) {
                        volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    }
                    ret = volume < 0 ? 0 : volume;
                }
            } else if (key == 49) {
                if (appContext != null) {
                    AudioManager audioManager = (AudioManager) appContext.getSystemService("audio");
                    int volume = -1;
                    if (audioManager != null) {
                        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    ret = volume < 0 ? 0 : volume;
                }
            } else if (key == 50) {
                ret = option50Value;
            } else if (key == 51) {
                ret = option51Value;
            } else if (key == 52 && option52Overridden) {
                // Only an override answers key 52; nothing computes it otherwise (nobody asks for it).
                ret = option52Override;
            } else if (key == 53) {
                BluetoothHelper helper = bluetoothHelper;
                ret = helper != null ? helper.getDeviceType() : -1;
            } else if (key == 54) {
                ret = option54Value;
            } else if (key == 55) {
                ret = option55Value;
            } else if (key == 56) {
                ret = option56Value;
            } else if (key == 57) {
                ret = option57Value;
            } else if (key == 58) {
                // Unlike keys 43 to 46, only exactly -1 triggers a re-query; any other negative
                // result stays cached. Key 59 behaves the same way.
                if (cachedOption58 == -1 && player != null) {
                    cachedOption58 = player.getIntOption(403, -1);
                }
                ret = cachedOption58;
            } else if (key == 59) {
                if (cachedOption59 == -1 && player != null) {
                    cachedOption59 = player.getIntOption(402, -1);
                }
                ret = cachedOption59;
            }
        } catch (Throwable ignored) {
            ret = -1;
        }
        return ret;
    }

    public final void resetState() {

        autoPlay = false;

        liveStream = false;

        isRetryPending = false;

        hasAudio = false;

        completed = false;

        MediaPlayer2 player = this.mediaPlayer;
        // The core player is released and dropped here only when its state is 0. In any other
        // state it is kept.
        if (player != null && player.getState() == 0) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        reset();

        resetResolutionMaps();
        releaseFetcher();

        playState = 0;
        backupVideoModel = null;
        audioStream = null;
        mediaInfo = null;

        dataSource = null;
        directUrl = null;
        videoId = null;
        fileDescriptor = null;
        dataSource = null;

        autoPlay3 = false;
        hasAudio2 = false;
        hasFirstFrameShown = false;
        isBuffering = false;
        audioRenderStarted = false;
        BluetoothHelper helper = this.bluetoothHelper;
        // bluetoothHelper must be set before resetState, since its three parts are reset
        // unconditionally.
        helper.primary.reset();
        helper.secondary.reset();
        helper.tertiary.reset();
        hardwareAccelerated = false;
        firstSeekDone = false;
        playPositionMs = 0L;
        isReady = false;
        loadStartTime = 0L;
        buffering = false;
        errorMessages.clear();

        // -1 marks these values as not yet known for the next item. 0 would be a valid reading.
        resumePosition = -1;

        videoFps = -1;
        droppedFrames2 = -1;
        sarNum = -1;
        sarDen = -1;
        bitrate5 = -1;
        displayWidth = -1;
        bufferedDuration = -1L;
        playbackRate2 = 0.0f;
        audioProcessor = null;
        isPrepared = false;
        bufferedPositionMs = 0L;
        forceDisableOes = false;
        hasTexture = false;
        EventMarker eventMarker = playerConfig;
        if (eventMarker != null) {
            ((VideoEventLogger) eventMarker).markTiming(63);
        }

        // cacheKeys must be non-null. It is cleared, not replaced, so outside holders of the list
        // see it emptied.
        cacheKeys.clear();
    }

    public final void applySurface() {
        // The surface is pushed only while isBuffering2 is set.
        if (!isBuffering2) {
            return;
        }

        Surface drawingSurface;
        // A SurfaceHolder takes precedence over a directly assigned Surface.
        if (surfaceHolder != null) {
            drawingSurface = surfaceHolder.getSurface();
        } else {
            drawingSurface = surface;
        }
        // Any exception from setSurface is dropped, so callers get no signal that the switch
        // failed.
        try {
            PlayerManager.getInstance().setSurface(drawingSurface, false);
        } catch (Exception e) {
        }
    }

    public final void applyHardwareConfig() {
        PlayerTask task = PlayerTask.Holder.INSTANCE;
        PlayerTask.init();
        int hardwareType = task.getInt("config_hardware_type", 0);
        ((VideoEventLogger) playerConfig).setOption(95, hardwareType);

        if (hardwareType > 0) {
            // With type 2, errorCount becomes 1 only when the media info's 0xDF option is exactly
            // "hw".
            if (hardwareType == 2) {
                MediaInfo info = this.mediaInfo;
                if (info != null) {
                    String codec = info.getStringOption(0xDF);
                    if (!TextUtils.isEmpty(codec) && codec.equals("hw")) {
                        errorCount = 1;
                    }
                }
            } else if (hardwareType == 3) {
                PlayerTask.init();
                int cacheFlags = task.cacheFlags;
                JSONArray hwBlacklist = null;

                if (cacheFlags != 0) {
                    CacheStore cache = task.store.stores.get("vod");
                    if (!TextUtils.isEmpty("hw_nin_tags")) {
                        cache.load(cache.context);
                        JSONArray value;
                        // Read from the in-memory JSON first, then fall back to SharedPreferences
                        if ((cache.flags & 1) > 0) {
                            cache.lock.readLock().lock();
                            JSONObject json = cache.data;
                            if (json != null && !json.isNull("hw_nin_tags")) {
                                value = cache.data.optJSONArray("hw_nin_tags");
                            } else {
                                value = null;
                            }
                            cache.lock.readLock().unlock();
                        } else {
                            value = null;
                        }
                        if (value == null && (cache.flags & 2) > 0) {
                            SharedPreferences preferences = cache.prefs;
                            if (preferences != null) {
                                String stored = preferences.getString("hw_nin_tags", "");
                                if (!TextUtils.isEmpty(stored)) {
                                    try {
                                        value = new JSONArray(stored);
                                        String logMessage = "get JSONArray from SP, key= hw_nin_tags, retValue = " + value;
                                        // A parse failure leaves hwBlacklist null, so no
                                        // hardwareTag is treated as blacklisted.
                                        hwBlacklist = value;
                                    } catch (JSONException e) {
                                        e.toString();
                                    }
                                } else {
                                    hwBlacklist = value;
                                }
                            } else {
                                hwBlacklist = value;
                            }
                        } else {
                            hwBlacklist = value;
                        }
                    }
                }

                boolean isHwDisabled = false;
                // hardwareTag must equal an entry exactly. A null tag or null list never disables
                // hardware decoding.
                if (hwBlacklist != null && hardwareTag != null) {
                    for (int i = 0; i < hwBlacklist.length(); i++) {
                        if (hardwareTag.equals(hwBlacklist.optString(i))) {
                            isHwDisabled = true;
                            break;
                        }
                    }
                }

                if (!isHwDisabled) {
                    PlayerTask.init();
                    // hardware_decode is applied only when priority is 0 or caching is off.
                    // Otherwise errorCount keeps its earlier value.
                    if (task.getInt("hardware_decode_priority", 0) == 0 || !cacheEnabled) {
                        PlayerTask.init();
                        int hwDecode = task.getInt("hardware_decode", 0);
                        Integer hwDecodeValue = hwDecode;
                        ((VideoEventLogger) playerConfig).addFeature("st_hw", hwDecodeValue);
                        errorCount = hwDecode;
                        if (this.mediaInfo != null) {
                            PlayerTask.init();
                            asyncInitMode = task.getInt("hardware_async_init", 1);
                        }
                    }
                }
            }
        } else if (!cacheEnabled || hardwareFallback) {
            MediaInfo info = this.mediaInfo;
            if (info != null) {
                String codec = info.getStringOption(0xDF);
                if (!TextUtils.isEmpty(codec) && codec.equals("hw")) {
                    errorCount = 1;
                }
            }
        }

        // This overrides every branch above: unless the core player's state is 1, 2 or 5,
        // errorCount ends at 0. mediaPlayer must be non-null here.
        if (mediaPlayer.getPlayerType() != 1 && mediaPlayer.getPlayerType() != 2 && mediaPlayer.getPlayerType() != 5) {
            errorCount = 0;
        }
    }

    public final void loadRenderRotationConfig() {
        PlayerTask.init();
        // The current value is passed as the default, so a missing key leaves the setting
        // unchanged.
        renderRotationAdapt = PlayerTask.Holder.INSTANCE.getInt("native_render_rotation_adapt", renderRotationAdapt);
    }

    public final MediaPlayer2 createPlayer() {
        fillPlayerParams(this.extraParams);

        Context ct = this.appContext;
        // extraParams was filled by fillPlayerParams just above. The int comparisons below unbox
        // its values, so every key they read must be present in the map.
        HashMap<Integer, Integer> settings = this.extraParams;

        PlayerProxy wrapper = new PlayerProxy();
        // Creation is serialized on PlayerProxy.class, so the static flags playerClassLoaded and
        // PlayerProxy.exoAvailable are read and set by one caller at a time.
        synchronized (PlayerProxy.class) {
            boolean enableFallback = false;
            createClient: {
                // If key 26 is 1 and the ExoPlayer attempt succeeds, all other creation paths are
                // skipped.
                if (settings == null || settings.get(26) != 1 || !PlayerProxy.tryCreateExoPlayer(ct, wrapper)) {
                    if (settings != null && settings.get(100) == 1 && settings.get(1) == 0) {
                        if (settings.get(2) == 1 && settings.get(7) == 1 && settings.get(10) >= 3) {
                            // This clears key 2 and continues to the reflective loads instead of
                            // leaving the block.
                            settings.put(2, 0);
                        } else if (settings.get(11) == 0) {
                            // Leaving the block skips every reflective load. The player then comes
                            // only from the key 27 fallback or the system MediaPlayer.
                            break createClient;
                        }
                    } else if (!(ListenerRegistry.getIntSetting(6, 0) == 1
                            || ListenerRegistry.getIntSetting(1, 0) != 0
                            && (ListenerRegistry.getIntSetting(11, 0) == 1 || ListenerRegistry.getIntSetting(7, 0) != 1
                            && ListenerRegistry.getIntSetting(8, 0) != 1 && ListenerRegistry.getIntSetting(10, 0) < 3))) {
                        if (ListenerRegistry.getBooleanSetting(2, false)
                                && (ListenerRegistry.getIntSetting(7, 0) == 1 || ListenerRegistry.getIntSetting(10, 0) >= 3)) {
                            ListenerRegistry.setIntSetting(2, 0);
                        } else if (settings != null && settings.get(1) == 0) {
                            break createClient;
                        }
                    }
                    // The reflective loads run only while playerClassLoaded is false and no player
                    // was set yet.
                    if (!playerClassLoaded) {
                        if (wrapper.player != null) {
                            break createClient;
                        }
                        // Try the TTPlayer client with the settings map first, then without it
                        try {
                            Class<?> cls = UrlUtils.loadClass(200, "com.ss.ttm.player.TTPlayerClient");
                            Method method = cls.getDeclaredMethod("create", new Class[]{MediaPlayer2.class, Context.class, HashMap.class});
                            method.setAccessible(true);
                            wrapper.player = (PlayerBase) method.invoke(cls, new Object[]{wrapper, ct, settings});
                            PlayerProxy.exoAvailable = true;
                        } catch (Throwable th) {
                            wrapper.loadFailed = true;
                            wrapper.loadErrorMessage = wrapper.loadErrorMessage + th.toString();
                            if (th instanceof InvocationTargetException) {
                                Throwable targetEx = ((InvocationTargetException) th).getTargetException();
                                if (targetEx != null) {
                                    wrapper.loadErrorMessage = wrapper.loadErrorMessage + ", " + targetEx.toString();
                                }
                            }
                            wrapper.loadErrorMessage = wrapper.loadErrorMessage + ";";
                        }
                        if (wrapper.player == null) {
                            try {
                                Class<?> cls = UrlUtils.loadClass(200, "com.ss.ttm.player.TTPlayerClient");
                                Method method = cls.getDeclaredMethod("create", new Class[]{MediaPlayer2.class, Context.class});
                                method.setAccessible(true);
                                wrapper.player = (PlayerBase) method.invoke(cls, new Object[]{wrapper, ct});
                                PlayerProxy.exoAvailable = true;
                            } catch (Throwable th) {
                                wrapper.loadFailed = true;
                                wrapper.loadErrorMessage = wrapper.loadErrorMessage + th.toString();
                                if (th instanceof InvocationTargetException) {
                                    Throwable targetEx = ((InvocationTargetException) th).getTargetException();
                                    if (targetEx != null) {
                                        wrapper.loadErrorMessage = wrapper.loadErrorMessage + ", " + targetEx.toString();
                                    }
                                }
                                wrapper.loadErrorMessage = wrapper.loadErrorMessage + ";";
                            }
                        }
                    }
                    // A different class name is the last reflective attempt. It runs even when
                    // playerClassLoaded skipped the two above.
                    if (wrapper.player == null) {
                        try {
                            Class<?> cls = Class.forName("com.ss.ttmplayer.player.TTPlayerClient");
                            Method method = cls.getDeclaredMethod("create", new Class[]{MediaPlayer2.class, Context.class});
                            method.setAccessible(true);
                            wrapper.player = (PlayerBase) method.invoke(cls, new Object[]{wrapper, ct});
                        } catch (Throwable th) {
                            wrapper.loadFailed = true;
                            wrapper.loadErrorMessage = wrapper.loadErrorMessage + th.toString();
                        }
                    }
                }
            }
            // The static flag is appended so the logged error shows whether an earlier create call
            // in this process loaded the class.
            if (wrapper.loadFailed) {
                wrapper.loadErrorMessage = wrapper.loadErrorMessage + ",sHasLoadPlayerClass:" + PlayerProxy.exoAvailable;
            }

            if (wrapper.player == null) {
                if (settings != null && settings.containsKey(27)) {
                    // containsKey can be true with a null value. Unboxing that null throws, and
                    // the catch treats it as no fallback.
                    try {
                        if (settings.get(27) == 1) {
                            enableFallback = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (enableFallback) {
                    PlayerProxy.tryCreateExoPlayer(ct, wrapper);
                }
            }
            // The system MediaPlayer is the last resort, used only when key 11 is 0.
            if (wrapper.player == null && settings.get(11) == 0) {
                MediaPlayerWrapper systemPlayer;
                synchronized (MediaPlayerWrapper.class) {
                    systemPlayer = new MediaPlayerWrapper();
                    systemPlayer.player = new android.media.MediaPlayer();
                    systemPlayer.listeners = wrapper;
                }
                wrapper.player = systemPlayer;
            }
        }
        // A load failure is recorded on the current stats event even when a later path did produce
        // a player.
        if (wrapper.loadFailed && playerConfig != null) {
            String msg = wrapper.loadErrorMessage + ",customState:" + customState;
            VideoEventLogger logger = (VideoEventLogger) playerConfig;
            PlaybackStats event = logger.currentEvent;
            if (event != null) {
                event.errorType = 1;
                if (!TextUtils.isEmpty(msg)) {
                    logger.currentEvent.errorMessage = msg;
                }
            }
        }
        // Null is returned only when every path failed. Callers must handle that.
        if (wrapper.player == null) {
            return null;
        }
        reportStartupLatency(wrapper);
        EventMarker marker = playerConfig;
        if (marker != null) {
            long now = System.currentTimeMillis();
            PlaybackStats evt = ((VideoEventLogger) marker).currentEvent;
            // startTime is set once per event. A later successful create does not move it.
            if (evt != null && evt.startTime <= 0L) {
                evt.startTime = now;
            }
        }
        return wrapper;
    }

    // 原生支持yv12
    public final void loadYv12RenderConfig() {
        PlayerTask.init();
        // The current pauseBuffer is the default, so a missing key keeps the previous value.
        pauseBuffer = PlayerTask.Holder.INSTANCE.getInt("native_yv12_render", pauseBuffer);
    }

    public final void releaseResources() {
        StrategyManager sz = StrategyManager.InstanceHolder.instance;
        String key = videoId;
        StrategyData cache = sz.state;
        if (!TextUtils.isEmpty(key)) {
            // Both maps are changed under the StrategyData monitor, so readers never see the key
            // in one map but not the other.
            synchronized (cache) {
                cache.taskOps.remove(key);
                cache.bufferDurations.remove(key);
            }
        }

        PlayerController vm = PlayerController.InstanceHolder.TraceLogger;
        String urlKey = playerKey;

        if (!TextUtils.isEmpty(urlKey)) {
            try {
                vm.mapLock.lock();
                ArrayList<VideoPlayer> players = vm.urlListMap.get(urlKey);
                if (players != null) {
                    players.remove(this);
                    players.size();
                    // When the last player for this URL key leaves, the map entry is removed. The
                    // statistics entry is removed too, but only if tracking is active, meaning
                    // lastUpdate and threshold are both positive.
                    if (players.size() == 0) {
                        vm.urlListMap.remove(urlKey);
                        StatsTracker ls = vm.statistics;
                        if (ls.lastUpdate > 0L && ls.threshold > 0L) {
                            ls.lock.lock();
                            if (ls.entries.containsKey(urlKey)) {
                                ls.entries.remove(urlKey);
                            }
                            ls.lock.unlock();
                        }
                    }
                }
            } finally {
                vm.mapLock.unlock();
            }
        }
        if (candidateUrls != null) {
            // Every candidate URL is taken off the idle task queue, whether or not it was the one
            // played.
            for (int i = 0; i < candidateUrls.size(); i++) {
                PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
                String url = candidateUrls.get(i);
                controller.taskQueueIdle.removeFirstMatch(url);
            }
        }
        clearTrackLists();
        extraParams2.clear();
    }

    public int resolveRenderMode() {
        // Before preparation the current position is used; after it, currentStrategy is.
        // onSeekComplete receives the same value that is returned.
        int targetMode = (prepared2 || isPrepared) ? currentStrategy : getCurrentPosition();
        onSeekComplete(targetMode);
        return targetMode;
    }

    /**
     * Returns -1 for codes not listed here, when the player is missing for codes 63 and 64, or
     * when a player call throws; the Throwable is swallowed.
     */
    public long queryStat(int code) {
        long result = -1L;
        MediaPlayer2 mp = mediaPlayer;
        try {
            switch (code) {
                case 63:
                    if (mp != null) {
                        result = mp.getLongOption(63, -1L);
                    }
                    break;
                case 64:
                    if (mp != null) {
                        result = mp.getLongOption(468, -1L);
                    }
                    break;
                default:
                    switch (code) {
                        case 81:
                            if (mp != null) {
                                result = mp.getLongOption(240, 0L);
                            }
                            break;
                        case 60:
                            // The player value is read once and reused while cachedPlayerValue is
                            // non-negative.
                            if (cachedPlayerValue < 0) {
                                cachedPlayerValue = mp.getLongOption(171, 0L);
                            }
                            result = cachedPlayerValue;
                            break;
                        case 61:
                            if (mp != null) {
                                result = mp.getLongOption(73, 0L);
                            }
                            break;
                        case 62:
                            if (mp != null) {
                                result = mp.getLongOption(72, 0L);
                            }
                            break;
                        default:
                            switch (code) {
                                case 461:
                                    result = contentLength;
                                    break;
                                case 614:
                                    result = startTimeMs;
                                    break;
                                case 615:
                                    result = endTime;
                                    break;
                                default:
                                    switch (code) {
                                        case 315:
                                            if (mp != null) {
                                                result = mp.getLongOption(46, 0L);
                                            }
                                            break;
                                    }
                                    break;
                            }
                    }
            }
        } catch (Throwable e) {
            e.toString();
        }
        return result;
    }


    /**
     * getUrl returns backupUrl while useBackup is set, so a host switch redirects every later read
     * of the URL.
     */
    public class UrlHolder {
        public String url;
        public String backupUrl;
        public boolean useBackup;

        public String getUrl() {
            if (useBackup) {
                return backupUrl;
            } else {
                return url;
            }
        }

        /**
         * Clears the backup flag so a newly set URL is not shadowed by a backup left from an
         * earlier host switch.
         */
        public void setUrl(String url) {
            this.url = url;
            this.useBackup = false;
        }
    }

    // Replaces the host of the current URL with the given one and reopens it with the original Host header.
    public void rewriteHost(String oldHost) {
        if (released) {
            return;
        }
        String oldUrl = "";
        if (playerConfig != null) {
            long eventTime = System.currentTimeMillis();
            PlaybackStats stats = ((VideoEventLogger) playerConfig).currentEvent;
            if (stats != null) {
                // Only the first host switch is timed; later calls keep the earlier timestamp.
                if (stats.hostSwitchTime <= 0) {
                    stats.hostSwitchTime = eventTime;
                    stats.hostSwitchState = 0;
                }
            }
        }

        // The original URL is left untouched; the rewritten form goes to backupUrl further down.
        String currentHost = Uri.parse(currentPlayUrl.url).getHost();
        if (!TextUtils.isEmpty(currentHost)) {
            // The current host is matched as a regular expression and only its first match is
            // replaced; on failure oldUrl stays empty and the original URL is reopened.
            try {
                oldUrl = currentPlayUrl.url.replaceFirst(currentHost, oldHost);
            } catch (Exception e) {
                e.toString();
            }
        }
        String typeHost = "";
        if (cacheTask != null) {
            // fromCache wins over fromServer; otherwise the label comes from the source type at
            // sourceIndex, and unlisted types leave it empty.
            if (cacheTask.fromCache) {
                typeHost = "FromCache";
            } else if (cacheTask.fromServer) {
                typeHost = "FromServer";
            } else {
                switch (cacheTask.sourceTypes[cacheTask.sourceIndex]) {
                    case 0:
                        typeHost = "local";
                        break;
                    case 1:
                        typeHost = "HTTP AL";
                        break;
                    case 2:
                        typeHost = "TT_HTTP";
                        break;
                }
            }
        }
        // Entries are keyed by the original URL, so repeated switches update one entry in place.
        SourceInfo sourceInfo = cacheEntries.get(currentPlayUrl.url);
        if (sourceInfo != null) {
            sourceInfo.url = oldHost;
            sourceInfo.ip = typeHost;
        } else {
            cacheEntries.put(currentPlayUrl.url,
                    new SourceInfo(
                            oldHost,
                            typeHost,
                            cacheTask.widthFlag ? 1 : 0,
                            cacheTask.heightFlag ? 1 : 0,
                            ""));
        }

        collectDnsInfo();
        applyUrl(currentPlayUrl.url);
        // One-shot flag: only the first switch after it is set records the replaced host.
        if (autoPlay2) {
            autoPlay2 = false;
            ((VideoEventLogger) playerConfig).urlAlt = currentHost;
        }
        VideoEventLogger logger = (VideoEventLogger) playerConfig;
        if (logger.eventBase != null && currentHost != null && !currentHost.isEmpty()) {
            Objects.requireNonNull(logger.eventBase);
        }

        // One-shot flag: the new host is logged as the backup only once per setting.
        if (needsUrlUpdate) {
            needsUrlUpdate = false;
            VideoEventLogger updateLogger = (VideoEventLogger) playerConfig;
            updateLogger.urlBackup = oldHost;
            if (updateLogger.eventBase != null) {
                updateLogger.eventBase.ipAddress = oldHost;
            }
        }

        VideoEventLogger protocolLogger = (VideoEventLogger) playerConfig;
        if (protocolLogger.eventBase != null && oldHost != null && !oldHost.isEmpty()) {
            protocolLogger.eventBase.protocol = oldHost;
        }

        // Rechecked so a released player is never reopened; the steps above only touch stats and
        // cache entries.
        if (released) {
            return;
        }

        if (!TextUtils.isEmpty(oldUrl)) {
            currentPlayUrl.backupUrl = oldUrl;
            currentPlayUrl.useBackup = true;

            // The Host header keeps the original host name while the connection goes to the
            // replacement. It stays in the shared headers map for later opens.
            if (!TextUtils.isEmpty(currentHost)) {
                String hostHeader = String.format(" %s", currentHost);
                headers.put("Host", hostHeader);
            }

            preparePlayer(currentPlayUrl.backupUrl, headers);
        } else {
            preparePlayer(currentPlayUrl.url, headers);
        }
    }

    public void resolvePlayUrl(MediaInfo model) {
        if (model == null) {
            handleError(new PlayerError(
                    "kTTVideoErrorDomainFetchingInfo", -9997, 0, "_parseIPAddress:VideoModel is empty"));
            return;
        }
        // A null model is reported even after release. A released player otherwise does nothing.
        if (released) return;

        // When initDrm fails, this method stops without raising an error of its own.
        if (drmType == 2 && apiVersion == 2 && !initDrm()) {
            return;
        }

        videoPlayId = model.getSessionId();
        if (mediaInfo != null) {
            String cache = mediaInfo.getCacheKey();
            // bashEnabled is only ever turned on in this method. It needs the "segment_base" cache
            // key and playbackMode 3.
            if (!TextUtils.isEmpty(cache) && cache.equals("segment_base")
                    && playbackMode == 3) {
                bashEnabled = true;
            }
        }

        abrConfig.mCallback = new SRStrategyCallback(this);
        SRStrategyConfig strategyConfig = new SRStrategyConfig();
        int formatBits = 0;
        // DASH sets 2 and MP4 sets 1, so a model offering both gives 3.
        if (model.supportsFormat(MediaInfo.StreamFormat.DASH)) formatBits |= 2;
        if (model.supportsFormat(MediaInfo.StreamFormat.MP4)) formatBits |= 1;
        strategyConfig.mCurrentVideoFormatType = formatBits;
        strategyConfig.mCurrentDuration = model.getIntOption(3);

        boolean hdrMatch = false;
        List<MediaInfo2> candidates = model.getSources();
        if (candidates != null && candidates.size() > 0) {
            for (MediaInfo2 m : candidates) {
                String desc = m.getStringValue(7);
                // The match ignores case, and the first source containing "hdr" ends the scan. A
                // null or empty source list leaves hdr false.
                if (desc != null && desc.toLowerCase().contains("hdr")) {
                    hdrMatch = true;
                    break;
                }
            }
        }
        strategyConfig.mIsHdr = hdrMatch;
        abrConfig.updateConfig(strategyConfig);

        // Resolution selection runs only until the first frame has been shown. After that,
        // currentResolution is kept as is.
        if (!hasFirstFrameShown) {
            // On this path a module is configured, run once through OooO, read back into
            // maxTimeMs, maxCacheBitrate and the three ratios, and then released. It is never
            // stored in abrAdapter.
            if (abrLevel > 0 && abrEnabledMode == 0) {
                model.getStringOption(2);
                EngineConfig.getInstance();
                EngineConfig.getInstance();
                DefaultABRModule module = new DefaultABRModule();
                AbrModuleController moduleController = new AbrModuleController(module);
                applyTrackInfo(moduleController, model);
                Resolution requested = this.requestedResolution;
                // With Auto or no requested resolution, key 22 receives -1. When the requested
                // resolution has no source, requestedBitrate and key 22 are left untouched.
                if (requested != Resolution.Auto && requested != null) {
                    MediaInfo2 requestedInfo = model.buildSource(requested, null, true);
                    if (requestedInfo != null) {
                        long bitrate = requestedInfo.getIntValue(3);
                        module.OooO0oO(22, bitrate);
                        requestedBitrate = bitrate;
                    }
                } else {
                    requestedBitrate = -1L;
                    module.OooO0oO(22, -1L);
                }
                Resolution startResolution = Resolution.valueOf(startResolutionValue);
                // The start lookup is skipped only when the start resolution is Undefine and
                // startQualityTag is empty. Otherwise the tag is passed under key 32.
                if (startResolution == Resolution.Undefine && TextUtils.isEmpty(startQualityTag)) {
                    startupBitrate = -1L;
                    module.OooO0oO(33, -1L);
                } else {
                    HashMap<Integer, String> startKeys = new HashMap<>();
                    startKeys.put(32, startQualityTag);
                    MediaInfo2 startInfo = model.buildSource(startResolution, startKeys, false);
                    if (startInfo != null) {
                        long bitrate = startInfo.getIntValue(3);
                        module.OooO0oO(33, bitrate);
                        startupBitrate = bitrate;
                    }
                }
                module.OooO0Oo(14, 1);
                module.OooOO0O(25, 0.0F);
                module.OooOO0O(23, 0.0F);
                module.OooOO0O(24, 0.0F);
                module.OooOO0O(27, 0.0F);
                module.OooOO0O(28, 0.0F);
                module.OooO0Oo(21, MelveRenWorkListener.getInstance().networkType);
                Boolean supported = abrConfig.mSRConfig.mEnableSR;
                // Key 39 is set to 1 only when supported is true and displayMode is 1. A null
                // supported value counts as false.
                module.OooO0Oo(39, (supported != null ? supported.booleanValue() : false) && displayMode == 1 ? 1 : 0);
                // The module keeps its default low-latency flag (40) and tuning parameters here, as
                // createAbrModule does: no setting of the player carries them.
                abrVersion = module.getVersion();
                ABRResult result = module.OooO(abrStrategy, 1);
                if (result != null) {
                    for (int i = 0; i < result.OooO00o.size(); i++) {
                        result.OooO00o(i);
                    }
                }
                abrStartTime = 0L;
                lastBitrate2 = 0L;
                maxTimeMs = module.OooO0OO(15, -1L);
                maxCacheBitrate = module.OooO0OO(44, -1L);
                maxRatio = module.OooO0O0(16, -1.0F);
                minRatio = module.OooO0O0(17, -1.0F);
                ratioThreshold = module.OooO0O0(18, -1.0F);
                model.getSources();
                module.release();
                abrConfig.mCurrentResolution = currentResolution;
            } else if (audioTrack2 > 0) {
                if (cacheLoader == null) {
                    cacheLoader = new ListenerWrapper(this);
                }
                StrategyManager.InstanceHolder.instance.isEnabled();
                MessageListener listener = cacheLoader.listener;
                if (listener != null) {
                    HashMap<String, String> handlerParam = new HashMap<>();
                    listener.onStart(model, handlerParam, 1, cacheLoader);
                    handlerParam.put("error_code", "-3");
                    handlerParam.put("error_desc", "strategy center not running");
                    listener.onStop(model, handlerParam, 1, cacheLoader);
                }
                currentResolution = selectResolution(model, currentResolution, resolutionIndex, null);
                ((VideoEventLogger) playerConfig).setOption(104, -3);
            } else {
                currentResolution = selectResolution(model, currentResolution, resolutionIndex, null);
            }
        }

        describeResolution(currentResolution);
        if (errorNames != null && errorNames.containsKey(32)) {
            errorNames.get(32);
        }

        // Pick the codec name from the advertised codec list, preferring bytevc2 over bytevc1.
        String[] sourceUrlList = model.getBackupUrls();
        if (sourceUrlList != null && sourceUrlList.length > 0) {
            // h264 is the default only when the list is non-empty. bytevc1 can still be overridden
            // by a later bytevc2. A null or empty list leaves cacheKey unchanged.
            cacheKey = "h264";
            for (String s : sourceUrlList) {
                if (TextUtils.isEmpty(s)) continue;
                if (s.equals("bytevc2")) {
                    cacheKey = "bytevc2";
                    break;
                }
                if (s.equals("bytevc1")) {
                    cacheKey = "bytevc1";
                }
            }
        }

        String[] urls = model.getUrls(currentResolution, errorNames);
        Resolution[] allRes = Resolution.getAllResolutions();

        String urlsLog = "alex show all urls:" + Arrays.toString(urls);
        logLongMessage(urlsLog);

        MediaInfo2 picked = model.buildSourceWithHeaders(currentResolution, errorNames);

        // lastBitrate2 is filled from the picked source only when abrLevel is 0 and the current
        // value is negative.
        if (abrLevel == 0 && picked != null && lastBitrate2 < 0) {
            lastBitrate2 = picked.getIntValue(3);
        }

        boolean mightUseCache = false;
        // fallbackUrl is set once and kept while it is non-empty.
        if (TextUtils.isEmpty(fallbackUrl)) {
            if (errorNames != null) {
                errorNames.get(32);
            }
            fallbackUrl = describeResolution(currentResolution);
        }

        // When isPreloadValid returns true, the chosen source is discarded, which forces the
        // search below to find another resolution.
        if (isPreloadValid(picked, model)) {
            picked = null;
            urls = null;
        }

        // Walk down through the resolutions, wrapping around, until one has usable URLs.
        if (allRes.length > 0) {
            // The last slot is the starting point when the current resolution does not appear in
            // the list.
            int startIdx = allRes.length - 1;
            for (int i = 0; i < allRes.length; ++i) {
                if (allRes[i].getIndex() == currentResolution.getIndex()) {
                    startIdx = i;
                    break;
                }
            }
            int iter = startIdx;
            // The search starts at the current resolution's slot and steps downward, wrapping past
            // index 0 to the end. It stops after one full cycle. With 5 entries starting at 2, it
            // visits 2, 1, 0, 4, 3. If no slot qualifies, urls can still be empty here and is
            // reported further down.
            while (urls == null || urls.length == 0) {
                Resolution r = allRes[iter];
                urls = model.getUrls(r, null);
                if (urls != null && urls.length != 0) {
                    picked = model.buildSourceWithHeaders(r, null);
                    if (!isPreloadValid(picked, model)) {
                        currentResolution = r;
                        break;
                    }
                    urls = null;
                    picked = null;
                    // This records that a resolution did have URLs but isPreloadValid rejected it.
                    // The failure below then reports -9959 instead of -9997.
                    mightUseCache = true;
                }
                // Adding the length before subtracting keeps the index non-negative, because
                // Java's % keeps the sign of the left operand. With 5 entries, index 0 steps to (0
                // + 5 - 1) % 5 = 4 instead of -1.
                iter = (iter + allRes.length - 1) % allRes.length;
                if (iter == startIdx) break;
            }
        }

        backupVideoModel = picked;
        ((VideoEventLogger) playerConfig).eventBase.setCurrentSource(describeResolution(currentResolution), "");
        subtitlePath = model.getStringOption(221);
        // The model's option takes precedence. The backup source's value is only a fallback.
        if (TextUtils.isEmpty(subtitlePath) && backupVideoModel != null) {
            subtitlePath = backupVideoModel.getStringValue(37);
        }

        audioCodec = model.getStringOption(235);
        if (TextUtils.isEmpty(audioCodec) && backupVideoModel != null) {
            audioCodec = backupVideoModel.getStringValue(43);
        }

        // The adapter is created once and reused on later calls.
        if (abrAdapter == null && abrEnabledMode > 0 && canPlayFormat(mediaInfo)) {
            abrAdapter = createAbrModule(model);
        }

        // retryCount 1 marks that the adapter's mode was set. Every other case records 0.
        if (abrAdapter != null && abrEnabledMode > 0 && canPlayFormat(mediaInfo)
                && autoRotate2 && isProxyRequired) {
            abrAdapter.setMode(adaptType, abrLevel2);
            ((VideoEventLogger) playerConfig).eventBase.retryCount = 1;
        } else {
            ((VideoEventLogger) playerConfig).eventBase.retryCount = 0;
        }

        VideoEventLogger eventLogger = (VideoEventLogger) playerConfig;
        PlaybackStats2 eventBase = eventLogger.eventBase;
        eventBase.endPos = codecType2;
        eventBase.startPos = 0;
        eventLogger.setOption(91, abrLevel);

        ArrayList<MediaInfo2> mediaList = new ArrayList<>();
        String cacheKeyMode = model.getCacheKey();
        Placeholder placeholder = new Placeholder();
        // segment_base after preparation lists the separate video (0) and audio (1) sources and
        // records value 15 of each in extraParams2. Every other case lists only the backup source.
        if (!prepared) {
            mediaList.add(backupVideoModel);
        } else if (!TextUtils.isEmpty(cacheKeyMode) && cacheKeyMode.equals("segment_base")) {
            MediaInfo2 vsrc = selectSource(currentResolution, 0, errorNames);
            MediaInfo2 asrc = selectSource(currentResolution, 1, errorNames);
            if (vsrc != null) {
                mediaList.add(vsrc);
                String mime = vsrc.getStringValue(15);
                if (mime != null) extraParams2.put("video", mime);
            }
            if (asrc != null) {
                mediaList.add(asrc);
                String mime = asrc.getStringValue(15);
                if (mime != null) extraParams2.put("audio", mime);
                asrc.getIntValue(3);
                audioStream = asrc;
            }
        } else {
            mediaList.add(backupVideoModel);
        }

        if (eventDispatcher.canPostToMainThread()) {
            eventDispatcher.postMessage(412, 0, 0, placeholder);
        }
        if (backupVideoModel != null) {
            cachedKey = backupVideoModel.getStringValue(18);
            currentUrl = backupVideoModel.getStringValue(32);
            ((VideoEventLogger) playerConfig).setStreamTag(currentUrl);
            // This swaps in the backup source's own URL list, so the urlIndex checks below run
            // against that list.
            if (bashEnabled && canPlayMedia(model)) {
                urls = backupVideoModel.getStringArrayValue(16);
                logLongMessage("alex enable bash show urls:" + Arrays.toString(urls));
            }
        }

        // currentResolution must have an entry in callbackIndexMap. A missing entry fails when the
        // value is unboxed.
        int urlIndex = callbackIndexMap.get(currentResolution).intValue();

        PlayerError playerError = null;
        // Error codes: -9959 means every resolution with URLs was rejected. -9997 means no
        // resolution had URLs. -9996 means urlIndex is past the end of the list. -9967 means the
        // entry at urlIndex is empty.
        if (urls == null || urls.length == 0) {
            if (mightUseCache) {
                playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9959, 0, null);
            } else {
                playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9997, 0, null);
            }
        } else if (urls.length <= urlIndex) {
            playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9996, 0, null);
        } else if (TextUtils.isEmpty(urls[urlIndex])) {
            playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9967, 0, null);
        }

        if (playerError != null) {
            handleError(playerError);
            return;
        }

        // Resolution through the proxy runs only when audioDelay is positive, the data loader is
        // running and drmType is not 2.
        if (audioDelay > 0 && DataLoader.INSTANCE.isRunning() && drmType != 2) {
            clearTrackLists();
            String extracted = resolveUrl(urls[urlIndex], null);
            logLongMessage("alex show _generatePlayUrl:" + extracted);
            if (TextUtils.isEmpty(extracted)) {
                handleError(new PlayerError("kTTVideoErrorDomainFetchingInfo", -9967, 0, null));
                return;
            }

            if (encryptEnabled2) {
                DataLoader.INSTANCE.registerMedia(model.toJson(), model.getLongOption(216));
            }

            ArrayList<MediaInfo2> seq = new ArrayList<>();
            if (model.supportsFormat(MediaInfo.StreamFormat.DASH)) {
                if (extracted.startsWith("mem://bash") && model.isPreload()) {
                    seq.addAll(model.getSources());
                }
            } else if (model.supportsFormat(MediaInfo.StreamFormat.HLS)) {
                if (extracted.startsWith("mem://hls") && model.isPreload()) {
                    seq.addAll(model.getSources());
                }
            } else if (extracted.startsWith("mem://bash") && model.isPreload()) {
                seq.addAll(model.getSources());
            } else {
                seq.add(backupVideoModel);
            }

            String resultUrl = null;
            for (MediaInfo2 m : seq) {
                // A release during the loop ends the method without opening anything.
                if (released) return;
                if (m == null) continue;

                String preCacheKey = m.fileHash;
                String itag = m.getStringValue(5);
                String authKey = model.getStringOption(2);
                String baseUrl = m.getStringValue(15);
                String[] av = m.getStringArrayValue(16);
                if (av == null || av.length <= 0) continue;
                // The P2P parameters are added to a copy, so the original av entries remain
                // available as search strings for the replacement below.
                String[] p2pUrls = addP2pParam(av.clone(), authKey);
                if (isAttached) {
                    for (int k = 0; k < p2pUrls.length; ++k) {
                        p2pUrls[k] = UrlUtils.normalizeUrl(p2pUrls[k]);
                    }
                }
                String pick = pickPlayUrl(baseUrl, authKey, gain, p2pUrls,
                        currentResolution, itag, m, null, preCacheKey);
                if (!cacheKeys.contains(baseUrl)) cacheKeys.add(baseUrl);
                if (TextUtils.isEmpty(pick)) continue;

                if (extracted.startsWith("mem://bash") || extracted.startsWith("mem://hls")) {
                    int type = m.mediaType;
                    if (type == 0) {
                        // Video sources (type 0) are keyed by resolution. Audio sources (type 1)
                        // are keyed by bitrate, taken from value 3.
                        definitionUrls.put(m.format, pick);
                    } else if (type == 1) {
                        errorMessages.put(m.getIntValue(3), pick);
                    }
                    for (String s : av) {
                        if (s == null) continue;
                        extracted = extracted.replace(s, pick);
                    }
                    resultUrl = extracted;
                } else {
                    resultUrl = pick;
                }
            }

            // If no source produced a URL, control continues to the direct open of urls[urlIndex].
            if (!TextUtils.isEmpty(resultUrl)) {
                String toLog = "alex show proxyUrl:" + resultUrl;
                logLongMessage(toLog);
                currentPlayUrl.setUrl(resultUrl);
                String displayedUrl = resultUrl.startsWith("mem://bash")
                        ? definitionUrls.get(currentResolution) : resultUrl;
                ((VideoEventLogger) playerConfig).urlFallback = displayedUrl;
                HashMap<String, String> h = headers;
                // h is the same map object as headers, so removing Host here also affects every
                // later use of headers.
                h.remove("Host");
                preparePlayer(resultUrl, h);
                return;
            }
        }

        describeResolution(currentResolution);
        TextUtils.join(",", urls);
        if (errorCode == 0 && backupVideoModel != null) {
            errorCode = backupVideoModel.getIntValue(13);
        }

        currentPlayUrl.setUrl(urls[urlIndex]);
        String hostURL = currentPlayUrl.url;
        if (hostURL == null) {
            handleError(new PlayerError("kTTVideoErrorDomainFetchingInfo", -9967, 0, "mURLInfo.hostURL is empty"));
            return;
        }

        // URL index 0 is labelled "main". Any other index is labelled "backup".
        String addrName = urlIndex == 0 ? "main" : "backup";
        cacheEntries.put(hostURL,
                new SourceInfo("", "", frameSkip ? 1 : 0,
                        encryptEnabled2 ? 1 : 0, addrName));
        collectDnsInfo();

        // The DRM path always returns here. Result -1001 maps to -9937 and -1 maps to -9934. Any
        // other result ends the method without opening a URL in this method. backupVideoModel must
        // be non-null on this path.
        if (drmType == 2 && apiVersion == 2 && drmHandler != null) {
            String tokenStr = backupVideoModel.getStringValue(36);
            int r = drmHandler.processToken(-1, videoId, tokenStr);
            if (r == -1001) {
                handleError(new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9937, 0, null));
            } else if (r == -1) {
                handleError(new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9934, 0, null));
            }
            return;
        }

        // When useLocalDns(false) is true, the URL is opened with the stored headers. Otherwise
        // openConnection is used.
        if (useLocalDns(false)) {
            preparePlayer(currentPlayUrl.url, headers);
        } else {
            openConnection(currentPlayUrl.url);
        }
    }

    /**
     * Holds the player only weakly so the ABR strategy does not keep a destroyed player alive. It
     * returns -1 when the player is gone, has no ABR controller, or the controller has no predict
     * result.
     */
    public static class AbrStrategyBridge extends ABRStrategy {
        public final WeakReference<VideoPlayer> playerRef;

        public AbrStrategyBridge(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public int probeBitrate(int segmentIndex) {
            VideoPlayer player = playerRef.get();
            if (player != null) {
                AbrController abrController = player.abrAdapter;
                if (abrController != null) {
                    ABRResult result = abrController.getResult();
                    if (result != null && result.OooO00o.size() > 0) {
                        Object pick = Objects.requireNonNull(result.OooO00o(0));
                        // Each pick is a stream's field map, as the ABR controller hands them to the module.
                        Object value = pick instanceof Map ? ((Map<?, ?>) pick).get("bitrate") : null;
                        int bitrate = value instanceof Number ? ((Number) value).intValue() : -1;
                        String message = "[ABR] predict next segment bitrate:" + bitrate + "bps, this:" + player;
                        return bitrate;
                    }
                }
            }
            return -1;
        }
    }

    public void play() {
        if (playHandler == null) {
            playHandler = new MessageHandler(this, UrlUtils.getLooper());
        }
        isPlayWhenReady = true;
        needsRestart = false;
        isStopped2 = false;
        resumeCount = 0;
        MediaInfo info = this.mediaInfo;
        if (info != null) {
            if (info instanceof SourceResult) {
                // The fetch listener is not needed once playback starts.
                ((SourceResult) info).setCallback(null);
            }
        }
        // The resume report is sent once and then consumed.
        if (pendingResumeReport) {
            ((VideoEventLogger) eventMarker).setOption(14, 1);
            pendingResumeReport = false;
        }
        // Passes true if a start was requested, a start position is set, or the player is already
        // prepared. For example, startPosition 1500 with nothing prepared still passes true.
        play(startRequested || startPosition > 0L || prepared);
        pendingPlay = false;
    }

    public void pause() {
        isPlayWhenReady = false;
        VideoEventLogger logger = (VideoEventLogger) this.eventMarker;
        InfoSource source = logger.infoSource;
        // Falls back to -1 when the logger has no info source.
        int position = source != null ? ((PlayerInfoProvider) source).getIntStat(67) : -1;
        HashMap<String, Object> event = new HashMap<>();
        // The pause event and its timestamp are recorded before any state change, so pauses made
        // before preparation are logged as well.
        long currentTimeMillis = System.currentTimeMillis();
        event.put("p", position);
        event.put("t", currentTimeMillis);
        CommonUtils.addEvent(event, logger.eventList);
        if (logger.statsEnabled) {
            PlaybackStats stats = logger.playbackStats;
            stats.record.pauseTimes.add(Long.valueOf(currentTimeMillis));
        }
        // Not prepared yet: remember the pause and apply it once the player is ready
        if (!prepared) {
            pauseRequested = true;
            setVideoMode(2);
        } else {
            MediaPlayer2 player = this.mediaPlayer;
            if (player != null) {
                player.pause();
                setVideoMode(2);
                setPlayerState(2, -1);
            }
            // ABR is stopped only on the prepared path.
            AbrController abrController = this.abrAdapter;
            if (abrController != null) {
                abrController.stop();
                ((VideoEventLogger) this.eventMarker).setAbrLevel(0);
            }
        }
        SystemClock.elapsedRealtime();
        BluetoothHelper helper = this.bluetoothHelper;
        if (helper != null) {
            helper.onPause();
        }
        VideoSurface surface = this.videoSurface;
        if (surface != null) {
            surface.applyOption(33, 0);
        }
    }

    /**
     * Teardown order: the registry entry is removed on a background thread keyed by createTime,
     * playback is stopped, the render surface is released, and only then the player and ABR
     * controller.
     */
    public void destroy() {
        BackgroundExecutor.execute(new ResourceCache.EntryRemover(createTime));
        isPlayWhenReady = false;
        stop(false, 1);
        releaseVideoSurface();
        MediaPlayer2 player = mediaPlayer;

        if (player != null) {
            try {
                player.release();
            } catch (Exception exception) {
                // release failures are ignored; the reference is dropped anyway
            } finally {
                // Cleared in finally so the reference is dropped even when release throws.
                // applySurface below therefore always runs with mediaPlayer already null.
                mediaPlayer = null;
            }

            applySurface();
        }

        AbrController abrController = abrAdapter;
        if (abrController != null) {
            abrController.release();
            abrAdapter = null;
        }

        releaseAllResources();
    }

    /**
     * Shared teardown for destroy. Per-player references are cleared here, and the dispatcher is
     * shut down last so that anything it wakes sees the released state.
     */
    public void releaseAllResources() {
        Context context = appContext;
        try {
            BroadcastReceiver receiver = NetworkUtils.networkReceiver;
            // The registered flag and the receiver are static and shared by every player. Checking
            // and clearing the flag under the receiver's monitor lets only one player unregister
            // it.
            synchronized (receiver) {
                if (NetworkUtils.receiverRegistered && context != null) {
                    NetworkUtils.receiverRegistered = false;
                    context.getApplicationContext().unregisterReceiver(receiver);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        releaseFetcher();

        BluetoothHelper bluetoothHelper = this.bluetoothHelper;
        if (bluetoothHelper != null) {
            AudioRouteManager audioRouteManager = bluetoothHelper.routeManager;
            AudioRouteManager.RouteListener listener = bluetoothHelper.routeListener;
            // The listener is not removed here; a dequeue task is posted to the route manager's
            // handler.
            AudioRouteManager.runOnHandler(
                    audioRouteManager.handler, new DequeueTask(audioRouteManager, listener));
        }

        contextHolder = null;
        audioProcessor = null;
        timeSource = null;
        liveStream = false;
        recordedUrl = null;
        openReason = 0;

        releaseResources();

        DrmProxy drm = drmHandler;
        if (drm != null) {
            // The proxy class is looked up by name once and cached in proxyClass. Any reflection
            // failure is swallowed, and drmHandler is dropped whether or not release succeeded.
            if (drm.proxyInstance != null) {
                try {
                    if (drm.proxyClass == null) {
                        drm.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                    }
                    drm.proxyClass.getDeclaredMethod("release").invoke(drm.proxyInstance);
                    drm.proxyInstance = null;
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                        | InvocationTargetException exception) {
                    exception.getLocalizedMessage();
                }
            }
            drmHandler = null;
        }

        playState = 5;

        // Wake every waiting thread and shut down the dispatcher's looper
        MessageDispatcher messageDispatcher = this.messageDispatcher;
        // With no lock, no waiter is signalled and the handler is left in place.
        Lock lock = messageDispatcher.engineLock;
        if (lock != null) {
            lock.lock();
            List<Condition> conditions = messageDispatcher.conditions;
            if (conditions != null && !conditions.isEmpty()) {
                for (int i = 0; i < messageDispatcher.conditions.size(); i++) {
                    messageDispatcher.conditions.get(i).signalAll();
                }
                messageDispatcher.conditions.clear();
            }
            Handler dispatcherHandler = messageDispatcher.engineHandler;
            if (dispatcherHandler != null) {
                dispatcherHandler.removeCallbacksAndMessages(null);
                // The engine looper runs on the dispatcher's own "engineMsgLooper" thread, which
                // no other handler shares, so it is quit with the player.
                Looper looper = messageDispatcher.engineHandler.getLooper();
                looper.quit();
                messageDispatcher.engineHandler = null;
            }
            messageDispatcher.engineLock.unlock();
        }
    }

    /**
     * A full reset happens only when a non-null source differs from the current one. The
     * assignments after the if block run on every call, including with null or the same source.
     */
    public void setDataSource(String dataSource) {
        if (dataSource != null && !dataSource.equals(this.dataSource)) {
            resetState();
            playState = 0;
            needResolve = true;
            needsUrlUpdate = true;
            autoPlay2 = true;
            isStopped2 = false;
            currentStrategy = 0;
            playUrl = null;
        }

        autoRotate = false;
        disableFapi = true;
        this.dataSource = dataSource;
        pendingSource = dataSource;
        bufferStartTime = 0L;

        Resolution resolution = Resolution.Undefine;
        currentResolution = resolution;

        String description = describeResolution(resolution);
        ((VideoEventLogger) eventMarker).eventBase.setCurrentSource(description, "");
        ((VideoEventLogger) eventMarker).setSourceType(1, "");

        // The secure flag is passed on to the logger as 0 or 1.
        int secure = isSecure ? 1 : 0;

        ((VideoEventLogger) eventMarker).setOption(51, secure);
    }

    public void applyPlayState(boolean isRetrying, int reason) {
        MediaPlayer2 player = mediaPlayer;

        asyncInitMode = isRetrying ? 1 : 0;
        // retryCount is -1 whenever mediaInfo is set, otherwise the given reason. With no
        // mediaInfo and reason 3, retryCount is 3.
        retryCount = mediaInfo != null ? -1 : reason;

        // The two options are pushed to the player and logger only when errorCount is exactly 1.
        if (player != null && errorCount == 1) {
            int asyncVal = isRetrying ? 1 : 0;

            player.setIntOption(181, asyncVal);
            player.setIntOption(182, retryCount);
            VideoEventLogger logger = (VideoEventLogger) eventMarker;
            logger.asyncInitMode = asyncInitMode;
            logger.retryCount = retryCount;
        }
    }

    /**
     * Does nothing unless the first url is non-empty. It builds {"vid": videoId or fileHash,
     * "infos": [{"urls": ..., "file_hash": ...}]}; urlInfoJson is null if building the JSON fails.
     */
    public void setDirectUrls(String[] urls, String fileHash, String videoId) {
        if (urls != null && urls.length != 0 && !TextUtils.isEmpty(urls[0])) {
            String json;
            try {
                HashMap<String, Object> root = new HashMap<>();
                ArrayList<Object> infos = new ArrayList<>();
                HashMap<String, Object> info = new HashMap<>();
                info.put("urls", urls);
                info.put("file_hash", fileHash);
                infos.add(info);
                root.put("vid", TextUtils.isEmpty(videoId) ? fileHash : videoId);
                root.put("infos", infos);
                json = new JSONObject(root).toString();
            } catch (Throwable throwable) {
                throwable.toString();
                json = null;
            }
            urlInfoJson = json;
            // Hash-based selection needs a non-empty hash and a non-zero hashSelectMode. Otherwise
            // the first url is used as is.
            if (!TextUtils.isEmpty(fileHash) && hashSelectMode != 0) {
                clearTrackLists();
                String selectedUrl = pickPlayUrl(fileHash, videoId, expireTime, urls, Resolution.Undefine,
                        decryptKey, null, null, null);
                // cacheKeys keeps each hash once.
                if (!cacheKeys.contains(fileHash)) {
                    cacheKeys.add(fileHash);
                }
                // When nothing is picked, the first url is used without the validity check below.
                if (TextUtils.isEmpty(selectedUrl)) {
                    setDataSource(urls[0]);
                } else {
                    this.videoId = videoId;
                    if (urlValidateMode == 1) {
                        // At least one of the direct urls has to be a valid url
                        boolean hasValidUrl = false;
                        for (String url : urls) {
                            if (URLUtil.isValidUrl(url)) {
                                hasValidUrl = true;
                                break;
                            }
                        }
                        if (!hasValidUrl) {
                            handleError(new PlayerError("kTTVideoErrorDomainVideoOwnPlayer", -9966, 0,
                                    "Direct url is invalid url."));
                            // Returning here skips the secure key registration and leaves videoId
                            // unset from the trailing assignment.
                            return;
                        }
                    }
                    setDataSource(selectedUrl);
                }
                EventMarker marker = this.eventMarker;
                if (marker != null) {
                    ((VideoEventLogger) marker).playUrl = selectedUrl;
                }
            } else {
                setDataSource(urls[0]);
            }
            if (isSecure) {
                // The key source is chosen in this order: videoId, then the rk parameter, then
                // fileHash.
                String keySource = fileHash;
                if (!TextUtils.isEmpty(videoId)) {
                    keySource = videoId;
                } else {
                    // Fall back to the "rk" query parameter of the first url
                    String rk = null;
                    String firstUrl = urls[0];
                    if (!TextUtils.isEmpty(firstUrl)) {
                        int start = firstUrl.indexOf("?rk=");
                        int end = firstUrl.indexOf("&k=");
                        if (start != -1 && end != -1) {
                            start += 4;
                            rk = firstUrl.substring(start, end);
                        }
                    }
                    if (!TextUtils.isEmpty(rk)) {
                        keySource = rk;
                    }
                }
                UrlKeyRegistry registry = UrlKeyRegistry.Holder.INSTANCE;
                if (!TextUtils.isEmpty(keySource)) {
                    registry.addKey(keySource);
                }
                EventMarker marker = this.eventMarker;
                if (marker != null) {
                    ((VideoEventLogger) marker).setStringOption(53, keySource);
                }
            }
            // Set on every path that gets past the url check, including the fallback paths.
            this.videoId = videoId;
        }
    }

    /**
     * Like setDataSource, this resets only when a non-null id differs from the current one. In
     * addition it clears autoPlay, and it always clears cacheEntries.
     */
    public void setVideoId(String videoId) {
        if (videoId != null && !videoId.equals(this.videoId)) {
            resetState();
            autoPlay = false;
            needResolve = true;
            needsUrlUpdate = true;
            autoPlay2 = true;
            playState = 0;
            isStopped2 = false;
            currentStrategy = 0;
            playUrl = null;
        }

        autoRotate = false;
        this.videoId = videoId;
        bufferStartTime = 0L;

        ((VideoEventLogger) eventMarker).setSourceType(5, videoId);
        cacheEntries.clear();
    }

    /**
     * Nothing happens without a player. A null surface detaches output. Mode 1 uses the given
     * surface directly, and any other mode prefers videoSurface when one exists.
     */
    public void setSurface(Surface surface, int mode) {
        MediaPlayer2 player = mediaPlayer;
        if (player != null) {
            if (surface == null) {
                player.setSurface(null);
                return;
            }

            if (mode == 1) {
                player.setSurface(surface);
                return;
            }

            VideoSurface vSurface = videoSurface;
            if (vSurface != null) {
                player.setSurface(vSurface);
            } else {
                player.setSurface(surface);
            }
        }
    }

    /**
     * Hands the render surface to the player (directly, as in mode 1) and remembers which
     * texture surface is bound, so that it is bound again only when the id changes.
     */
    public final void bindVideoSurface(VideoSurface surface) {
        setSurface(surface, 1);
        lastTextureSurfaceId = textureSurfaceId;
    }

    /**
     * Stores an integer option under its key and forwards it to the native player,
     * the event logger, the video surface or the ABR module where the key calls for it.
     */
    public void setPlayerOption(int optionId, int value) {
        // Most cases store the value first and forward it only when mediaPlayer is non-null. A
        // value set before the player exists stays in its field; this method never resends it.
        switch (optionId) {
            case 11: {
                option11 = value;
                appliedOptions.add(optionId);
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(81, value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(24, value);
                break;
            }
            case 12: {
                // When global int setting 12 is 200, the value becomes 0 before it is stored,
                // forwarded and logged, so option12 and the logger see 0, not the caller's value.
                if (GlobalSettings.getInstance().getIntValue(12) == 200) {
                    value = 0;
                }
                option12 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    // The native side takes the value scaled by 1,000,000; 3 is sent as 3,000,000.
                    // Above 2147 the int product no longer fits and wraps negative.
                    player.setIntOption(9, 1000000 * value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(25, value);
                break;
            }
            case 100: {
                option100 = value != 0;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    // the native player takes the inverted flag
                    player.setIntOption(196, option100 ? 0 : 1);
                }
                break;
            }
            case 101:
                option101 = value;
                break;
            case 110:
                option110 = value;
                break;
            case 111:
                option111 = value == 1;
                break;
            case 117:
                ListenerRegistry.setIntSetting(4, value);
                break;
            case 118: {
                option118 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(86, value);
                }
                break;
            }
            case 160:
                option160 = value;
                break;
            case 161:
                option161 = value;
                break;
            case 183: {
                option183 = value;
                MediaPlayer2 player = this.mediaPlayer;
                // Only a value of 0 reaches the player; any other value is stored but not
                // forwarded.
                if (player != null && value == 0) {
                    player.setIntOption(183, value);
                }
                break;
            }
            case 184: {
                option184 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(197, value);
                }
                break;
            }
            case 0: {
                option0 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(24, value);
                }
                break;
            }
            case 1: {
                option1 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(37, value);
                }
                break;
            }
            case 2: {
                option2 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(38, value);
                }
                break;
            }
            case 3:
                option3 = value;
                ListenerRegistry.setIntSetting(11, value);
                break;
            case 4: {
                option4 = value;
                // With a videoSurface present, the option goes to the surface and the player is
                // not notified; the player gets event 36 only when there is no surface.
                if (this.videoSurface != null) {
                    setScaleMode(value);
                    break;
                }
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(36, value);
                }
                break;
            }
            case 5: {
                option5 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(56, value);
                }
                break;
            }
            // The marker 1000 is recorded whatever the value. A zero value leaves codecName as it
            // was, so this case can set the name but never clear it.
            case 6:
                appliedOptions.add(1000);
                if (value != 0) {
                    codecName = "bytevc1";
                }
                break;
            case 7: {
                // Records that option 7 was set explicitly, which a default 0 in option7 cannot
                // show. Case 31 sends the same event 59 but touches neither field.
                option7Set = true;
                MediaPlayer2 player = this.mediaPlayer;
                option7 = value;
                appliedOptions.add(optionId);
                if (player != null) {
                    player.setIntOption(59, value);
                }
                break;
            }
            case 255: {
                option255 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(255, value);
                }
                break;
            }
            case 256: {
                option256 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(989, value);
                }
                break;
            }
            case 301:
                option301 = value;
                GlobalSettings.getInstance().applyValue(option301);
                break;
            case 302:
                option302 = value;
                break;
            case 370: {
                option370 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(370, value);
                }
                break;
            }
            case 371: {
                option371 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(827, value);
                }
                break;
            }
            case 9: {
                option9 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(67, value);
                }
                break;
            }
            case 16: {
                option16 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(83, value);
                }
                break;
            }
            case 17:
                // The boolean cases differ. Here only exactly 1 means true, so 2 or -1 give false;
                // cases 85, 100, 519, 520, 558 and 612 treat any nonzero as true, and case 450
                // treats only positive values as true.
                option17 = value == 1;
                break;
            case 18:
                option18 = value == 1;
                break;
            case 19:
                option19 = value;
                break;
            case 20: {
                option20 = value;
                ((VideoEventLogger) this.playerConfig).setLongValueMemory(value);
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(133, value);
                }
                break;
            }
            case 21:
                // Only value 1 enables monitoring, taking the shared PlayerMonitor and registering
                // appContext. Any other value clears option21 but keeps playerMonitor and the
                // registration, so cases 22 and 23 still reach the monitor.
                if (value == 1) {
                    option21 = true;
                    this.playerMonitor = PlayerMonitor.getInstance();
                    MonitorRegistry.register(appContext);
                    break;
                }
                option21 = false;
                break;
            case 22: {
                // Dropped when option 21 has never been set to 1, because playerMonitor is only
                // assigned there.
                PlayerMonitor monitor = this.playerMonitor;
                if (monitor != null) {
                    monitor.setPrimaryValue(value);
                }
                break;
            }
            case 23: {
                PlayerMonitor monitor = this.playerMonitor;
                if (monitor != null) {
                    monitor.setSecondaryValue(value);
                }
                break;
            }
            case 24: {
                option24 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(137, value);
                }
                break;
            }
            case 25: {
                option25 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(138, value);
                }
                break;
            }
            case 26: {
                option26 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(154, value);
                }
                break;
            }
            case 27:
                option27 = value;
                break;
            case 28:
                targetFps = value;
                break;
            case 29:
            // Options 29 and 494 share this path and the option29 field. A positive value builds
            // the ABR module from mediaInfo on first use and starts it. Zero or negative stops it
            // but keeps the instance for later reuse.
            case 494: {
                option29 = value;
                if (value > 0) {
                    if (this.abrAdapter == null) {
                        // Creation can fail; the null check on the next step then skips setMode
                        // and the log update, while the player below is still notified.
                        this.abrAdapter = createAbrModule(mediaInfo);
                    }
                    if (this.abrAdapter != null && canPlayFormat(mediaInfo)) {
                        // Reads the static adaptType and option500 as they are now. Options 500
                        // and 521 only affect the mode if they are set before this call.
                        this.abrAdapter.setMode(adaptType, option500);
                        ((VideoEventLogger) this.playerConfig).setAbrLevel(1);
                    }
                } else {
                    // Disabling when no module was ever built does nothing here apart from
                    // notifying the player below.
                    AbrController controller = this.abrAdapter;
                    if (controller != null) {
                        controller.stop();
                        ((VideoEventLogger) this.playerConfig).setAbrLevel(0);
                    }
                }
                // The player gets the raw value in both branches, whether or not the ABR module
                // exists or accepted the format.
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(172, value);
                }
                break;
            }
            case 85:
                option85 = value != 0;
                break;
            case 120: {
                option120 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(90, value);
                }
                break;
            }
            case 250: {
                option250 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(250, value);
                }
                break;
            }
            case 358: {
                option358 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(358, value);
                }
                break;
            }
            case 400:
                option400 = value == 1;
                break;
            case 401:
                option401 = value;
                break;
            case 402:
                option402 = value;
                break;
            case 403:
                option403 = value == 1;
                break;
            case 410:
                option410 = value == 1;
                break;
            case 411:
                ListenerRegistry.setIntSetting(24, value);
                break;
            case 414:
            // Both ids are accepted and deliberately do nothing, the same outcome as the default
            // branch.
            case 470:
                break;
            case 415: {
                option415 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(94, value);
                }
                break;
            }
            case 417: {
                option417 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(185, value);
                }
                break;
            }
            case 418:
                option418 = value;
                break;
            case 419:
                option419 = value;
                break;
            case 420:
                option420 = value;
                break;
            case 421:
                option421 = value;
                break;
            case 422:
                option422 = value;
                break;
            case 423:
                option423 = value;
                break;
            case 424:
                option424 = value;
                break;
            case 425:
                option425 = value;
                break;
            case 427:
                option427 = value == 1;
                break;
            case 430: {
                option430 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(378, value);
                }
                break;
            }
            case 431:
                option431 = value;
                break;
            case 432:
                // Shares marker 1000 and the codecName field with case 6. The last nonzero call of
                // either decides the name, and zero never resets it.
                appliedOptions.add(1000);
                if (value != 0) {
                    codecName = "bytevc2";
                }
                break;
            case 450:
                option450 = value > 0;
                break;
            case 460: {
                option460 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(252, value);
                }
                // option460 was just assigned, so the logger receives the same value the player
                // got.
                EventMarker logger = this.playerConfig;
                int current = option460;
                ((VideoEventLogger) logger).setOption(32, current);
                break;
            }
            case 471:
                option471 = value;
                break;
            case 473:
                option473 = value;
                break;
            case 474:
                option474 = value;
                break;
            case 475:
                option475 = value;
                break;
            case 476: {
                option476 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(256, value);
                }
                break;
            }
            case 478:
                option478 = value;
                break;
            case 479: {
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(10, value);
                }
                break;
            }
            case 480: {
                option480 = value;
                option480Time = System.currentTimeMillis();
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(261, value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(45, value);
                ((VideoEventLogger) this.playerConfig).setOption(11, value);
                // When isPlaybackReady() holds, surface parameter 33 is set to 1 whatever the
                // value, and the rest is skipped. Otherwise the parameter is set to 0 only when
                // the value is 1 and a surface exists; other values leave the surface alone.
                if (isPlaybackReady()) {
                    this.videoSurface.applyOption(33, 1);
                    break;
                }
                VideoSurface currentSurface = this.videoSurface;
                if (currentSurface != null && value == 1) {
                    currentSurface.applyOption(33, 0);
                }
                break;
            }
            case 481: {
                option481 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(263, value);
                }
                break;
            }
            case 482: {
                option482 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(276, value);
                }
                break;
            }
            case 483:
                option483 = value;
                break;
            case 484: {
                option484 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(278, value);
                }
                break;
            }
            case 485: {
                option485 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(279, value);
                }
                break;
            }
            case 486:
                option486 = value;
                break;
            case 487:
                option487 = value;
                break;
            case 488: {
                option488 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(401, value);
                }
                break;
            }
            case 489:
                option489 = value;
                break;
            case 490: {
                option490 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(285, value);
                }
                break;
            }
            case 491: {
                // Zero or negative values are ignored completely: option491 keeps its previous
                // value and the player is not told.
                if (value <= 0) {
                    break;
                }
                option491 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(286, value);
                }
                break;
            }
            case 492:
                option492 = value > 0;
                break;
            case 493:
                option493 = value == 1;
                break;
            case 495:
                option495 = value;
                break;
            case 496:
                option496 = value;
                break;
            case 497:
                // The int arrives in thousandths; 1500 becomes 1.5f and 250 becomes 0.25f.
                option497 = value / 1000.0F;
                break;
            case 498: {
                option498 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(146, value);
                }
                break;
            }
            case 499: {
                option499 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(613, value);
                }
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(48, value);
                }
                break;
            }
            case 500:
                option500 = value;
                break;
            case 501:
                option501 = value;
                break;
            case 502:
                option502 = value;
                break;
            case 503:
                option503 = value;
                break;
            case 504:
                option504 = value;
                // AbrSettings is called statically for 504, 505 and 506, so these levels apply
                // beyond this instance, while the fields only keep a local copy.
                AbrSettings.setMinLevel(value);
                break;
            case 505:
                option505 = value;
                AbrSettings.setCurrentLevel(value);
                break;
            case 506:
                option506 = value;
                AbrSettings.setMaxLevel(value);
                break;
            case 508: {
                option508 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(292, value);
                }
                break;
            }
            case 509: {
                option509 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(293, value);
                }
                break;
            }
            case 510: {
                option510 = value;
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(46, value);
                }
                break;
            }
            case 511:
                option511 = value;
                break;
            case 512: {
                option512 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(751, value);
                }
                break;
            }
            case 515: {
                option515 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(515, value);
                }
                break;
            }
            case 516: {
                option516 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(297, value);
                }
                break;
            }
            case 517:
                option517 = value;
                break;
            case 518:
                option518 = value;
                break;
            case 519:
                option519 = value != 0;
                break;
            case 520:
                option520 = value != 0;
                break;
            case 521:
                option521 = value;
                // Checked against option29 at call time, so sending 521 after 29 leaves adaptType
                // alone. Once set to 4, nothing here sets it back, and it changes the mode for
                // every player in the process.
                if (value > 0 && option29 == 0) {
                    adaptType = 4;
                }
                break;
            case 522:
                ((VideoEventLogger) this.playerConfig).setOption(18, value);
                break;
            case 523:
                // Static field, so this limit changes for every VideoPlayer. The logger cast has
                // no null check.
                targetFpsLimit = value;
                ((VideoEventLogger) this.playerConfig).setOption(19, value);
                break;
            case 525:
                option525 = value;
                break;
            case 530: {
                option530 = value;
                MediaPlayer2 player = this.mediaPlayer;
                // Needs both the player and the logger; without either, the value is only stored
                // and the logger's refresh is skipped.
                if (player != null && this.playerConfig != null) {
                    player.setIntOption(619, value);
                    ((VideoEventLogger) this.playerConfig).refreshOptions();
                }
                break;
            }
            case 533: {
                option533 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(618, value);
                }
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(49, value);
                }
                break;
            }
            case 534: {
                option534 = value;
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(47, value);
                }
                break;
            }
            case 536:
                option536 = value;
                break;
            case 537:
                option537 = value;
                break;
            case 541:
                option541 = value;
                break;
            case 542:
                option542 = value;
                break;
            case 543: {
                option543 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(542, value);
                }
                break;
            }
            case 544:
                option544 = value;
                break;
            case 548:
                option548 = value;
                break;
            case 550: {
                option550 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(550, value);
                }
                break;
            }
            case 551: {
                option551 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(551, value);
                }
                break;
            }
            case 552: {
                option552 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(552, value);
                }
                break;
            }
            case 557: {
                option557 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(557, value);
                }
                break;
            }
            case 558:
                option558 = value != 0;
                break;
            case 559: {
                option559 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(558, value);
                }
                break;
            }
            case 560: {
                playerOption560 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(559, value);
                }
                break;
            }
            case 561:
                option561 = value;
                break;
            case 562: {
                option562 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(561, value);
                }
                break;
            }
            case 563: {
                option563 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(562, value);
                }
                break;
            }
            case 564:
                option564 = value;
                break;
            case 565:
                option565 = value;
                break;
            case 566: {
                option566 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(565, value);
                }
                break;
            }
            case 567:
                option567 = value;
                break;
            case 568: {
                option568 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(853, value);
                }
                break;
            }
            case 569: {
                option569 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(854, value);
                }
                break;
            }
            case 570: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(568, value);
                }
                break;
            }
            case 571:
                option571 = value;
                break;
            case 572:
                option572 = value;
                break;
            case 573:
                option573 = value;
                break;
            case 574:
                option574 = value;
                break;
            case 575:
                option575 = value;
                break;
            case 576:
                option576 = value;
                break;
            case 577:
                option577 = value;
                break;
            case 578:
                option578 = value;
                break;
            case 579:
                option579 = value;
                break;
            case 580:
                option580 = value;
                break;
            case 581:
                option581 = value;
                break;
            case 582: {
                option582 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(664, value);
                }
                break;
            }
            case 583:
                option583 = value;
                break;
            case 584:
                option584 = value == 1;
                break;
            case 585:
                option585 = value;
                break;
            case 586:
                option586 = value;
                break;
            case 587:
                option587 = value == 1;
                break;
            case 588:
                option588 = value == 1;
                break;
            case 602: {
                option602 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(647, value);
                }
                break;
            }
            case 603:
                option603 = value;
                break;
            case 604: {
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(22, value);
                }
                break;
            }
            case 605: {
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(23, value);
                }
                break;
            }
            case 606:
                option606 = value;
                break;
            case 607: {
                option607 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(536, value);
                }
                break;
            }
            case 608: {
                option608 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(537, value);
                }
                break;
            }
            case 609:
                option609 = value;
                break;
            case 610:
                option610 = value;
                break;
            case 611: {
                option611 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    // Sends event 5003 at any player state, whereas option 5003 sends the same
                    // event id only in state 5.
                    player.setIntOption(5003, value);
                }
                break;
            }
            case 612:
                option612 = value != 0;
                break;
            case 613: {
                option613 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(333, value);
                }
                break;
            }
            case 616:
                option616 = value == 1;
                break;
            case 617: {
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setOption(52, value);
                }
                break;
            }
            case 618:
                // Builds OptionMonitor once, with appContext, on the first nonzero value. Later
                // nonzero values reuse it, and zero does not release it.
                if (value != 0 && optionMonitor == null) {
                    optionMonitor = new OptionMonitor(appContext);
                }
                break;
            case 620: {
                option620 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(820, value);
                }
                break;
            }
            case 650:
                option650 = value;
                break;
            case 652:
                option652 = value;
                break;
            case 654: {
                VideoSurface currentSurface = this.videoSurface;
                if (currentSurface != null) {
                    // Surface-only option with no field, so the value is lost when no videoSurface
                    // exists yet.
                    currentSurface.applyOption(9, value);
                }
                break;
            }
            case 656:
                option656 = value == 1;
                break;
            case 657:
                // Zero or negative values are ignored and the earlier option657 stays.
                if (value > 0) {
                    option657 = value;
                }
                break;
            case 658: {
                option658 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(823, value);
                }
                break;
            }
            case 661:
                option661 = value;
                break;
            case 663:
                option663 = value == 1;
                break;
            case 664:
                option664 = value;
                break;
            case 665:
                option665 = value;
                break;
            case 666:
                option666 = value;
                break;
            case 668:
                // Negative values are ignored; zero is accepted and stored.
                if (value >= 0) {
                    option668 = value;
                }
                break;
            case 669: {
                option669 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(828, value);
                }
                break;
            }
            case 670:
                option670 = value;
                break;
            case 671:
                option671 = value == 1;
                break;
            case 673: {
                this.option673 = value == 1;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(149, value);
                }
                EventMarker logger = this.playerConfig;
                // The logger gets the normalized flag, so any value other than 1, such as 2, is
                // logged as 0, while the player received the raw value.
                int enabled = this.option673 ? 1 : 0;
                ((VideoEventLogger) logger).setOption(97, enabled);
                break;
            }
            case 675: {
                MediaPlayer2 player = this.mediaPlayer;
                // Compares with the stored value before overwriting it, so the player is told only
                // on a change. Moving the assignment above the check would stop all notifications.
                if (player != null && option675 != value) {
                    player.setIntOption(660, value);
                }
                option675 = value;
                break;
            }
            case 677: {
                option677 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(870, value);
                }
                break;
            }
            case 678: {
                option678 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(829, value);
                }
                break;
            }
            case 679:
                option679 = value;
                break;
            case 680:
                option680 = value;
                break;
            case 681:
                option681 = value == 1;
                break;
            case 682:
                option682 = value;
                break;
            case 700: {
                option700 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(960, value);
                }
                break;
            }
            case 703: {
                option703 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(904, value);
                }
                break;
            }
            case 704:
                ((VideoEventLogger) this.playerConfig).setOption(100, value);
                break;
            case 705:
                option705 = value;
                break;
            case 706:
                option706 = value;
                break;
            case 707:
                option707 = value;
                break;
            case 708: {
                option708 = value;
                VideoSurface currentSurface = this.videoSurface;
                if (currentSurface != null) {
                    // The value is stored even without a surface, but only a surface present now
                    // receives it.
                    currentSurface.applyOption(34, value);
                }
                break;
            }
            case 710:
                option710 = value;
                break;
            case 711:
                option711 = value;
                break;
            case 712:
                option712 = value;
                break;
            case 800:
                option800 = value;
                break;
            case 850: {
                option850 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1010, value);
                }
                break;
            }
            case 851: {
                option851 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1011, value);
                }
                break;
            }
            case 852: {
                option852 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1012, value);
                }
                break;
            }
            case 853: {
                option853 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1014, value);
                }
                break;
            }
            case 854: {
                option854 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1055, value);
                }
                break;
            }
            case 855: {
                option855 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1056, value);
                }
                break;
            }
            case 950:
                option950 = value;
                break;
            case 951:
                option951 = value;
                break;
            case 952: {
                option952 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(952, value);
                }
                break;
            }
            case 953: {
                option953 = value;
                MediaPlayer2 player = this.mediaPlayer;
                // -1 is stored but never forwarded, so a player that already got a value is not
                // told it was withdrawn. Cases 954, 955 and 956 use the same rule.
                if (player != null && value != -1) {
                    player.setIntOption(982, value);
                }
                break;
            }
            case 954: {
                option954 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && value != -1) {
                    player.setIntOption(985, value);
                }
                break;
            }
            case 955: {
                option955 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && value != -1) {
                    player.setIntOption(1000, value);
                }
                break;
            }
            case 956: {
                option956 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && value != -1) {
                    player.setIntOption(1003, value);
                }
                break;
            }
            case 958: {
                option958 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1005, value);
                }
                break;
            }
            case 959: {
                option959 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1020, value);
                }
                break;
            }
            case 977: {
                option977 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1007, value);
                }
                break;
            }
            case 978: {
                option978 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1008, value);
                }
                break;
            }
            case 979: {
                option979 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1009, value);
                }
                break;
            }
            case 980: {
                option980 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1035, value);
                }
                break;
            }
            case 1200: {
                option1200 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1050, value);
                }
                break;
            }
            case 1201: {
                option1201 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1051, value);
                }
                break;
            }
            case 1202: {
                option1202 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1052, value);
                }
                break;
            }
            case 1203: {
                option1203 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1054, value);
                }
                break;
            }
            case 1204: {
                option1204 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(1053, value);
                }
                break;
            }
            case 5001: {
                MediaPlayer2 player = this.mediaPlayer;
                // Forwarded only while the player reports state 5. In any other state the value is
                // stored only, and this method does not resend it when the state changes. Cases
                // 5002 to 5005 follow the same rule.
                if (player != null && player.getPlayerType() == 5) {
                    this.mediaPlayer.setIntOption(5001, value);
                }
                option5001 = value;
                break;
            }
            case 5002: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getPlayerType() == 5) {
                    this.mediaPlayer.setIntOption(5002, value);
                }
                option5002 = value;
                break;
            }
            case 5003: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getPlayerType() == 5) {
                    this.mediaPlayer.setIntOption(5003, value);
                }
                option5003 = value;
                break;
            }
            case 5004: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getPlayerType() == 5) {
                    this.mediaPlayer.setIntOption(5004, value);
                }
                option5004 = value;
                break;
            }
            case 5005: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null && player.getPlayerType() == 5) {
                    this.mediaPlayer.setIntOption(5005, value);
                }
                option5005 = value;
                break;
            }
            case 198: {
                option198 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(201, value);
                }
                break;
            }
            case 199: {
                option199 = value;
                // Acts only for value 1 with a player and no surface yet, so repeated calls build
                // the surface at most once, and 0 never tears it down.
                if (value == 1 && this.mediaPlayer != null && this.videoSurface == null) {
                    initPlayer();
                    VideoSurface currentSurface = this.videoSurface;
                    if (currentSurface != null) {
                        // Sizes the new surface to the current video dimensions before any output
                        // surface is attached.
                        currentSurface.updateTexDimension(getVideoWidth(), getVideoHeight());
                    }
                    SurfaceHolder holder = this.surfaceHolder;
                    if (holder != null) {
                        // The holder's surface takes precedence; the plain surface field is used
                        // only without a holder, and with neither nothing is attached.
                        setSurface(holder.getSurface());
                    } else {
                        Surface outputSurface = this.surface;
                        if (outputSurface != null) {
                            setSurface(outputSurface);
                        }
                    }
                }
                break;
            }
            case 200: {
                // Given in seconds, stored in option118 as milliseconds and sent on the same event
                // 86 as case 118. 5 becomes 5000, and values above 2,147,483 overflow the int.
                int timeMs = option118 = value * 1000;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(86, timeMs);
                }
                break;
            }
            case 201: {
                option201 = value;
                // Values below 500 are raised to 500 before forwarding. 200 is sent as 500, and
                // 750 is sent unchanged.
                if (value < 500) {
                    option201 = 500;
                }
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(66, option201);
                }
                break;
            }
            case 202: {
                option202 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(110, value);
                }
                break;
            }
            case 203:
            // Options 203 and 311 share the field and event 95; the last one set wins.
            case 311: {
                option203 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(95, value);
                }
                break;
            }
            case 204: {
                option204 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(96, value);
                }
                break;
            }
            case 205: {
                option205 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(134, value);
                }
                break;
            }
            case 206: {
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    VideoEventLogger eventLogger = (VideoEventLogger) logger;
                }
                break;
            }
            case 207: {
                // Tests the value already stored, not the new one. Once a negative value has been
                // stored, every later option 207 is ignored.
                if (option207 < 0) {
                    return;
                }
                option207 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(159, value);
                }
                break;
            }
            case 208: {
                option208 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(192, value);
                }
                break;
            }
            case 213: {
                option213 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(195, value);
                }
                break;
            }
            case 214: {
                option214 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(199, value);
                }
                break;
            }
            case 215: {
                option215 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(88, value);
                }
                break;
            }
            case 216: {
                option216 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(97, value);
                }
                break;
            }
            case 310: {
                option310 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(230, value);
                }
                break;
            }
            case 312:
                option312 = value == 1;
                break;
            case 313:
                option313 = value == 1;
                break;
            case 314:
                option314 = value;
                break;
            case 320:
            // Options 320 and 472 share this path. The value also goes to global int setting 512,
            // which outlives this player.
            case 472: {
                option320 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(223, value);
                }
                GlobalSettings.getInstance().setIntValue(512, value);
                break;
            }
            case 321: {
                option321 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(301, value);
                }
                break;
            }
            case 322: {
                option322 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(211, value);
                }
                ((VideoEventLogger) this.playerConfig).setOption(26, value);
                break;
            }
            case 323: {
                option323 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(216, value);
                }
                break;
            }
            case 324: {
                option324 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(215, value);
                }
                break;
            }
            case 329: {
                option329 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(302, value);
                }
                break;
            }
            case 330: {
                option330 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(247, value);
                }
                break;
            }
            case 331: {
                option331 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(248, value);
                }
                break;
            }
            case 332: {
                option332 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(400, value);
                }
                break;
            }
            case 333: {
                playerOption333 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(254, value);
                }
                break;
            }
            case 334:
                option334 = value;
                break;
            case 335:
                option335 = value;
                break;
            case 339: {
                option339 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(280, value);
                }
                break;
            }
            case 340: {
                option340 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(98, value);
                }
                break;
            }
            case 341: {
                option341 = value;
                AbrController controller = this.abrAdapter;
                if (controller != null) {
                    // Sets only the lower bound on the logger, passing 0 for the other side; case
                    // 342 does the reverse with the upper bound.
                    controller.setInt(6, value);
                }
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setAbrBounds(value, 0);
                }
                break;
            }
            case 342: {
                option342 = value;
                AbrController controller = this.abrAdapter;
                if (controller != null) {
                    controller.setInt(7, value);
                }
                EventMarker logger = this.playerConfig;
                if (logger != null) {
                    ((VideoEventLogger) logger).setAbrBounds(0, value);
                }
                break;
            }
            case 343: {
                option343 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(643, value);
                }
                break;
            }
            case 31: {
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(59, value);
                }
                break;
            }
            case 32: {
                option32 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(193, value);
                }
                break;
            }
            case 33:
                option33 = value == 1;
                break;
            case 34: {
                option34 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(206, value);
                }
                break;
            }
            case 36: {
                option36 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(208, value);
                }
                break;
            }
            case 37:
                option37 = value == 1;
                break;
            case 38: {
                option38 = value;
                MediaPlayer2 player = this.mediaPlayer;
                if (player != null) {
                    player.setIntOption(209, value);
                }
                break;
            }
            // Stored only; sent to the native player when it is prepared.
            case 279:
                option279 = value;
                break;
            case 280:
                option280 = value;
                break;
            case 982:
                option982 = value;
                break;
            case 985:
                option985 = value;
                break;
            case 1000:
                option1000 = value;
                break;
            case 1003:
                option1003 = value;
                break;
            case 1005:
                option1005 = value;
                break;
            case 1007:
                option1007 = value;
                break;
            case 1008:
                option1008 = value;
                break;
            case 1009:
                option1009 = value;
                break;
            case 1020:
                option1020 = value;
                break;
            case 1035:
                option1035 = value;
                break;
            case 1052:
                option1052 = value;
                break;
            case 1053:
                option1053 = value;
                break;
            default:
                break;
        }
    }

    public static class AbrStateSupplier implements IPlayStateSupplier {

        public AbrStateSupplier(VideoPlayer videoPlayer) {
            new WeakReference<>(videoPlayer);
        }

    }

    /**
     * Option codes not listed here are ignored without error.
     */
    public void setOption(int option, String value) {
        switch (option) {
            case 531:
                this.userAgent = value;
                return;
            case 540:
                this.proxyUrl = value;
                return;
            case 545:
                this.licenseUrl = value;
                return;
            case 659:
                this.customState = value;
                return;
            case 662:
                this.encryptedSource = value;
                return;
            case 957:
                // hostWhitelist must be non-null. Duplicate hosts are not added again.
                if (!this.hostWhitelist.contains(value)) {
                    this.hostWhitelist.add(value);
                    return;
                }
                return;
            case 1000:
                // Only these three codec names are accepted. An accepted name also records option
                // 1000 in errorCodes.
                String[] strArr = {"h264", "bytevc1", "bytevc2"};
                boolean supported = false;
                for (int i = 0; i < 3; i++) {
                    if (strArr[i].equals(value)) {
                        supported = true;
                    }
                }
                if (supported) {
                    this.errorCodes.add(Integer.valueOf(option));
                    this.cacheKey = value;
                    return;
                } else {
                    StringBuilder builder = new StringBuilder("[");
                    for (int i = 0; i < 3; i++) {
                        builder.append(strArr[i]);
                        builder.append(',');
                    }
                    // This swaps the trailing comma for a bracket, giving "[h264,bytevc1,bytevc2]"
                    // in the exception message.
                    builder.replace(builder.length() - 1, builder.length(), "]");
                    throw new IllegalArgumentException(value + " must be one of " + ((Object) builder));
                }
            default:
                switch (option) {
                    case 5000:
                        // The value is forwarded to the live player only in state 5, but it is
                        // always stored in customUrl.
                        if (this.mediaPlayer != null && this.mediaPlayer.getPlayerType() == 5) {
                            this.mediaPlayer.setStringOption(5000, value);
                        }
                        this.customUrl = value;
                        return;
                    case 546:
                        this.hostOverride = value;
                        return;
                    case 547:
                        this.errorUrl = value;
                        return;
                    default:
                        switch (option) {
                            case 538:
                                this.audioUrl = value;
                                return;
                            case 539:
                                this.fallbackUrl2 = value;
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (this.surface != null) {
            // Play start is marked only until the first frame has been shown.
            if (this.playerConfig != null && !this.hasFirstFrameShown) {
                ((VideoEventLogger) this.playerConfig).markPlayStart(this.surface.toString());
            }
        }
        // Without a player the surface is only stored.
        if (this.mediaPlayer != null) {
            applySurface(this.surface);
        }
    }

    public void dumpSurfaceState(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(this);
        builder.append(" -> ");
        builder.append(prefix);
        builder.append(" dumpSurface: ");
        builder.append("mSurface = ").append(this.surface);
        if (this.surface != null) {
            builder.append(" isValid = ").append(this.surface.isValid());
        }
        builder.append(", mSurfaceHolder = ").append(this.surfaceHolder);
        SurfaceHolder surfaceHolder = this.surfaceHolder;
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            builder.append(" surface = ").append(surface);
            if (surface != null) {
                builder.append(" isValid = ").append(surface.isValid());
            }
        }
        builder.append(", mTextureSurface = ").append(this.videoSurface);
        VideoSurface videoSurface = this.videoSurface;
        if (videoSurface != null) {
            builder.append(" isValid = ").append(videoSurface.isValid());
        }
        String str = builder.toString();
    }

    public void stopPlayback() {
        // stop runs first. The reset and release below apply only while activeCount is positive.
        stop(true, 0);
        if (activeCount > 0) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                isPrepared2 = false;
            }
            // The texture surface is detached only when maxQueueSize is positive.
            if (mediaPlayer != null && maxQueueSize > 0 && videoSurface != null) {
                mediaPlayer.setSurface(null);
            }
            // The player is released and dropped only if its state is 0 after reset. In any other
            // state it is kept.
            if (mediaPlayer != null && mediaPlayer.getPlayerType() == 0) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playState = PLAY_STATE_STOPPED;
        }
        if (handler != null) {
            // This removes any queued pendingTask so it cannot run after stopping.
            handler.removeCallbacks(pendingTask);
        }
        releaseResources();
        // openReason is reset after resources are released.
        openReason = 0;
    }

    /**
     * Returns 0 when no player exists.
     */
    public final int getCurrentPosition() {
        return this.mediaPlayer == null ? 0 : this.mediaPlayer.getCurrentPosition();
    }

    public final void playDirect() {
        // playState becomes PLAYING before any URL or cache work, and stopPlayback sets it back to
        // STOPPED.
        this.playState = PLAY_STATE_PLAYING;
        resetResolutionMaps();
        String url;
        if (!TextUtils.isEmpty(this.backupUrl)) {
            int method = 0;
            try {
                // If the key call throws, the URL carries method=0.
                method = NativeDecoder.getDecodedKey();
            } catch (Exception ignored) {
            }

            StringBuilder builder = new StringBuilder(this.backupUrl);
            builder.append(String.format("&method=%d", Integer.valueOf(method)));
            if (!TextUtils.isEmpty(this.codecName2)) {
                builder.append(String.format("&%s=%s",
                        "force_codec", this.codecName2));
            }
            url = builder.toString();
        } else {
            url = null;
        }
        // encryptEnabled is never switched on, so the URL goes out unencrypted (no URL cipher in the tree).
        this.playUrl = UrlUtils.normalizeUrl(url);
        if (this.trackManager != null && !TextUtils.isEmpty(this.videoId) && this.cacheEnabled2) {
            boolean connected = NetworkUtils.isConnected(this.appContext);
            // The cache is consulted only at cacheLevel 0 or 1, or at any level when the device is
            // offline.
            if (this.cacheLevel <= 1 || !connected) {
                ModelCache trackManager = this.trackManager;
                String videoId = this.videoId;
                String playUrl = this.playUrl;
                ModelCache.CacheEntry cacheEntry = null;
                // Look up the cached model and mark it expired once its lifetime has passed.
                synchronized (trackManager) {
                    if (trackManager.entries != null) {
                        String key = trackManager.buildKey(videoId, playUrl);
                        if (!TextUtils.isEmpty(key)) {
                            ModelCache.CacheEntry entry = trackManager.entries.get(key);
                            if (entry != null) {
                                int expireSeconds = ModelCache.expireSeconds;
                                if (expireSeconds <= 0) {
                                    MediaInfo model = entry.model;
                                    if (model != null) {
                                        // With no global lifetime set, the entry lives for the
                                        // model's option 3 plus 3600 minus 300 seconds; for
                                        // example, 600 gives 600 + 3600 - 300 = 3900 s. A cached
                                        // entry with no model gets a flat 3600 s.
                                        expireSeconds = model.getIntOption(3) + 3600 - 300;
                                    } else {
                                        expireSeconds = 3600;
                                    }
                                }
                                // Age is measured with the monotonic elapsed-realtime clock, so
                                // wall-clock changes don't affect expiry. The flag is recomputed
                                // on every lookup rather than kept once set.
                                if (SystemClock.elapsedRealtime() - entry.createdAt > expireSeconds * 1000) {
                                    entry.expired = true;
                                } else {
                                    entry.expired = false;
                                }
                                cacheEntry = entry;
                            }
                        }
                    }
                }
                // An expired entry is still served, but only when there is no network, the offline
                // cache setting is on and audioDelay is positive. Otherwise the model is fetched
                // again below.
                if (cacheEntry != null && (!cacheEntry.expired || (!connected && PlayerController.getInstance().settings.isOfflineCacheEnabled() && this.audioDelay > 0))) {
                    VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
                    PlaybackStats eventStats = logger.currentEvent;
                    if (eventStats != null) {
                        eventStats.fromCache = 1;
                    }
                    // The cached model becomes the current mediaInfo before dispatch.
                    logger.setMediaSource(this.mediaInfo = cacheEntry.model, null);
                    if (bufferPaused && playHandler != null) {
                        // While buffering is paused and a play handler exists, dispatch is posted
                        // to that handler. If posting throws, it falls through to the direct
                        // dispatch below.
                        try {
                            playHandler.post(new DispatchActionTask(this));
                            return;
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                    dispatchAction(this.mediaInfo);
                    return;
                }
            }
        }
        if (this.cacheEnabled2) {
            // playerConfig must be a non-null VideoEventLogger whenever caching is enabled. It
            // records fromCache=0 because the model was not served from the cache.
            PlaybackStats eventStats = ((VideoEventLogger) this.playerConfig).currentEvent;
            if (eventStats != null) {
                eventStats.fromCache = 0;
            }
        }
        this.isFrozen = true;
        this.controlHelper = new ControlHelper(this.appContext, null, this.codecName);
        this.controlHelper.videoId = this.videoId;
        this.controlHelper.cacheEnabled = this.cacheEnabled2;
        if (this.cacheEnabled2) {
            EventReporter.init(this.appContext);
        }
        this.controlHelper.forceRefresh = false;
        this.controlHelper.retryCount = 0;
        // enableHardware is a Boolean, so it must be non-null here or unboxing throws.
        if (this.enableHardware && this.backupUrl != null) {
            this.controlHelper.enableHardware = this.enableHardware;
        }
        this.controlHelper.listener = new ReportListener(this);
        ControlHelper controlHelper = this.controlHelper;
        String currentUrl = this.playUrl;
        int version = this.apiVersion;
        // API versions 2 and 4 get no CDN host.
        controlHelper.start(currentUrl, version == 2 || version == 4 ? null : this.cdnHost, version, this.sourceUrl);
        this.controlHelper.extraInfo = null;
    }

    /**
     * The stored player options whose setPlayerOption case forwards them to a live player (native
     * keys 24 and 378) and that no other step pushes to a newly created one.
     */
    public final void configureBufferOptions() {
        this.mediaPlayer.setIntOption(24, option0);
        this.mediaPlayer.setIntOption(378, option430);
    }

    /** The stored option 675 (native key 660), as its setPlayerOption case forwards it. */
    public final void configureNetworkOptions() {
        this.mediaPlayer.setIntOption(660, option675);
    }

    /** The stored option 310 (native key 230), as its setPlayerOption case forwards it. */
    public final void configureDecoderOptions() {
        this.mediaPlayer.setIntOption(230, option310);
    }

    public final String resolveUrl(String currentPlayUrl, HashMap requestHeaderMap) {
        String result = currentPlayUrl;
        boolean replaceHost = true;

        if (bashEnabled && !TextUtils.isEmpty(result) && !result.startsWith("mem://bash")) {
            logLongMessage("sam is support bash:" + canPlayMedia(mediaInfo));
            if (canPlayMedia(mediaInfo)) {
                int segmentFormat = 2;
                if (mediaInfo.supportsFormat(MediaInfo.StreamFormat.DASH))  segmentFormat = 1;
                // The regex turns each backslash-slash pair in the stream description into a plain
                // slash, so "a\/b" becomes "a/b". Segment format is 1 when DASH is supported and 2
                // otherwise.
                result = String.format("mem://bash/url_index:%d/check_hijack:%d/segment_format:%d/%s", callbackIndexMap.get(currentResolution),  checkHijack, segmentFormat, mediaInfo.getStringOption(8).replaceAll("\\\\/", "/"));
            }
            else if (dynamicEnabled) {
                boolean z = false;
                if (!TextUtils.isEmpty(result) && isFlagSet(2)) {
                    String lowerMedia = result.toLowerCase();
                    z = !lowerMedia.startsWith("file://") && !lowerMedia.startsWith("/") && lowerMedia.indexOf(".m3u8") <= 0 && lowerMedia.indexOf(".mpd") <= 0;
                }
                if (z) {
                    // The wrapped dynamic form skips the Host rewrite below.
                    replaceHost = false;
                    result = String.format("mem://bash/url_index:0/segment_format:%d/{\"dynamic_video\":{\"dynamic_video_list\":[{\"main_url\":\"%s\"}]}}", 2, result);
                }
            }
        }
        else  {
            // HLS wrapping runs only when the bash branch above did not apply. If bash is on but
            // neither bash nor dynamic wrapping fits, the URL passes through unchanged.
            if (paused && !TextUtils.isEmpty(result) && !result.startsWith("mem://hls") && isHlsSource(mediaInfo)) {
                result = String.format("mem://hls/url_index:%d/%s", callbackIndexMap.get(currentResolution), mediaInfo.getStringOption(8).replaceAll("\\\\/", "/"));
            }
        }

        // Put the original URL's host back where the Host header's value appears.
        if (replaceHost && !TextUtils.isEmpty(result) && requestHeaderMap != null && requestHeaderMap.containsKey("Host")) {
            String hostHeader = requestHeaderMap.get("Host").toString();

            String originalHost = null;
            try {
                // If the original URL cannot be parsed, originalHost stays null and no host
                // replacement happens.
                originalHost = new URI(currentPlayUrl).getHost();
            } catch (URISyntaxException e) {
            }

            if (!TextUtils.isEmpty(hostHeader) && !TextUtils.isEmpty(originalHost)) {
                result = result.replaceAll(hostHeader.trim(), originalHost);
            }
        }

        if (p2pMode == 1) {
            if (requestHeaderMap == null) {
                requestHeaderMap = new HashMap<>();
            }
            requestHeaderMap.remove("X-Tt-CDN");
            // In p2p mode 1 the CDN header in the caller's map is forced to "0".
            requestHeaderMap.put("X-Tt-CDN", "0");
        }

        ((VideoEventLogger) this.playerConfig).bashLevel = result.startsWith("mem://bash") ? 1 : 0;

        return result;
    }

    /**
     * Returns null when mediaInfo is null, when both abrEnabledMode and abrLevel are 0, or when
     * the format cannot be played and abrLevel is not positive.
     */
    public final AbrController createAbrModule(MediaInfo mediaInfo) {
        DefaultABRModule abrModule = null;

        if (mediaInfo != null && (abrEnabledMode != 0 || abrLevel != 0)) {
            if (canPlayFormat(mediaInfo) || abrLevel > 0) {
                // Once abrActive is true it stays true here; mode 1 sets it.
                abrActive = abrEnabledMode == 1 || abrActive;
                // These AbrSettings fields are static, so they are shared by every player in the
                // process.
                AbrSettings.mode = abrBufferMs;
                AbrSettings.downgradeRatio = abrWeight;
                AbrSettings.upgradeThreshold = abrSensitivity;
                AbrSettings.bufferFactor = abrRatio;
                AbrSettings.speed = abrBias;
                abrModule = new DefaultABRModule();
                abrModule.OooO00o(new AbrStateSupplier(this));
                abrModule.OooO0Oo(34, abrMinLevel);
                abrModule.OooO0Oo(35, abrMaxLevel);
                abrModule.OooO0Oo(6, abrPolicy);
                abrModule.OooO0Oo(7, abrCount);
                abrModule.OooO0oO(26, playPositionMs);
                abrModule.OooOO0O(25, 0f);
                abrModule.OooOO0O(23, 0f);
                abrModule.OooOO0O(24, 0f);
                abrModule.OooOO0O(27, 0f);
                abrModule.OooOO0O(28, 0f);
                abrModule.OooO0Oo(21, MelveRenWorkListener.getInstance().networkType);
                // Tracks are applied last, after all module options are set.
                AbrModuleController controller = new AbrModuleController(abrModule);
                applyTrackInfo(controller, mediaInfo);
                return controller;
            }
        }
        return null;
    }

    /**
     * The render callback a VideoSurface holds: it leads each rendered frame back to the player
     * that owns the surface. lastSurfaceOption is the render path (surface option 6) seen last.
     */
    public static class ConstructorTag implements VideoSurface.SurfaceListener {
        public final VideoPlayer owner;
        public int lastSurfaceOption = -1;

        public ConstructorTag(VideoPlayer owner) {
            this.owner = owner;
        }
    }

    /** Dispatches the player's current media info on the thread of the handler it is posted to. */
    public static class DispatchActionTask implements Runnable {
        public final WeakReference<VideoPlayer> ownerRef;

        public DispatchActionTask(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            VideoPlayer player = ownerRef.get();
            if (player != null) {
                player.dispatchAction(player.mediaInfo);
            }
        }
    }

    /** Frames rendered per render path (surface option 6). */
    public static class FrameStats {
        public final android.util.SparseIntArray counts = new android.util.SparseIntArray();
        public int lastValue;

        public synchronized void record(int renderPath, int value) {
            counts.put(renderPath, counts.get(renderPath) + 1);
            lastValue = value;
        }
    }

    public static class PlayerReleaser implements Runnable {

        public MediaPlayer2 player;
        public PlayerComponent component;

        public PlayerReleaser(MediaPlayer2 player, PlayerComponent component) {
            this.player = player;
            this.component = component;
        }

        @Override
        public void run() {
            MediaPlayer2 engine = player;
            // After a successful run, player is null, so running again does nothing.
            if (null == engine) {
                return;
            }
            try {
                // The engine is released before the component. If engine.release throws, player
                // stays set and the component is not released, and the exception is swallowed.
                engine.release();
                player = null;
                PlayerComponent target = component;
                if (null != target) {
                    target.release();
                    component = null;
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    public final boolean initDrm() {

        // An existing DrmProxy is stopped and reused rather than replaced, so its fields are
        // overwritten by the steps below.
        if (null != drmHandler) {
            drmHandler.stop();
        } else {
            drmHandler = new DrmProxy();
        }

        // 通过反射加载 Intertrust DRM 代理并初始化
        DrmProxy proxy = drmHandler;
        Context context = appContext;
        int initMode = cropMode;
        int result;
        try {
            proxy.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
            proxy.proxyInstance = proxy.proxyClass.newInstance();
            Class<?> listenerClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy$IntertrustDrmProxyListener");
            DrmProxy.DrmResultHandler listenerHandler = proxy.new DrmResultHandler();
            proxy.proxyTarget = Proxy.newProxyInstance(DrmProxy.class.getClassLoader(), new Class[]{listenerClass}, listenerHandler);
            // The listener and network client must be attached before init below. Init runs on the
            // same proxy instance.
            proxy.proxyClass.getDeclaredMethod("setListener", listenerClass).invoke(proxy.proxyInstance, proxy.proxyTarget);
            Class<?> networkClientClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy$IntertrustDrmProxyNetworkClient");
            DrmProxy.DrmRequestHandler networkClientHandler = proxy.new DrmRequestHandler();
            proxy.proxyExtra = Proxy.newProxyInstance(DrmProxy.class.getClassLoader(), new Class[]{networkClientClass}, networkClientHandler);
            proxy.proxyClass.getDeclaredMethod("setNetworkClient", networkClientClass).invoke(proxy.proxyInstance, proxy.proxyExtra);
            // Mode 0 calls the one-argument init; any other cropMode value calls init(Context,
            // int) with that mode.
            Object initResult = initMode == 0
                    ? proxy.proxyClass.getDeclaredMethod("init", Context.class).invoke(proxy.proxyInstance, context)
                    : proxy.proxyClass.getDeclaredMethod("init", Context.class, int.class)
                    .invoke(proxy.proxyInstance, context, Integer.valueOf(initMode));
            proxy.handler = proxy.new WeakDrmHandler(proxy, UrlUtils.getCallbackHandler().getLooper());
            result = (Integer) initResult;
        } catch (ClassNotFoundException e) {
            e.getLocalizedMessage();
            // A missing DRM class is reported as -1002, which maps to error -9933. Any other
            // reflection failure maps to -1, which reports -9938.
            result = -1002;
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.getLocalizedMessage();
            result = -1;
        }

        if (result != 0) {

            if (result == -1000) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9939, 0, null);
                this.handleError(error);
                return false;
            } else if (result == -1) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9938, 0, null);
                this.handleError(error);
                return false;
            } else if (result == -1002) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9933, 0, null);
                this.handleError(error);
                return false;
            } else {

                // Any other nonzero init result is reported as -9938, with the raw result passed
                // as the third argument.
                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9938, result, null);
                this.handleError(error);
                return false;
            }
        } else {

            DrmProxy startProxy = drmHandler;
            result = -1;
            if (null != startProxy.proxyInstance) {
                try {
                    if (null == startProxy.proxyClass) {
                        startProxy.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                    }
                    result = (Integer) startProxy.proxyClass.getDeclaredMethod("start").invoke(startProxy.proxyInstance);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.getLocalizedMessage();
                }
            }
            // Only -1 counts as a failed start. This covers no proxy instance, a reflection
            // failure, or start itself returning -1. Every other value continues as success.
            if (result == -1) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9938, 0, null);
                this.handleError(error);
                return false;
            } else {

                // The callback is attached only after start succeeds, so a failed start leaves the
                // previous callback in place.
                drmHandler.callback = new DrmCallbackRef(this);

                // cookieHeader is passed as the token URL template only when it is non-empty.
                // Failures here are ignored, and initDrm still returns true.
                if (!TextUtils.isEmpty(this.cookieHeader)) {
                    DrmProxy templateProxy = drmHandler;
                    String template = this.cookieHeader;
                    if (null != templateProxy.proxyInstance) {
                        try {
                            if (null == templateProxy.proxyClass) {
                                templateProxy.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                            }
                            templateProxy.proxyClass.getDeclaredMethod("setTokenUrlTemplate", String.class)
                                    .invoke(templateProxy.proxyInstance, template);
                        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.getLocalizedMessage();
                        }
                    }
                }
            }
        }
        return true;
    }

    public void dispatchAction(MediaInfo info) {

        // Calls made off the engine thread are posted as message 301 carrying info. Calls already
        // on that thread resolve the URL directly.
        if (this.eventDispatcher.isNotOnEngineThread(false)) {
            this.eventDispatcher.sendMessage(301, 0, 0, info);
        } else {
            this.resolvePlayUrl(info);
        }
    }

    public void updateStats() {

        // This block runs once per player. The flag is set only after the first-frame times have
        // been reported.
        if (!this.hasFirstFrameShown) {

            if (null != this.playerConfig) {

                this.endTime2 = System.currentTimeMillis();
                this.endTime = SystemClock.elapsedRealtime();
                ((VideoEventLogger) this.playerConfig).onPrepareStart();
            }

            this.applyConfig();

            if (null != this.playerConfig) {

                VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
                if (null != logger.player) {
                    Map<String, Object> timeMap = logger.getFirstFrameTimes();
                    ((PlayerInfoProvider) logger.player).onEventInfo(2, timeMap);
                }
            }
            this.hasFirstFrameShown = true;
        }

        // playerConfig must be non-null from here on, even when the block above skipped it.
        VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
        CacheMete handler = CacheMete.getInstance();
        double value = handler.getCurrentValue();
        logger.setDoubleMetric(value, 0);

        MediaPlayer2 engine = mediaPlayer;

        // Each getter returns its default (-1, or 0.0 for the rate) when the engine has no value
        // for that key.
        if (null != engine) {
            videoFps3 = engine.getIntOption(157, -1);
            droppedFrames2 = engine.getIntOption(158, -1);

            sarNum = engine.getIntOption(141, -1);
            sarDen = engine.getIntOption(140, -1);

            bitrate5 = engine.getIntOption(402, -1);
            displayWidth = engine.getIntOption(403, -1);

            bufferedDuration = engine.getLongOption(171, -1L);

            playbackRate2 = engine.getFloatOption(151, 0.0f);
        }
    }

    public final boolean isDashFormat(MediaInfo2 mi) {

        // Only "dash" or "mpd", matched exactly and case-sensitively, count. A null or empty
        // format gives false.
        String format = mi.getStringValue(6);

        if (!TextUtils.isEmpty(format)) {

            switch (format) {
                case "dash":
                case "mpd":
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    // 播放地址已过期或将在30秒内过期时返回 true
    public final boolean isPreloadValid(MediaInfo2 mi, MediaInfo info) {

        // A null mi, or isDisabled being set, always gives false without looking at either expiry.
        if (null != mi) {

            if (isDisabled) {
                return false;

            } else if (info.getLongOption(220) > 0 && NetworkUtils.isNetworkAvailable()
                    && System.currentTimeMillis() - (info.getLongOption(220) * 1000) > -30000) {

                // Expiry values are in seconds and the clock is in milliseconds. With option 220 =
                // 1000 the deadline is 1,000,000 ms, so any current time above 970,000 ms returns
                // true. If no network is available, this test is false.
                return true;
            } else if (mi.getLongValue(30) > 0 && NetworkUtils.isNetworkAvailable()
                    && System.currentTimeMillis() - (mi.getLongValue(30) * 1000) > -30000) {

                // Reached when option 220 is not positive, the network is down, or that deadline
                // is still more than 30 seconds away. The same rule is then applied to value 30 of
                // mi.
                return true;
            }
        }
        return false;
    }

    public final void setCurrentUrl (String url) {

        if (null == this.playerConfig) {

            return;
        }

        long timestamp = System.currentTimeMillis();
        this.loadStartTime = timestamp;
        VideoEventLogger logger = (VideoEventLogger) this.playerConfig;

        // Source type 1 applies when bufferFrames is 1, when bufferFrames is nonzero with cacheKey
        // "dir_url", or when playerState is 1 or 2. Otherwise the type is 0.
        if (this.bufferFrames == 1 || (this.bufferFrames != 0 && logger.eventBase.cacheKey.equals("dir_url"))
                || logger.eventBase.playerState == 1 || logger.eventBase.playerState == 2) {

            logger.currentEvent.sourceType = 1;
        } else {

            logger.currentEvent.sourceType = 0;
        }

        logger.stateCode = 1;
        logger.eventBase.url = null;
        logger.eventBase.playUrl = url;

        PlaybackStats2 base = logger.eventBase;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(null)) {

            builder.append((String) null).append("T");
        }

        // The session id is the current millis, then "T", then a random value from 0 to 65534, for
        // example "12345T678".
        builder.append(Long.toString(System.currentTimeMillis())).append("T").append(Integer.toString((int) (Math.random() * 65535.0)));

        base.sessionId = builder.toString();

        if (null != base.appContext) {
            // The lock is the interned string literal, so it is shared with any other code that
            // locks "VideoEventBase". The static listener is fetched only once.
            synchronized ("VideoEventBase") {
                if (null == PlaybackStats2.networkListener) {
                    PlaybackStats2.networkListener = MelveRenWorkListener.getInstance();
                }
                base.changeListener = new NetworkChangeListener(base);
                // The listener list holds only this weak reference. base.changeListener keeps the
                // listener reachable for as long as base is.
                base.weakListener = new WeakReference<>(base.changeListener);//weak reference
                MelveRenWorkListener networkListener = PlaybackStats2.networkListener;
                networkListener.lock.lock();
                networkListener.listeners.add(base.weakListener);
                networkListener.lock.unlock();
                PlaybackStats2.networkType = PlaybackStats2.describeNetworkType(PlaybackStats2.networkListener.networkType);
                PlaybackStats2.signalStrength = PlaybackStats2.describeSignalStrength(PlaybackStats2.networkListener.signalLevel);
            }
        }

        if (logger.dropFrames == 1) {

            logger.firstFrameTime = timestamp;
        }

        // The first timestamp and battery sample are taken only once. Later calls keep the earlier
        // value while it stays positive.
        if (logger.pendingFirstTs <= 0) {

            logger.pendingFirstTs = timestamp;
            if (null != logger.player) {
                Map<String, Object> info = ((PlayerInfoProvider) logger.player).getBatteryInfo();
                if (null != info) {
                    logger.powerSamples.add((Integer) info.get("power"));
                    logger.chargingSamples.add((Integer) info.get("isCharging"));
                }
            }
        }

        logger.firstStart = true;
        logger.currentEvent.name = base.sessionId;

        if (logger.dropFrames == 1) {
            logger.currentEvent.timestamp = timestamp;
        } else {
            logger.currentEvent.timestamp = 0;
        }
        logger.currentEvent.isLooping = 0;
        logger.currentEvent.elapsed = 0;
        logger.currentEvent.fetchedBytes = 0;
        logger.currentEvent.fetchedTs = 0;
        logger.currentEvent.fetchedIndex = 0;
        logger.currentEvent.bytes = 0;
        logger.currentEvent.skipped = 0;
        logger.currentEvent.loaded = 0;
        logger.currentEvent.manager = 0;
        logger.currentEvent.writeBytes = 0;
        logger.currentEvent.snapshotCount = 0;
        logger.currentEvent.snapshotBytes = 0;
        logger.currentEvent.stateCode = 0;
        logger.currentEvent.cacheBytes = 0;
        logger.currentEvent.cacheTs = 0;
        logger.bufferCount++;
        // Integer.MIN_VALUE marks these fields as not yet set for the new event.
        logger.currentEvent.chartData = Integer.MIN_VALUE;
        logger.currentEvent.onSwitch = Integer.MIN_VALUE;
        logger.currentEvent.networkType = Integer.MIN_VALUE;
        logger.currentEvent.startTs = Integer.MIN_VALUE;
        logger.currentEvent.lastErrorSent = Integer.MIN_VALUE;
        logger.currentEvent.chartCount = Integer.MIN_VALUE;
        logger.currentEvent.peakValue = Integer.MIN_VALUE;

        // This records the flag as it was before this call; the flag is then set true, so every
        // later call records true.
        logger.currentEvent.wasPaused = logger.asyncSeekEnabled;

        if (!logger.currentEvent.wasPaused) logger.asyncSeekEnabled = true;

        // cacheKey must be non-null here. Key "vid" takes precedence, then "local_url"; only after
        // those does the source type choose the code.
        if (logger.eventBase.cacheKey.equals("vid")) {
            logger.setErrorCode(-1002, true);

        } else if (logger.eventBase.cacheKey.equals("local_url")) {
            logger.setErrorCode(-1005, true);

        } else if (logger.currentEvent.sourceType == 0){
            logger.setErrorCode(-1003, true);

        } else if (logger.currentEvent.sourceType == 1) {
            logger.setErrorCode(-1005, true);
        }

        if (logger.netListenerActive) {
            logger.retryTracker.resetRetries();
        }

        // The timer starts only when segmentSize is positive and no timer or task exists. Its
        // first run is after 1000 ms, and it then repeats every segmentSize ms.
        if (logger.segmentSize > 0 && null == logger.sampleTimer && null == logger.sampleTask) {

            logger.sampleTimer = new Timer();
            logger.sampleTask = logger.new SampleTask();
            logger.sampleTimer.schedule(logger.sampleTask, 1000, logger.segmentSize);
            logger.currentEvent.bitrate = logger.segmentSize;
            logger.probeCount = logger.currentEvent.bitrate / 3;

            // One third of segmentSize, with a floor of 200. For example, 450 gives 150, raised to
            // 200, while 900 gives 300.
            if (logger.probeCount < 200) {
                logger.probeCount = 200;
            }

            synchronized ("VideoEventLoggerV2") {
                PlayerController.InstanceHolder.TraceLogger.record(113, logger.probeCount);
                logger.bitrateBytes = 0;
                logger.bitrateBits = 0;
            }
        }

        // traceId ends up equal to the session id built above.
        this.traceId = (null != logger.currentEvent) ? logger.currentEvent.name : null;
    }

    public final void setPlayUrl(String url) {
        // sourceUrl is recorded only for the first URL after a source change, because the flag is
        // cleared here.
        if (this.isSourceChanged) {
            this.isSourceChanged = false;
            ((VideoEventLogger) this.playerConfig).sourceUrl = url;
        }
        PlaybackStats2 base = ((VideoEventLogger) this.playerConfig).eventBase;
        if (null != base) {
            base.currentUrl = url;
        }
    }

    public final void setResolution(Resolution value) {

        String label = describeResolution(value);

        // Switch entries are logged only while isStarted is set. A change to anything other than
        // Auto clears the flag, so it logs that change and stops later logging.
        if (this.isStarted) {
            this.isStarted = (value == Resolution.Auto);
            VideoEventLogger logger = (VideoEventLogger) this.playerConfig;

            logger.resolution = label;
            HashMap<String, Object> map = CommonUtils.singletonMap("to", label);
            map.put("p", -1);
            map.put("t", System.currentTimeMillis());
            map.put("c", 0);
            map.put("seam", Boolean.FALSE);
            CommonUtils.addJsonToList(map, logger.segmentLog);
        }
        // The base resolution label is updated whether or not a switch was logged.
        PlaybackStats2 base = ((VideoEventLogger) this.playerConfig).eventBase;
        if (null != base) {
            base.resolution = label;
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {

        /**
         * A weak reference, so the DRM proxy holding this callback does not keep the player
         * reachable.
         */
        public final WeakReference<VideoPlayer> ownerRef;

        public DrmCallbackRef(VideoPlayer dmHandler) {
            ownerRef = new WeakReference<>(dmHandler);
        }
    }

    public final String pickPlayUrl(String key, String uniqueKey, long size, String[] urls, Resolution resolution,
            String fallbackUrl, MediaInfo2 model, String sourceUrl, String fileHash) {
        MediaInfo mediaInfo = this.mediaInfo;
        if (mediaInfo != null) {
            mediaInfo.setStreamType(MediaInfo.StreamFormat.HLS);
        }
        PlayerController registry = PlayerController.getInstance();
        int mode = registry.mode;
        String playUrl = null;
        if (mode == 0 && !TextUtils.isEmpty(key) && urls != null && urls.length >= 1) {
            // The registry gets a copy, so the caller's array is never reordered by the sort.
            String[] sortedUrls = registry.sortUrls(urls.clone(), uniqueKey);
            // The first URL the registry does not block is used. If all are blocked, null is
            // returned and nothing below runs.
            for (int i = 0; i < sortedUrls.length; i++) {
                if (!registry.isUrlBlocked(sortedUrls[i])) {
                    playUrl = sortedUrls[i];
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(playUrl)) {
            logLongMessage(playUrl);
            if (playUrl.startsWith("mdl://")) {
                eventLogger.session.urlSource = 2;
            } else {
                eventLogger.session.urlSource = 1;
            }
            eventLogger.currentUrl = playUrl;
            // The unique key takes priority and the plain key is the fallback.
            this.registryKey = TextUtils.isEmpty(uniqueKey) ? key : uniqueKey;
            if (!TextUtils.isEmpty(sourceUrl)) {
                sourceUrls.add(sourceUrl);
            }
            if (!TextUtils.isEmpty(key)) {
                videoKeys.add(key);
            }
            PlayerController currentRegistry = PlayerController.getInstance();
            String registryKey = this.registryKey;
            if (!TextUtils.isEmpty(registryKey)) {
                // Track every player that plays under the same key
                try {
                    currentRegistry.mapLock.lock();
                    ArrayList<VideoPlayer> players = currentRegistry.urlListMap.get(registryKey);
                    if (players == null) {
                        players = new ArrayList<>();
                        currentRegistry.urlListMap.put(registryKey, players);
                    }
                    // A player is listed only once per key, however often a URL is picked.
                    if (!players.contains(this)) {
                        players.add(this);
                        players.size();
                    }
                } finally {
                    // The lock is released even if the list update throws.
                    currentRegistry.mapLock.unlock();
                }
            }
        }
        return playUrl;
    }

    public final void applyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the first call records the initial and secondary URLs. Clearing the flag here makes
        // every later call skip to setting the play URL.
        if (firstUrlPending) {
            int minKey = 0;
            firstUrlPending = false;
            String secondaryUrl = "";
            String initialUrl;
            if (url.startsWith("mem://bash")) {
                MediaInfo videoModel = this.videoModel;
                if (videoModel != null) {
                    // Only a non-DASH model has its first URL parsed here.
                    if (!isDashModel(videoModel)) {
                        logLongMessage(CommonUtils.newStringBuilder("nolan parse first url, resolution:")
                                .append(getResolutionName(currentResolution)).toString());
                        // The URL stored for the current resolution wins; the passed URL is used
                        // only when none is stored.
                        initialUrl = definitionUrls.get(currentResolution);
                        if (initialUrl == null || initialUrl.isEmpty()) {
                            initialUrl = url;
                        }
                        // Pick the entry with the smallest key
                        for (Map.Entry<Integer, String> entry : secondaryUrls.entrySet()) {
                            try {
                                // A minKey of 0 means "not chosen yet", so the first key is taken
                                // as is. For keys {3, 1, 5} the result is 1.
                                if (minKey == 0) {
                                    minKey = entry.getKey().intValue();
                                    continue;
                                }
                                if (minKey > entry.getKey().intValue()) {
                                    minKey = entry.getKey().intValue();
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                        // Only a positive key is looked up. An empty map, or keys that are all
                        // zero or negative, leave secondaryUrl as "".
                        if (minKey > 0) {
                            secondaryUrl = secondaryUrls.get(minKey);
                        }
                    } else {
                        // A DASH model: the secondary URL is the one stored under the bitrate
                        // (value 3) of the current resolution's source.
                        MediaInfo2 dashSource = videoModel.buildSource(currentResolution, null, false);
                        if (dashSource != null) {
                            secondaryUrl = secondaryUrls.get(dashSource.getIntValue(3));
                        }
                        initialUrl = url;
                    }
                } else {
                    initialUrl = url;
                }
            } else {
                initialUrl = url;
            }
            VideoEventLogger eventLogger = this.eventLogger;
            eventLogger.initialUrl = initialUrl;
            PlaySession session = eventLogger.session;
            if (session != null) {
                session.initialUrl = initialUrl;
            }
            eventLogger.secondaryUrl = secondaryUrl;
        }
        String[] urls = null;
        MediaInfo videoModel = this.videoModel;
        if (videoModel != null) {
            // The URLs (value 16) of the model's source for the current resolution.
            MediaInfo2 source = videoModel.buildSource(currentResolution, null, false);
            urls = source != null ? source.getStringArrayValue(16) : null;
        } else {
            MediaInfo mediaInfo = this.mediaInfo;
            if (mediaInfo != null) {
                urls = mediaInfo.getUrls(currentResolution, urlOptions);
            }
        }
        if (urls != null && urls.length > 0) {
            // callbackIndexMap must hold an entry for currentResolution; a missing one throws
            // NullPointerException when unboxed.
            int index = callbackIndexMap.get(currentResolution).intValue();
            // An index past the end of the list falls back to the URL passed in.
            if (index < urls.length) {
                this.eventLogger.setPlayUrl(urls[index]);
            } else {
                this.eventLogger.setPlayUrl(url);
            }
        } else {
            this.eventLogger.setPlayUrl(url);
        }
    }

    public final void finishPlayback(PlayerError error) {
        VideoEventLogger eventLogger = this.eventLogger;
        if (eventLogger != null) {
            BluetoothHelper bluetoothHelper = this.bluetoothHelper;
            if (bluetoothHelper != null) {
                eventLogger.playStats.bluetoothState = bluetoothHelper.getState();
            }
            int apiVersion = this.apiVersion;
            VideoEventLogger logger = this.eventLogger;
            long currentTimeMillis = System.currentTimeMillis();
            int endSession;
            // A seek (state 4) or buffering (state 3) still in progress is closed with "error",
            // and the session is then left open. session.finish() runs only when neither was
            // active.
            if (logger.loadState == 4) {
                logger.dataStats.recordEvent("error", 0);
                endSession = 0;
            } else {
                endSession = 1;
            }
            if (logger.loadState == 3) {
                logger.timeStats.mark("error");
                logger.playStats.bufferErrorTime = currentTimeMillis;
                endSession = 0;
            }
            logger.loadState = 5;
            HashMap map = error.toMap();
            map.put("strategy", 0);
            map.put("apiver", apiVersion);
            logger.errorList.add(map);
            PlaybackStats stats;
            // An error after prepare but before the first frame counts as an early error. Any
            // other error sets errorTime, and bumps errorCount only when recoverable with at most
            // one URL tried.
            if (logger.prepared && (stats = logger.playStats).firstFrameTime <= 0L) {
                stats.earlyErrorTime = currentTimeMillis;
            } else {
                if (error.isRecoverable() && logger.urlList.size() <= 1) {
                    logger.errorCount++;
                }
                logger.playStats.errorTime = currentTimeMillis;
            }
            logger.recordError(error);
            // Stays -1 when there is no stats provider.
            long position = -1L;
            StatsProvider provider = logger.provider;
            if (provider != null) {
                position = ((PlayerInfoProvider) provider).getLongInfo(67);
                if (logger.playStats.renderStartTime <= 0L) {
                    Map extraInfo = logger.getExtraInfo();
                    ((PlayerInfoProvider) logger.provider).onEventInfo(2, extraInfo);
                }
            }
            if (logger.pendingError != null) {
                long errorStartTime = logger.errorStartTime;
                // The record's "c" is the time since the error started. A start of 1000 ms and now
                // 1600 ms gives 600.
                if (errorStartTime > 0L) {
                    HashMap record = new HashMap<>();
                    record.put("ec", logger.pendingError.code);
                    record.put("p", position);
                    record.put("t", currentTimeMillis);
                    record.put("c", currentTimeMillis - errorStartTime);
                    record.put("st", logger.errorState);
                    CommonUtils.appendMap(record, logger.errorRecords);
                    logger.pendingError = null;
                    logger.errorState = -1;
                    // Integer.MIN_VALUE marks "no start time", which the check above (> 0)
                    // rejects.
                    logger.errorStartTime = -2147483648L;
                }
            }
            if (endSession != 0) {
                logger.session.finish(null);
            }
            if (logger.renderEventActive) {
                logger.netStats.recordEvent((int) position, "error");
                logger.renderEventActive = false;
            }
            logger.playStats.errorInfo = error.getInfo();
            logger.playStats.errorCode = error.code;
            logger.setState(4);
        }
        VideoSurface videoSurface = this.videoSurface;
        if (videoSurface != null) {
            videoSurface.applyOption(33, 0);
        }
        playing = false;
        hasError = true;
        // The 409 error message is posted only when the dispatcher can reach the main thread.
        if (eventDispatcher.canPostToMainThread()) {
            eventDispatcher.postMessage(409, 0, 0, error);
        }
        // Retry and switch counters start over, so a later open begins with a fresh count.
        retryCount = 0;
        switchCount = 0;
        errorHandled = true;
    }

    public final void openConnection(String url) {
        // With DNS parsing skipped, dnsState and the logger are left untouched.
        if (skipDnsParse) {
            return;
        }
        dnsState = 2;
        VideoEventLogger eventLogger = this.eventLogger;
        if (eventLogger != null) {
            eventLogger.onDnsStart(System.currentTimeMillis(), 0);
        }
        // If the URL cannot be parsed, dnsState stays 2 and the DNS start is already logged, but
        // no parser is created or started.
        try {
            URL parsedUrl = new URL(url);
            (this.dnsParser = new DnsParser(appContext, parsedUrl.getHost(), null)).listener = new DnsListener(this);
            // A nonzero retry count marks this lookup as a retry.
            if (retryCount != 0) {
                this.dnsParser.isRetry = true;
            }
            DnsParser dnsParser = this.dnsParser;
            dnsParser.dnsParseFlag = dnsParseFlag ? 1 : 0;
            int dnsTimeout = this.dnsTimeout;
            // Zero or a negative value keeps the parser's own timeout.
            if (dnsTimeout > 0) {
                dnsParser.timeout = dnsTimeout;
            }
            boolean useVideoModelDns = this.useVideoModelDns;
            // DNS data from the media info is passed on only when the flag is set and mediaInfo
            // exists. Otherwise the parser keeps its defaults.
            if (useVideoModelDns) {
                MediaInfo mediaInfo = this.mediaInfo;
                if (mediaInfo != null) {
                    dnsParser.useVideoModelDns = useVideoModelDns;
                    JSONObject dnsInfo = mediaInfo.getDnsInfo();
                    Long dnsInfoTime = this.mediaInfo.getLongOption(216);
                    dnsParser.dnsInfo = dnsInfo;
                    dnsParser.dnsInfoTime = dnsInfoTime;
                }
            }
            this.dnsParser.start();
        } catch (Exception e) {
            // A URL that cannot be parsed skips DNS resolution
        }
    }

   /**
    * Picks a recovery strategy after a playback error and runs it, updating the retry counters and
    * error statistics along the way.
    */
   public void handleError(PlayerError error) {
      this.isDisabled = false;
      this.applyConfig();
      // A stopped player only resets playState; no retry is attempted.
      if (this.isStopped2) {
         this.playState = 0;
      } else {
         // Read before the apiVersion downgrade below, so the logged "apiver" is the version in
         // use when the error arrived.
         int version = this.apiVersion;
         int position = this.getCurrentPosition();
         // Runs only while isErrorHandled is false. It is set to true further down, so this block
         // does not run again while it stays set.
         if (!this.isErrorHandled) {
            // codecFlags2 is used only once: it is copied, then cleared.
            if (this.codecFlags2 != 0) {
               this.currentStrategy = this.codecFlags2;
               this.codecFlags2 = 0;
            } else if (this.isSoftwarePlayer() || !this.isSoftwarePlayer() && this.isPrepared2 && !this.prepared2) {
               // A position within 1000 ms of the saved one counts as no progress. For example,
               // with savedPosition 5000, position 4500 gives -500, so 0 is stored; position 3000
               // gives -2000, so 3000 is stored.
               if (this.savedPosition > 0 && position - this.savedPosition > -1000) {
                  this.currentStrategy = 0;
               } else {
                  this.currentStrategy = position;
               }
            }
         }

         // Computed before the player may be released below, since the release nulls mediaPlayer.
         // State 5 counts as active here and also triggers that release.
         boolean isPlaying = this.mediaPlayer != null && (this.mediaPlayer.isPlaying() || this.mediaPlayer.getPlayerType() == 3 || this.mediaPlayer.getPlayerType() == 4 || this.mediaPlayer.getPlayerType() == 5);
         // Forced to false for a non-software player with codecType2 2. This skips the h264
         // fallback and lets recovery go ahead.
         if (!this.isSoftwarePlayer() && this.codecType2 == 2) {
            isPlaying = false;
         }

         // A player in state 0, 2 or 5 is released here, and autoRotate2 records that it was.
         if (this.mediaPlayer != null
            && (this.mediaPlayer.getPlayerType() == 0 || this.mediaPlayer.getPlayerType() == 2 || this.mediaPlayer.getPlayerType() == 5)) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.autoRotate2 = true;
         }

         // Both counters grow on every error that reaches here. With errorRetryCount, the second
         // error forces strategy 1 below and the third ends playback. resumeState ends playback
         // once it reaches targetFps, which is 30 by default.
         this.errorRetryCount++;
         this.resumeState++;
         this.playState = 4;
         error.toString();
         if (error.domain.equals("kTTVideoErrorDomainIntertrustDRM") && this.drmHandler != null) {
            this.drmHandler.stop();
         }

         // These codes end playback without a retry. This happens after the counters have been
         // raised and before any url is rewritten.
         if (error.code == -9939) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9987) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9988) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9990) {
            this.finishPlayback(error);
            return;
         }

         if (this.errorRetryCount >= 3) {
            this.finishPlayback(error);
            return;
         }

         if (this.resumeState >= this.targetFps) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9966) {
            this.finishPlayback(error);
            return;
         }

         // For an "mdl" url, setting 1004 is set to -1 and the url is passed through stripMdlUrl
         // before the retry. With disableFapi, dataSource is rewritten instead of the held url.
         String activeUrl = this.currentPlayUrl.getUrl();
         if ((error.domain.equals("kTTVideoErrorDomainVideoOSPlayer") || error.domain.equals("kTTVideoErrorDomainVideoExoPlayer") || error.code == -499975)
            && !TextUtils.isEmpty(activeUrl)
            && activeUrl.startsWith("mdl")) {
            if (this.disableFapi && this.dataSource.startsWith("mdl")) {
               PlayerController.InstanceHolder.TraceLogger.setIntSetting(1004, -1);
               this.dataSource = PlayerController.InstanceHolder.TraceLogger.stripMdlUrl(this.dataSource);
            } else if (!TextUtils.isEmpty(activeUrl) && activeUrl.startsWith("mdl")) {
               PlayerController.InstanceHolder.TraceLogger.setIntSetting(1004, -1);
               String url = PlayerController.InstanceHolder.TraceLogger.stripMdlUrl(activeUrl);
               this.currentPlayUrl.setUrl(url);
            } else if (error.domain.equals("kTTVideoErrorDomainVideoOSPlayer") || error.domain.equals("kTTVideoErrorDomainVideoExoPlayer")) {
               PlayerController.InstanceHolder.TraceLogger.setIntSetting(1004, -1);
            }
         }

         this.isErrorHandled = true;
         if (error.domain.equals("kTTVideoErrorDomainVideoOwnPlayer")) {
            this.buffering = true;
         }

         // Base strategy from the error domain: 1 runs playDirect, 2 advances the resolution index
         // and calls dispatchAction, 3 reopens the current source, and 0 ends playback. The checks
         // below overwrite it in order, and the last one that applies wins, so reordering them
         // changes the outcome.
         int strategy;
         if (!error.domain.equals("kTTVideoErrorDomainHTTPDNS") && !error.domain.equals("kTTVideoErrorDomainLocalDNS")) {
            if (error.domain.equals("kTTVideoErrorDomainFetchingInfo")) {
               strategy = 1;
            } else if (error.domain.equals("kTTVideoErrorDomainVideoOwnPlayer")) {
               if (error.code != -499988
                  && error.code != -499987
                  && error.code != -499986
                  && error.code != -499985
                  && error.code != -499899
                  && error.code != -499898
                  && error.code != -499896
                  && error.code != -499894
                  && error.code != -499893
                  && error.code != -499891
                  && error.code != 251658241
                  && error.code != -499799
                  && error.code != -499795
                  && error.code != -499794
                  && error.code != -499793
                  && error.code != -499792) {
                  if (error.isRetryable()) {
                     strategy = 3;
                  } else if (error.code == -499897) {
                     strategy = 1;
                  } else {
                     strategy = 2;
                  }
               } else {
                  strategy = 2;
               }
            } else {
               strategy = 2;
            }
         } else {
            strategy = 2;
         }

         // Falls back to h264 only when the player was active. Clearing these flags keeps the next
         // attempt on h264, and strategy 1 starts over through playDirect.
         if ((this.cacheKey.equals("bytevc1") || this.cacheKey.equals("bytevc2") || this.prepared || this.bashEnabled) && isPlaying) {
            this.cacheKey = "h264";
            this.prepared = false;
            this.bashEnabled = false;
            this.dropInvalid = false;
            this.isAttached = false;
            this.codecName2 = "h264";
            strategy = 1;
         }

         switch (error.code) {
            case -1094995529:
            case -499985:
            case -499978:
            case -499977:
               if (this.mdlCacheClear > 0) {
                  for (String key : this.cacheKeys) {
                     PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
                     Objects.requireNonNull(controller);
                     if (TextUtils.isEmpty(key)) {
                        continue;
                     }
                     controller.lock.lock();
                     controller.lock.unlock();
                  }
               }
               break;
            case -499972:
            case -499970: {
               if (!this.recoveryEnabled) {
                  this.finishPlayback(error);
                  return;
               }
               PlaybackStats stats = ((VideoEventLogger) this.playerConfig).stats;
               if (stats != null && error.code != -1) {
                  // The first code seen stays in firstErrorCode; each later one overwrites
                  // lastErrorCode.
                  if (stats.firstErrorCode == -1) {
                     stats.firstErrorCode = error.code;
                  } else {
                     stats.lastErrorCode = error.code;
                  }
               }
               // This field is static, so the values are shared by every player instance.
               dimensions = new int[]{this.firstRecoveryValue, this.secondRecoveryValue};
               MediaInfo info = this.mediaInfo;
               if (info != null && info.hasEntries()) {
                  List<SourceEntry> entries = info.getEntries();
                  if (entries != null && entries.size() > 0) {
                     for (SourceEntry entry : entries) {
                        PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
                        String key = entry.url;
                        Objects.requireNonNull(controller);
                        if (TextUtils.isEmpty(key)) {
                           continue;
                        }
                        controller.lock.lock();
                        controller.lock.unlock();
                     }
                  }
               }
               PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
               controller.lock.lock();
               controller.lock.unlock();
               PlayerController.InstanceHolder.TraceLogger.setIntSetting(90, this.firstRecoveryValue);
               PlayerController.InstanceHolder.TraceLogger.setIntSetting(91, this.secondRecoveryValue);
               // Recovery is tried only when no earlier attempt is counted, the player is not
               // active, and the media has feature 106. The next such error resets the counter and
               // ends playback, so a later one may try again.
               if (this.recoveryAttempts == 0 && !isPlaying) {
                  if (this.mediaInfo != null && this.mediaInfo.hasFeature(106)) {
                     this.recoveryAttempts++;
                     this.isAttached = true;
                     strategy = 2;
                     break;
                  }
               }
               this.recoveryAttempts = 0;
               this.finishPlayback(error);
               return;
            }
            default:
               break;
         }

         // These codes are retried on the same source only when closedGop is set, after codecType2
         // is reset; otherwise playback ends.
         if (error.code == -499699 || error.code == -499698) {
            if (this.closedGop) {
               this.codecType2 = 0;
               strategy = 3;
            } else {
               this.finishPlayback(error);
               return;
            }
         }

         // HDR is turned off for these own-player codes, so later attempts run without it.
         if (this.hdrEnabled && error.domain.equals("kTTVideoErrorDomainVideoOwnPlayer") && (error.code == -499973 || error.code == -499983)) {
            this.hdrEnabled = false;
         }

         // On the second error the strategy is always 1. apiVersion drops from 2 to 1 only when
         // cdnHost is non-empty.
         if (this.errorRetryCount == 2) {
            if (this.apiVersion == 2 && !TextUtils.isEmpty(this.cdnHost)) {
               this.apiVersion = 1;
            }

            strategy = 1;
         }

         // Overrides everything above, including the strategy 1 forced on the second error.
         if (this.autoPlay || this.disableFapi) {
            strategy = 3;
         }

         // Consumed once: the flag is cleared, so only this error is redirected to strategy 1.
         if (this.isRetryPending) {
            this.isRetryPending = false;
            strategy = 1;
         }

         String currentUrl = this.currentPlayUrl.url;
         if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("mem://bash")) {
            String.format("mem://bash/url_index:%d", this.callbackIndexMap.get(this.currentResolution));
         }

         if (strategy == 3 && !this.autoPlay && error.code == -2139062143) {
            this.mediaPlayer = null;
         }

         // The flag is cleared here, so a later error is handled as non-live.
         if (this.liveStream) {
            if (this.mediaInfo != null) {
               strategy = 2;
            } else {
               if (this.controlHelper != null) {
                  this.controlHelper.reset();
               }

               strategy = 1;
            }

            this.liveStream = false;
         }

         if (strategy != 0) {
            VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
            Objects.requireNonNull(logger);
            // Counted only while at most one retry record exists.
            if (error.isPlaybackError() && logger.retryRecords.size() <= 1) {
               logger.errorCount++;
            }

            HashMap errorInfo = error.toMap();
            errorInfo.put("strategy", strategy);
            errorInfo.put("apiver", version);
            logger.errorInfoList.add(errorInfo);
            logger.recordError(error);
            logger.updateState();
            int loggerState = logger.playerState;
            if (loggerState == 3) {
               logger.sessionRecord.errorCounters.errorsWhilePlaying++;
            }

            if (loggerState == 4) {
               logger.globalRecord.errorCounters.errorsWhilePaused++;
            }

            // Records the gap since the previous error, together with that error's code and
            // strategy. The first error only stores its own time. For example, a previous error at
            // 10000 and now 10750 give c = 750.
            long currentTimeMillis = System.currentTimeMillis();
            if (logger.lastError != null) {
               long lastErrorTime = logger.lastErrorTime;
               if (lastErrorTime > 0L) {
                  long interval = currentTimeMillis - lastErrorTime;
                  HashMap record = new HashMap<>();
                  StatsListener listener = logger.listener;
                  int option = listener != null ? ((PlayerInfoProvider) listener).getIntStat(67) : -1;
                  record.put("ec", logger.lastError.code);
                  record.put("p", option);
                  record.put("t", System.currentTimeMillis());
                  record.put("c", interval);
                  record.put("st", logger.lastStrategy);
                  ReportUtils.appendEvent(new JSONObject(record), logger.reportSink);
               }
            }

            // Stored after the record above, so the next error measures from this one.
            logger.lastError = error;
            logger.lastErrorTime = currentTimeMillis;
            logger.lastStrategy = strategy;
            // Strategy 1 also clears the info fetch time. Strategies 1 and 2 clear the DNS and URL
            // times; strategy 3 keeps them unless sourceType is 1. Connection, decode and render
            // times are always cleared, so the next attempt is timed from zero.
            if (logger.timingEnabled && (strategy == 1 || strategy == 2 || strategy == 3)) {
               PlaybackStats timing = logger.stats;
               if (strategy == 1) {
                  timing.infoFetchTime = 0L;
               }

               if (strategy != 3) {
                  logger.playInfo.lastUrl = "";
                  timing.dnsStartTime = 0L;
                  timing.dnsEndTime = 0L;
                  timing.urlStartTime = 0L;
                  timing.urlEndTime = 0L;
                  timing.resolveTime = 0L;
               }

               if (timing.sourceType == 1) {
                  logger.playInfo.lastUrl = "";
                  timing.dnsStartTime = 0L;
                  timing.dnsEndTime = 0L;
                  timing.urlStartTime = 0L;
                  timing.urlEndTime = 0L;
                  timing.resolveTime = 0L;
               }

               timing.tcpConnectStartTime = 0L;
               timing.tcpConnectEndTime = 0L;
               timing.tcpFirstPacketTime = 0L;
               timing.firstVideoPacketTime = 0L;
               timing.firstAudioPacketTime = 0L;
               timing.firstVideoDecodeTime = 0L;
               timing.firstAudioDecodeTime = 0L;
               timing.firstVideoRenderTime = 0L;
               timing.firstAudioRenderTime = 0L;
               timing.decoderCreateTime = 0L;
               timing.decoderOpenTime = 0L;
               timing.videoDeviceOpenStartTime = 0L;
               timing.videoDeviceOpenEndTime = 0L;
               timing.audioDeviceOpenStartTime = 0L;
               timing.audioDeviceOpenEndTime = 0L;
               timing.prepareStartTime = 0L;
               timing.prepareEndTime = 0L;
               timing.streamInfoFoundTime = 0L;
               timing.demuxerCreateTime = 0L;
               timing.formatProbeTime = 0L;
               timing.httpOpenStartTime = 0L;
               timing.httpOpenEndTime = 0L;
               timing.httpResponseTime = 0L;
               timing.playerPreparedTime = 0L;
               timing.renderStartTime = 0L;
               timing.bufferStartTime = 0L;
               timing.loaderStartTime = 0L;
               timing.loaderEndTime = 0L;
               timing.loaderFirstByteTime = 0L;
               timing.loaderOpenTime = 0L;
            }
         }

         // Message 413 is posted only for strategy 1, and only when the dispatcher can post to the
         // main thread.
         if (strategy == 1 && this.eventDispatcher.canPostToMainThread()) {
            this.eventDispatcher.postMessageToMain(413, 0, 0, error, this.playUrl);
         }

         if (strategy == 0) {
            this.finishPlayback(error);
         } else if (strategy == 1) {
            // format_type=dash becomes mp4 when the error is -9993 or the player is not the
            // software one. Under the same condition, codec_type is set to 0 for any format.
            // substring(12) drops "format_type=", so "format_type=dash" gives "dash".
            String formatType = null;
            if (this.backupUrl != null) {
               List<String> params = UrlUtils.parseQueryParams(this.backupUrl, "format_type");
               if (params != null && params.size() != 0) {
                  for (String param : params) {
                     if (param.startsWith("format_type=")) {
                        formatType = param.substring(12);
                        break;
                     }
                  }
               }

               if ("dash".equals(formatType) && (-9993 == error.code || !this.isSoftwarePlayer())) {
                  this.backupUrl = UrlUtils.replaceQueryParam(this.backupUrl, "format_type", "mp4");
               }
            }

            if (this.backupUrl != null && (-9993 == error.code || !this.isSoftwarePlayer())) {
               this.backupUrl = UrlUtils.replaceQueryParam(this.backupUrl, "codec_type", "0");
            }

            this.playDirect();
         } else if (strategy == 2) {
            // callbackIndexMap must hold an entry for currentResolution, because unboxing a
            // missing entry throws. For example, an index of 0 becomes 1 before dispatchAction
            // runs.
            int index = this.callbackIndexMap.get(this.currentResolution) + 1;
            this.callbackIndexMap.put(this.currentResolution, index);
            this.dispatchAction(this.mediaInfo);
         } else if (strategy == 3) {
            // autoPlay reopens directUrl; otherwise dataSource is reopened.
            if (this.autoPlay || this.disableFapi) {
               this.renderSegment(this.autoPlay ? this.directUrl : this.dataSource, this.headers);
            } else if (!this.liveStream && !this.isRetryPending) {
               this.preparePlayer(this.currentPlayUrl.getUrl(), this.headers);
            } else {
               Objects.requireNonNull(this.liveStream ? this.liveSource : this.pendingSource);
               this.renderSegment(null, this.headers);
            }
         } else if (strategy == 12) {
            Objects.requireNonNull(this.pendingList);
            this.finishPlayback(error);
         }
      }
   }

    /**
     * Builds or reuses the player, applies options, keys and the data source, attaches the
     * surface, then starts prepareAsync. Every failure goes through handleError or
     * onCreatePlayerFailed and returns early, so nothing after the failing step runs. The caller's
     * headers map is modified in place when it is not null.
     */
    public void preparePlayer(String url, HashMap headers) {
        if (urlCheckMode == 1 && !isUrlSupported(url)) {
            urlCheckMode = 0;
        }
        // Once released, nothing is created or attached. The same check runs again before tracing,
        // surface binding and prepare.
        if (released) {
            return;
        }
        MediaPlayer2 mediaPlayer = this.mediaPlayer;
        // An existing player of type 0, 3, 4 or 5 is released and dropped, so a new one is built
        // below. A player of any other type is kept and goes through the reuse path instead.
        if (mediaPlayer != null) {
            if (mediaPlayer.getPlayerType() != 0 && this.mediaPlayer.getPlayerType() != 5 && this.mediaPlayer.getPlayerType() != 3
                    && this.mediaPlayer.getPlayerType() != 4) {
                URLUtil.isHttpsUrl(url);
            } else {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                playerPrepared = false;
            }
        }
        setStage(EngineStage.PREPARE);
        updateSourceInfo(url, this.videoModel);
        // No texture render is set up when none is requested and no render options are pending, or
        // when a VideoSurface already exists. Otherwise one is created, either on the work looper
        // (asyncTextureInit == 1) or synchronously.
        if (textureRenderMode == 0 && !textureRenderEnabled && pendingRenderOptions.isEmpty() || this.videoSurface != null) {
            VideoSurface videoSurface = this.videoSurface;
            if (videoSurface != null && textureRenderEnabled) {
                // When the surface returns nonzero for query 10, it is rebound only if
                // textureSurfaceId is set (not -1) and differs from lastTextureSurfaceId. When it
                // returns zero, it is always bound.
                if (videoSurface.getOption(10) != 0) {
                    int textureSurfaceId = this.textureSurfaceId;
                    if (textureSurfaceId != -1 && textureSurfaceId != lastTextureSurfaceId) {
                        bindVideoSurface(this.videoSurface);
                    }
                } else {
                    bindVideoSurface(this.videoSurface);
                }
            }
        } else if (asyncTextureInit == 1) {
            Looper looper = UrlUtils.getLooper();
            BackgroundExecutor.execute(new HandlerAttachTask(this, looper));
        } else {
            initPlayer();
        }
        int dashSource;
        // The source counts as DASH when either the URL or the model says so. This drives the ABR
        // and start-bitrate handling below, even if dashEnabled changes later.
        if (!isDashUrl(url) && !isDashModel(this.videoModel)) {
            dashSource = 0;
        } else {
            dashSource = 1;
        }
        MediaInfo videoModel = this.videoModel;
        if (videoModel != null) {
            String dynamicType = videoModel.getDynamicType();
            // A "segment_base" model enables bash only for model version 3.
            if (!TextUtils.isEmpty(dynamicType) && dynamicType.equals("segment_base") && videoModelVersion == 3) {
                bashEnabled = true;
            }
        }
        // Only a newly created player gets the full option set and listeners. A kept player with
        // no error that is not shared is used as it is, and playerReused keeps its previous value.
        if (this.mediaPlayer == null) {
            if ((this.mediaPlayer = createPlayer()) == null) {
                onCreatePlayerFailed(new PlayerError("kTTVideoErrorDomainVideoOwnPlayer", -9993, "create player failed"));
                return;
            }
            // A player other than the own player cannot use a non-native audio processor. That
            // processor is released and cleared here.
            if (!isOwnPlayer()) {
                AudioProcessor audioProcessor = this.audioProcessor;
                if (audioProcessor != null && !NativeAudioProcessor.isNativeAudioProcessor(audioProcessor)) {
                    this.audioProcessor.audioRelease(1);
                    this.audioProcessor = null;
                }
            }
            // DASH needs the own player unless playerOption206 is 2.
            if (dashEnabled && !isOwnPlayer() && this.playerOption206 != 2) {
                handleError(PlayerError.create(this.mediaPlayer, -9993, "dash not supported"));
                return;
            }
            int bashSource;
            if (bashEnabled && url != null && url.startsWith("mem://bash")) {
                bashSource = 1;
            } else {
                bashSource = 0;
            }
            // codecName must not be null here. bash, bytevc1 and bytevc2 are rejected on the OS
            // player.
            if ((bashSource != 0 || codecName.equals("bytevc1") || codecName.equals("bytevc2")) && this.mediaPlayer != null
                    && isOsPlayer()) {
                handleError(PlayerError.create(this.mediaPlayer, -9993, "create os player failed"));
                return;
            }
            // Player type 5 rejects bash and bytevc2 but accepts bytevc1.
            if ((bashSource != 0 || codecName.equals("bytevc2")) && this.mediaPlayer != null && isPlayerType(5)) {
                handleError(PlayerError.create(this.mediaPlayer, -9993, "create exoplayer failed"));
                return;
            }
            // Types 3 and 4 reject DASH, bash, bytevc1 and bytevc2 with -9989 instead of -9993.
            if (dashEnabled || bashSource != 0 || codecName.equals("bytevc1") || codecName.equals("bytevc2")) {
                MediaPlayer2 createdPlayer = this.mediaPlayer;
                if (createdPlayer != null && (createdPlayer.getPlayerType() == 3 || this.mediaPlayer.getPlayerType() == 4)) {
                    handleError(new PlayerError("kTTVideoErrorDomainVideoOwnPlayer", -9989, "create own plugin player failed"));
                    return;
                }
            }
            int overlayMode = this.overlayMode;
            // Overlay modes 2 and 4 work only on player types 1 and 2.
            if ((overlayMode == 2 || overlayMode == 4) && this.mediaPlayer.getPlayerType() != 1 && this.mediaPlayer.getPlayerType() != 2) {
                handleError(new PlayerError("kTTVideoErrorDomainVideoOwnPlayer", -9993, "osplayer don't support overlay"));
                return;
            }
            // Map the created player's type to the engine's player type code.
            int playerType = this.mediaPlayer.getPlayerType();
            // Types 0 and 1 map to codes 2 and 0, type 2 maps to 1, and types 3 to 5 keep their
            // number. Any other type leaves playerTypeCode unchanged.
            if (playerType != 0) {
                if (playerType != 1) {
                    if (playerType != 2) {
                        if (playerType != 3) {
                            if (playerType != 4) {
                                if (playerType == 5) {
                                    playerTypeCode = 5;
                                }
                            } else {
                                playerTypeCode = 4;
                            }
                        } else {
                            playerTypeCode = 3;
                        }
                    } else {
                        playerTypeCode = 1;
                    }
                } else {
                    playerTypeCode = 0;
                }
            } else {
                playerTypeCode = 2;
            }
            this.mediaPlayer.setIntOption(823, playerOption823);
            this.mediaPlayer.setIntOption(619, option619);
            this.mediaPlayer.setIntOption(828, option828);
            this.mediaPlayer.setIntOption(870, option870);
            this.mediaPlayer.setIntOption(853, option853);
            this.mediaPlayer.setIntOption(829, option829);
            this.mediaPlayer.setIntOption(854, option854);
            this.mediaPlayer.setIntOption(185, option185);
            this.mediaPlayer.setIntOption(201, playerOption201);
            this.mediaPlayer.setIntOption(94, playerOption94);
            this.mediaPlayer.setIntOption(98, playerOption98);
            this.mediaPlayer.setIntOption(95, playerOption95);
            this.mediaPlayer.setIntOption(96, playerOption96);
            this.mediaPlayer.setIntOption(133, playerOption133);
            this.mediaPlayer.setIntOption(81, this.playerOption81);
            // The value is scaled by 1,000,000, so 3 becomes 3,000,000. Values above 2147 overflow
            // the int.
            this.mediaPlayer.setIntOption(9, playerOption9 * 1000000);
            this.mediaPlayer.setIntOption(197, playerOption197);
            this.mediaPlayer.setIntOption(253, option253);
            int option183 = playerOption183;
            if (option183 == 0) {
                this.mediaPlayer.setIntOption(183, option183);
            }
            this.mediaPlayer.setIntOption(827, playerOption827);
            this.mediaPlayer.setIntOption(67, playerOption67);
            this.mediaPlayer.setIntOption(86, playerOption86);
            this.mediaPlayer.setIntOption(110, playerOption110);
            this.mediaPlayer.setIntOption(111, playerOption111);
            this.mediaPlayer.setIntOption(159, playerOption159);
            this.mediaPlayer.setIntOption(195, playerOption195);
            this.mediaPlayer.setIntOption(79, playerOption79);
            this.mediaPlayer.setIntOption(66, playerOption66);
            // A negative value on either channel means no volume is set, and the player keeps its
            // default.
            float leftVolume = this.leftVolume;
            if (leftVolume >= 0.0F) {
                float rightVolume = this.rightVolume;
                if (rightVolume >= 0.0F) {
                    setVolume(leftVolume, rightVolume);
                }
            }
            this.mediaPlayer.setIntOption(159, playerOption159);
            this.mediaPlayer.setIntOption(83, playerOption83);
            this.mediaPlayer.setIntOption(37, playerOption37);
            this.mediaPlayer.setIntOption(38, playerOption38);
            this.mediaPlayer.setIntOption(36, playerOption36);
            this.mediaPlayer.setIntOption(56, playerOption56);
            this.mediaPlayer.setIntOption(301, playerOption301);
            this.mediaPlayer.setIntOption(211, playerOption211);
            this.mediaPlayer.setIntOption(247, playerOption247);
            this.mediaPlayer.setIntOption(248, playerOption248);
            this.mediaPlayer.setIntOption(134, playerOption134);
            this.mediaPlayer.setIntOption(1010, playerOption1010);
            this.mediaPlayer.setIntOption(1011, playerOption1011);
            this.mediaPlayer.setIntOption(1012, playerOption1012);
            this.mediaPlayer.setIntOption(1014, playerOption1014);
            this.mediaPlayer.setIntOption(1055, playerOption1055);
            this.mediaPlayer.setIntOption(1056, playerOption1056);
            this.mediaPlayer.setIntOption(192, playerOption192);
            this.mediaPlayer.setIntOption(358, playerOption358);
            configureBufferOptions();
            this.mediaPlayer.setIntOption(278, option278);
            this.mediaPlayer.setIntOption(276, this.playerOption276);
            this.mediaPlayer.setIntOption(263, option263);
            this.mediaPlayer.setIntOption(261, option261);
            this.mediaPlayer.setIntOption(199, playerOption199);
            this.mediaPlayer.setIntOption(256, option256);
            this.mediaPlayer.setIntOption(285, this.playerOption285);
            this.mediaPlayer.setIntOption(286, option286);
            this.mediaPlayer.setIntOption(292, option292);
            this.mediaPlayer.setIntOption(293, this.playerOption293);
            this.mediaPlayer.setIntOption(297, option297);
            this.mediaPlayer.setIntOption(647, option647);
            configureNetworkOptions();
            this.mediaPlayer.setIntOption(565, option565);
            this.mediaPlayer.setIntOption(664, option664);
            this.mediaPlayer.setIntOption(666, option666);
            this.mediaPlayer.setIntOption(1004, playerOption1004);
            this.mediaPlayer.setLongOption(668, option668);
            // The hardware decode options are sent only when hardwareDecode is 1. Options 184 and
            // 280 are sent only when their value is 1.
            if (hardwareDecode == 1) {
                this.mediaPlayer.setIntOption(254, option254);
                this.mediaPlayer.setIntOption(400, this.option400 ? 1 : 0);
                this.mediaPlayer.setIntOption(182, hardwareCodecId);
                this.mediaPlayer.setIntOption(181, hardwareDecoderOption);
                this.mediaPlayer.setIntOption(90, playerOption90);
                this.mediaPlayer.setIntOption(215, playerOption215);
                this.mediaPlayer.setIntOption(216, playerOption216);
                if (playerOption184 == 1) {
                    this.mediaPlayer.setIntOption(184, 1);
                }
                this.mediaPlayer.setIntOption(279, option279);
                int option280 = this.option280;
                if (option280 == 1) {
                    this.mediaPlayer.setIntOption(280, option280);
                }
                this.mediaPlayer.setIntOption(401, option401);
            }
            if (playerOption189 == 1) {
                this.mediaPlayer.setIntOption(189, 1);
            }
            if (option312) {
                this.mediaPlayer.setIntOption(312, 1);
            }
            this.mediaPlayer.setIntOption(223, playerOption223);
            this.mediaPlayer.setIntOption(984, 0);
            AudioProcessor audioProcessor = this.audioProcessor;
            // The processor is handed over through the own-player cast.
            if (audioProcessor != null) {
                ((PlayerProxy) this.mediaPlayer).setAudioProcessor(audioProcessor);
            }
            this.mediaPlayer.setIntOption(48, this.playerOption48);
            int option252 = playerOption252;
            // Option 252 is sent only when positive, so the player default stays for 0 or less.
            if (option252 > 0) {
                this.mediaPlayer.setIntOption(252, option252);
            }
            this.mediaPlayer.setIntOption(88, playerOption88);
            this.mediaPlayer.setIntOption(199, playerOption199);
            this.mediaPlayer.setIntOption(97, playerOption97);
            this.mediaPlayer.setIntOption(536, option536);
            this.mediaPlayer.setIntOption(537, option537);
            this.mediaPlayer.setIntOption(538, option538);
            this.mediaPlayer.setIntOption(539, option539);
            // Listeners are registered only on creation. A reused player keeps the ones set when
            // it was created.
            this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            this.mediaPlayer.setOnErrorListener(new ErrorListener(this));
            this.mediaPlayer.setCompletionListener2(new PlayerEventHandler(this));
            this.mediaPlayer.setOnBufferingUpdateListener(new BufferProgressListener(this));
            this.mediaPlayer.setMediaPlayerPrepareListener(new InfoListener(this));
            this.mediaPlayer.setOnVideoSizeChangedListener(new BufferingListener(this));
            this.mediaPlayer.setErrorListener2(new ErrorCallback(this));
            // For player type 5, option5003 is written later and replaces this value when it is
            // non-negative.
            this.mediaPlayer.setIntOption(5003, option5003);
            configureDecoderOptions();
            this.mediaPlayer.setIntOption(542, option542);
            this.mediaPlayer.setIntOption(550, option550);
            this.mediaPlayer.setIntOption(551, option551);
            this.mediaPlayer.setIntOption(552, option552);
            this.mediaPlayer.setIntOption(556, playerOption556);
            this.mediaPlayer.setIntOption(654, playerOption654);
            this.mediaPlayer.setIntOption(348, this.playerOption348);
            this.mediaPlayer.setIntOption(557, option557);
            this.mediaPlayer.setIntOption(558, option558 ? 1 : 0);
            this.mediaPlayer.setIntOption(559, option559);
            this.mediaPlayer.setIntOption(257, playerOption257);
            this.mediaPlayer.setIntOption(560, playerOption560);
            this.mediaPlayer.setIntOption(952, option952);
            this.mediaPlayer.setIntOption(561, this.option561);
            this.mediaPlayer.setIntOption(562, option562);
            this.mediaPlayer.setIntOption(563, option563);
            this.mediaPlayer.setIntOption(564, option564);
            this.mediaPlayer.setIntOption(566, option566);
            this.mediaPlayer.setIntOption(149, playerFlag149 ? 1 : 0);
            this.mediaPlayer.setIntOption(164, option164);
            this.mediaPlayer.setIntOption(571, option571);
            this.mediaPlayer.setIntOption(572, option572);
            this.mediaPlayer.setIntOption(573, option573);
            this.mediaPlayer.setIntOption(574, option574);
            this.mediaPlayer.setIntOption(575, option575);
            this.mediaPlayer.setIntOption(576, option576);
            this.mediaPlayer.setIntOption(580, option580);
            this.mediaPlayer.setIntOption(582, option582);
            this.mediaPlayer.setIntOption(587, option587 ? 1 : 0);
            this.mediaPlayer.setIntOption(1050, option1050);
            this.mediaPlayer.setIntOption(1051, option1051);
            this.mediaPlayer.setIntOption(1052, option1052);
            this.mediaPlayer.setIntOption(1054, option1054);
            this.mediaPlayer.setIntOption(1053, option1053);
            this.mediaPlayer.setIntOption(333, playerOption333);
            int option982 = this.option982;
            // For these options -1 means unset: nothing is sent and the player keeps its default.
            if (option982 != -1) {
                this.mediaPlayer.setIntOption(982, option982);
            }
            int option985 = this.option985;
            if (option985 != -1) {
                this.mediaPlayer.setIntOption(985, option985);
            }
            int option1000 = this.option1000;
            if (option1000 != -1) {
                this.mediaPlayer.setIntOption(1000, option1000);
            }
            MediaInfo currentModel = this.videoModel;
            if (currentModel != null) {
                MediaPlayer2 player = this.mediaPlayer;
                int option662 = this.playerOption662;
                // A value of -1 falls back to model value 230. Without a model, the value is sent
                // as is, including -1.
                player.setIntOption(662, option662 == -1 ? currentModel.getIntOption(230) : option662);
            } else {
                this.mediaPlayer.setIntOption(662, this.playerOption662);
            }
            int option1003 = this.option1003;
            if (option1003 != -1) {
                this.mediaPlayer.setIntOption(1003, option1003);
                // The 1002 strings are pushed only when 1003 is set, one call per entry, in list
                // order.
                for (int i = 0; i < stringOptions1002.size(); i++) {
                    this.mediaPlayer.setStringOption(1002, stringOptions1002.get(i));
                }
            }
            int option1005 = this.option1005;
            if (option1005 != -1) {
                this.mediaPlayer.setIntOption(1005, option1005);
            }
            int option1020 = this.option1020;
            if (option1020 != -1) {
                this.mediaPlayer.setIntOption(1020, option1020);
            }
            int option1007 = this.option1007;
            if (option1007 != -1) {
                this.mediaPlayer.setIntOption(1007, option1007);
            }
            int option1008 = this.option1008;
            if (option1008 != -1) {
                this.mediaPlayer.setIntOption(1008, option1008);
            }
            int option1009 = this.option1009;
            if (option1009 != -1) {
                this.mediaPlayer.setIntOption(1009, option1009);
            }
            int option1035 = this.option1035;
            if (option1035 != -1) {
                this.mediaPlayer.setIntOption(1035, option1035);
            }
            int currentOverlayMode = this.overlayMode;
            // Overlay modes 2 and 4 with a VideoSurface force 333 to 1, replacing the value
            // written above. Only mode 4 also sets overlayFullMode, which is applied below.
            if ((currentOverlayMode == 2 || currentOverlayMode == 4) && this.videoSurface != null) {
                overlayActive = 1;
                playerOption333 = 1;
                this.mediaPlayer.setIntOption(820, 1);
                this.mediaPlayer.setIntOption(333, playerOption333);
                if (this.overlayMode == 4) {
                    overlayFullMode = true;
                }
            }
            MediaPlayer2 player = this.mediaPlayer;
            // The engine's frame-meta and extra-info events come back through DecoderListener.
            if (player instanceof PlayerProxy) {
                ((PlayerProxy) player).setEventListener(new DecoderListener(this));
            }
            if (playerTypeCode == 5) {
                String option5000 = this.customUrl;
                if (option5000 != null) {
                    this.mediaPlayer.setStringOption(5000, option5000);
                }
                int option5001 = this.option5001;
                if (option5001 >= 0) {
                    this.mediaPlayer.setIntOption(5001, option5001);
                }
                int option5002 = this.option5002;
                if (option5002 >= 0) {
                    this.mediaPlayer.setIntOption(5002, option5002);
                }
                int option5003 = this.option5003;
                if (option5003 >= 0) {
                    this.mediaPlayer.setIntOption(5003, option5003);
                }
                int option5004 = this.option5004;
                if (option5004 >= 0) {
                    this.mediaPlayer.setIntOption(5004, option5004);
                }
                int option5005 = this.option5005;
                if (option5005 >= 0) {
                    this.mediaPlayer.setIntOption(5005, option5005);
                }
            }
            if (isOwnPlayer()) {
                AbrController abrModule = this.abrModule;
                long strategyHandle;
                // The ABR strategy handle is read only when the module exists and the strategy is
                // enabled. A result of 0 means none.
                if (abrModule != null && abrStrategyEnabled > 0) {
                    strategyHandle = abrModule.scaleLong(55, -1L);
                } else {
                    strategyHandle = 0L;
                }
                // Reuse the ABR module's strategy only when the player was created for it.
                if (strategyHandle > 0L && strategyHandle == this.mediaPlayer.getIntOption(831, -1)) {
                    ABRStrategy strategy = this.abrModule.getStrategy();
                    ((PlayerProxy) this.mediaPlayer).setABRStrategy(strategy);
                } else {
                    ((PlayerProxy) this.mediaPlayer).setABRStrategy(new AbrStrategyBridge(this));
                }
            }
            playerReused = false;
        } else if (lastError != null || sharedPlayer) {
            String resetLog = "mediaPlayer reset, surface holder:" + this.surfaceHolder + ", surace:" + this.surface;
            resetPlayerState();
            if (sharedPlayer && lastError == null) {
                this.eventLogger.onPlayerReset();
            }
            this.mediaPlayer.reset();
            playerReused = false;
            lastError = null;
            // These options are forced to 0 after the reset, so the configured values for 133 and
            // 211 do not carry over.
            this.mediaPlayer.setIntOption(133, 0);
            this.mediaPlayer.setIntOption(211, 0);
        }
        // Runs on all paths: new, reset and kept player.
        attachPlayer(this.mediaPlayer);
        this.eventLogger.setIntValue(92, this.option561);
        int predictedBitrate;
        // For DASH, options 132 and 287 are always 1. abrUsed stays true once any prepare had
        // abrEnabled == 1.
        if (dashSource != 0) {
            this.mediaPlayer.setIntOption(132, 1);
            this.mediaPlayer.setIntOption(287, 1);
            this.mediaPlayer.setIntOption(172, this.abrEnabled);
            int abrEnabled = this.abrEnabled;
            abrUsed = abrEnabled == 1 || abrUsed;
            AbrController abrModule = this.abrModule;
            // ABR prediction runs only when the module exists, ABR is enabled and not suspended.
            // The stats are read after predict so they reflect this prediction.
            if (abrModule != null && abrEnabled > 0 && abrSuspended == 0) {
                configureAbrModule(abrModule, this.videoModel);
                this.abrModule.setLong(26, abrOption26);
                abrVersion = this.abrModule.getVersion();
                ABRResult result = this.abrModule.decide(abrStrategyType, 1);
                abrStat15 = this.abrModule.scaleLong(15, -1L);
                abrStat44 = this.abrModule.scaleLong(44, -1L);
                abrStat16 = this.abrModule.scaleFloat(16, -1.0F);
                abrStat17 = this.abrModule.scaleFloat(17, -1.0F);
                abrStat18 = this.abrModule.scaleFloat(18, -1.0F);
                if (result != null && result.OooO00o(0) != null) {
                    predictedBitrate = 0;
                    abrPredictedBitrate = abrInitialBitrate = predictedBitrate;
                } else {
                    predictedBitrate = -1;
                }
            } else {
                // A predictedBitrate of -1 means no prediction. The start bitrate then comes from
                // the current info.
                predictedBitrate = -1;
            }
        } else {
            predictedBitrate = -1;
        }
        boolean ownPlayer = isOwnPlayer();
        if (this.videoModel != null) {
            MediaInfo2 dashInfo;
            // Loudness comes from the DASH info when DASH is on, otherwise from the current info.
            // If the current info is null, the previous value stays.
            if (dashEnabled && (dashInfo = this.dashVideoInfo) != null) {
                audioLoudness = dashInfo.getFloatValue(39);
            } else {
                MediaInfo2 currentInfo = this.currentVideoInfo;
                if (currentInfo != null) {
                    audioLoudness = currentInfo.getFloatValue(39);
                }
            }
            // A value of 0 counts as missing and falls back to the model value (224 for loudness,
            // 225 for peak).
            if (audioLoudness == 0.0F) {
                audioLoudness = this.videoModel.getFloatOption(224);
            }
            MediaInfo2 dashInfoForPeak;
            if (dashEnabled && (dashInfoForPeak = this.dashVideoInfo) != null) {
                audioPeak = dashInfoForPeak.getFloatValue(40);
            } else {
                MediaInfo2 currentInfo = this.currentVideoInfo;
                if (currentInfo != null) {
                    audioPeak = currentInfo.getFloatValue(40);
                }
            }
            if (audioPeak == 0.0F) {
                audioPeak = this.videoModel.getFloatOption(225);
            }
        }
        // Effect parameters are sent only in mode 1. Option 645 is always 0 there, while mode 302
        // is sent in every case.
        if (audioEffectMode == 1) {
            this.mediaPlayer.setFloatOption(303, audioEffectParam303);
            this.mediaPlayer.setFloatOption(304, audioEffectParam304);
            this.mediaPlayer.setFloatOption(306, audioEffectParam306);
            this.mediaPlayer.setFloatOption(305, audioEffectParam305);
            this.mediaPlayer.setIntOption(643, this.audioEffectParam643);
            this.mediaPlayer.setFloatOption(644, audioLoudness);
            this.mediaPlayer.setFloatOption(645, 0.0F);
            this.mediaPlayer.setFloatOption(646, audioPeak);
        }
        this.mediaPlayer.setIntOption(224, option224);
        this.mediaPlayer.setIntOption(302, audioEffectMode);
        this.mediaPlayer.setIntOption(59, hardwareDecode);
        this.mediaPlayer.setIntOption(370, playerOption370);
        this.mediaPlayer.setIntOption(570, this.mdlSeekReopen);
        VideoEventLogger eventLogger = this.eventLogger;
        if (eventLogger != null) {
            eventLogger.setHardwareDecode(hardwareDecode);
            this.eventLogger.setCacheFileEnabled(this.cacheFileEnabled);
            this.eventLogger.setIntValue(24, this.playerOption81);
            this.eventLogger.setOption159(playerOption159);
            this.eventLogger.setOption400(this.option400 ? 1 : 0);
            this.eventLogger.setHardwareCodec(hardwareDecoderOption, hardwareCodecId);
            this.eventLogger.setOption88(playerOption88);
            this.eventLogger.setIntValue(16, playerOption97);
            if (!sharedPlayer) {
                this.eventLogger.setIntValue(26, playerOption211);
            }
            this.eventLogger.setIntValue(27, playerOption86);
            this.eventLogger.setIntValue(29, audioEffectMode);
            this.eventLogger.setIntValue(54, this.audioEffectParam643);
            this.eventLogger.setIntValue(32, playerOption252);
            if (option647 > 0) {
                this.eventLogger.setIntValue(35, 1);
            }
            this.eventLogger.setIntValue(37, playerOption56);
            this.eventLogger.setIntValue(38, playerOption38);
            this.eventLogger.setIntValue(39, this.playerOption48);
            this.eventLogger.setIntValue(40, playerOption96);
            this.eventLogger.setIntValue(41, this.playerOption276);
            this.eventLogger.setIntValue(42, this.playerOption285);
            this.eventLogger.setIntValue(44, this.playerOption293);
            this.eventLogger.setIntValue(47, this.loggedOption47);
            this.eventLogger.setIntValue(49, this.loggedOption49);
            this.eventLogger.setIntValue(46, this.option612Mode);
            this.eventLogger.setIntValue(48, this.option613);
            if (loggedFlag30) {
                this.eventLogger.setIntValue(30, 1);
            }
            int seekReopen = this.mdlSeekReopen;
            if (seekReopen > 0) {
                this.eventLogger.setCustomValue("mdl_seek_reopen", seekReopen);
            }
        }
        this.mediaPlayer.setIntOption(855, playerOption855);
        // Option 196 is 0 only when the cache file is both enabled and ready. Otherwise it is 1.
        this.mediaPlayer.setIntOption(196, this.cacheFileEnabled && cacheFileReady ? 0 : 1);
        this.mediaPlayer.setIntOption(289, 0);
        this.mediaPlayer.setIntOption(290, 0);
        // backupUrlList and videoUrlList must not be null here. They are copied so the background
        // task does not see later changes.
        if (dataLoaderEnabled > 0) {
            ArrayList backupUrls = new ArrayList<>(backupUrlList);
            urlPrefetchTime = 0L;
            ArrayList prefetchUrls;
            // Exactly two entries in backupUrlMap take priority over every other URL source.
            if (backupUrlMap.size() == 2) {
                prefetchUrls = new ArrayList<>(backupUrlMap.values());
            } else {
                MediaInfo2 currentInfo;
                // Model sources with a non-empty info string 15 prefetch that single URL. Every
                // other source prefetches the full videoUrlList.
                if (!this.usingDirectUrl && !usingPreloadItem && !usingCustomSource && !usingPlayItem && (currentInfo = this.currentVideoInfo) != null
                        && !TextUtils.isEmpty(currentInfo.getStringValue(15))) {
                    prefetchUrls = new ArrayList<>();
                    prefetchUrls.add(this.currentVideoInfo.getStringValue(15));
                } else {
                    prefetchUrls = new ArrayList<>(videoUrlList);
                }
            }
            BackgroundExecutor.execute(new PlaylistLoader(this, prefetchUrls, backupUrls));
        }
        // A custom source is wired only into a new player of type 1 to 4.
        if (!playerReused && (this.mediaPlayer.getPlayerType() == 1 || this.mediaPlayer.getPlayerType() == 2 || this.mediaPlayer.getPlayerType() == 3
                || this.mediaPlayer.getPlayerType() == 4) && usingCustomSource && customSource != null) {
            this.mediaPlayer.setIntOption(14, 1);
            this.mediaPlayer.setStringOption(17, null);
            this.mediaPlayer.setCustomSource(null, 1);
            this.mediaPlayer.setIntOption(18, 20);
        }
        boolean usingDirectUrl = this.usingDirectUrl;
        int defaultKeyOption = 202;
        MediaInfo2 currentVideoInfo;
        // Bitrate and key options from the model apply only to model sources when playerOption206
        // is not 2 and current info exists. All other paths clear dashEnabled and dashInUse.
        if (!usingDirectUrl && !usingPlayItem && !usingPreloadItem && !usingCustomSource && this.playerOption206 != 2 && (currentVideoInfo = this.currentVideoInfo) != null) {
            int mediaType = currentVideoInfo.getMediaKind();
            int bitrate = this.currentVideoInfo.getIntValue(3);
            String keyValue = this.currentVideoInfo.getStringValue(31);
            int useKey;
            if (keyOptionEnabled && !TextUtils.isEmpty(keyValue)) {
                useKey = 1;
            } else {
                useKey = 0;
            }
            // dashEnabled is recomputed from the selected info, replacing the value used for the
            // checks above.
            dashEnabled = dashInUse = isDashFormat(this.currentVideoInfo);
            logLongMessage(new StringBuilder().append("alex set bitrate:").append(bitrate).append(", to player, resolution:")
                    .append(this.currentVideoInfo.getStringValue(7)).toString());
            if (dashSource != 0) {
                // A prediction of 0 or less falls back to the info bitrate. mediaType 0 writes
                // start bitrate 130 and key 202; any other mediaType writes 131 and 203.
                int startBitrate = predictedBitrate <= 0 ? bitrate : predictedBitrate;
                this.mediaPlayer.setIntOption(mediaType == 0 ? 130 : 131, startBitrate);
                if (useKey != 0) {
                    this.mediaPlayer.setStringOption(mediaType != 0 ? 203 : defaultKeyOption, keyValue);
                }
            } else if (useKey != 0) {
                this.mediaPlayer.setStringOption(202, keyValue);
            }
            // The flag is inverted: a positive playerOption246 sends 0, and anything else sends 1.
            this.mediaPlayer.setIntOption(246, playerOption246 > 0 ? 0 : 1);
            this.eventLogger.setKeyOptionUsed(useKey);
            this.eventLogger.setKeyFromServer(this.keyFromServer ? 1 : 0);
            // The codec string maps h264 to 0, bytevc1 to 1 and bytevc2 to 33. Any other string,
            // or an empty one, keeps hardwareCodecId. The empty check also keeps a null out of the
            // string switch.
            if (hardwareDecode == 1) {
                int codecId = hardwareCodecId;
                String codec = this.currentVideoInfo.getStringValue(8);
                if (!TextUtils.isEmpty(codec)) {
                    int codecIndex;
                    switch (codec) {
                        case "h264":
                            codecIndex = 0;
                            break;
                        case "bytevc1":
                            codecIndex = 1;
                            break;
                        case "bytevc2":
                            codecIndex = 2;
                            break;
                        default:
                            codecIndex = -1;
                            break;
                    }
                    if (codecIndex != 0) {
                        if (codecIndex != 1) {
                            if (codecIndex == 2) {
                                codecId = 33;
                            }
                        } else {
                            codecId = 1;
                        }
                    } else {
                        codecId = 0;
                    }
                }
                this.mediaPlayer.setIntOption(182, codecId);
                this.eventLogger.setHardwareCodec(hardwareDecoderOption, codecId);
            }
        } else {
            if (usingPlayItem) {
                int useKey;
                if (keyOptionEnabled && !TextUtils.isEmpty(playItemKey)) {
                    useKey = 1;
                } else {
                    useKey = 0;
                }
                if (useKey != 0) {
                    this.mediaPlayer.setStringOption(202, playItemKey);
                    this.mediaPlayer.setIntOption(246, playerOption246 > 0 ? 0 : 1);
                    this.eventLogger.setKeyOptionUsed(useKey);
                    this.eventLogger.setKeyFromServer(this.keyFromServer ? 1 : 0);
                }
            }
            dashEnabled = false;
            dashInUse = false;
        }
        // Encryption keys are applied only to a player that was not reused.
        if (!playerReused) {
            if ((this.usingDirectUrl || usingPlayItem) && !TextUtils.isEmpty(this.encryptionKey)) {
                this.eventLogger.setEncryptionKey(this.encryptionKey);
                // Player types 0 and 5 cannot play encrypted content unless the data loader is
                // enabled and setting 9009 is nonzero. In that case preparing stops with -9987.
                if ((dataLoaderEnabled == 0 || EngineSettings.getInstance().getIntValue(9009) == 0)
                        && (this.mediaPlayer.getPlayerType() == 0 || this.mediaPlayer.getPlayerType() == 5)) {
                    handleError(PlayerError.create(this.mediaPlayer, -9987, "Player can't decode encryted video"));
                    return;
                }
                this.mediaPlayer.setStringOption(64, this.encryptionKey);
            }
            String sourceKey;
            // The DASH key comes from the model. Otherwise a model source uses info string 5, and
            // every source can fall back to fallbackEncryptionKey.
            if (dashEnabled) {
                MediaInfo model = this.videoModel;
                if (model != null) {
                    sourceKey = model.getDashDecryptKey();
                } else {
                    sourceKey = null;
                }
            } else {
                MediaInfo2 currentInfo;
                if (!this.usingDirectUrl && !usingPreloadItem && !usingCustomSource && !usingPlayItem && (currentInfo = this.currentVideoInfo) != null
                        && !TextUtils.isEmpty(currentInfo.getStringValue(5))) {
                    sourceKey = this.currentVideoInfo.getStringValue(5);
                } else if (!TextUtils.isEmpty(fallbackEncryptionKey)) {
                    sourceKey = fallbackEncryptionKey;
                } else {
                    sourceKey = null;
                }
            }
            if (!TextUtils.isEmpty(sourceKey)) {
                this.eventLogger.setEncryptionKey(sourceKey);
                // Same rule as for the direct key, except that playerOption206 == 2 is exempt.
                if ((dataLoaderEnabled == 0 || EngineSettings.getInstance().getIntValue(9009) == 0)
                        && (this.mediaPlayer.getPlayerType() == 0 || this.mediaPlayer.getPlayerType() == 5) && this.playerOption206 != 2) {
                    handleError(PlayerError.create(this.mediaPlayer, -9987, "Player can't decode encryted video"));
                    return;
                }
                // In raw mode the key goes to option 144 as it is. Otherwise it is decoded and
                // decrypted, and the result goes to option 64.
                if (!rawKeyMode) {
                    byte[] keyBytes = PlayerUtils.decodeKey(sourceKey);
                    String failure = "encryption null";
                    String decryptedKey;
                    if (keyBytes != null) {
                        try {
                            // The secret that decrypts model keys is not in the tree: no key comes
                            // out, which ends in the -9988 "encryption null" error below.
                            decryptedKey = null;
                        } catch (Throwable e) {
                            failure = e.toString();
                            decryptedKey = null;
                        }
                    } else {
                        decryptedKey = null;
                    }
                    // An empty decrypt result fails with -9988, carrying the exception text or
                    // "encryption null".
                    if (TextUtils.isEmpty(decryptedKey)) {
                        handleError(new PlayerError(PlayerError.getErrorDomain(this.mediaPlayer), -9988, -1, failure));
                        return;
                    }
                    this.mediaPlayer.setStringOption(64, decryptedKey);
                } else {
                    this.mediaPlayer.setStringOption(144, sourceKey);
                }
            }
        }
        // The data source is chosen in order: file descriptor first, then IMediaDataSource, then
        // the URL with headers. Any throw here fails with -9992.
        try {
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setLooping(this.looping);
            this.eventLogger.setLooping(this.looping);
            FileDescriptor fileDescriptor = this.fileDescriptor;
            if (fileDescriptor != null) {
                this.mediaPlayer.setDataSource(fileDescriptor, 0L, 0L);
            } else {
                IMediaDataSource mediaDataSource = this.mediaDataSource;
                if (mediaDataSource != null) {
                    this.mediaPlayer.setDataSource(mediaDataSource);
                } else {
                    HashMap requestHeaders;
                    if (headers == null) {
                        requestHeaders = new HashMap<>();
                    } else {
                        requestHeaders = headers;
                    }
                    int rangeSize;
                    MediaInfo2 currentInfo = this.currentVideoInfo;
                    // The range size is computed from pcdnRangeSeconds. When it is positive, both
                    // PCDN headers are sent; otherwise only a positive configured pcdnRangeSize is
                    // sent.
                    if (currentInfo != null && currentInfo.extraInfo != null) {
                        rangeSize = this.currentVideoInfo.extraInfo.estimateSize(pcdnRangeSeconds);
                    } else {
                        rangeSize = 0;
                    }
                    if (rangeSize > 0) {
                        requestHeaders.put("X-PCDN-FRange-Sec", Float.toString(pcdnRangeSeconds));
                        requestHeaders.put("X-PCDN-FRange-Size", Integer.toString(rangeSize));
                        this.eventLogger.setIntValue(59, rangeSize);
                    } else {
                        int configuredRangeSize = this.pcdnRangeSize;
                        if (configuredRangeSize > 0) {
                            requestHeaders.put("X-PCDN-FRange-Size", Integer.toString(configuredRangeSize));
                            this.eventLogger.setIntValue(59, this.pcdnRangeSize);
                        }
                    }
                    MediaInfo2 sizeInfo = this.currentVideoInfo;
                    if (sizeInfo != null) {
                        long fileSize = sizeInfo.fileSize;
                        // The size header is added only for a positive file size.
                        if (fileSize > 0L) {
                            requestHeaders.put("X-VideoModel-FSize", Long.toString(fileSize));
                        }
                    }
                    this.eventLogger.setIntValue(60, this.loggedOption60);
                    int[] networkValues = NetworkStats.getInstance().getValues();
                    if (networkValues != null) {
                        this.eventLogger.setNetworkValues(networkValues[0], networkValues[1], networkValues[2], networkValues[3]);
                    }
                    setDataSource(url, requestHeaders);
                }
            }
        } catch (Throwable e) {
            handleError(PlayerError.create(this.mediaPlayer, -9992, e.toString()));
            return;
        }
        // The own-player options are written after the data source is set.
        if (isOwnPlayer()) {
            this.mediaPlayer.setIntOption(100, playerOption100);
            this.mediaPlayer.setIntOption(154, playerOption154);
            this.mediaPlayer.setIntOption(137, playerOption137);
            this.mediaPlayer.setIntOption(138, playerOption138);
            this.mediaPlayer.setIntOption(193, playerOption193);
            this.mediaPlayer.setIntOption(143, playerOption143);
            this.mediaPlayer.setIntOption(206, this.playerOption206);
            this.mediaPlayer.setIntOption(209, playerOption209);
            this.mediaPlayer.setIntOption(208, playerOption208);
            this.mediaPlayer.setIntOption(241, option241);
            this.mediaPlayer.setIntOption(242, option242);
            this.mediaPlayer.setIntOption(262, option262);
            this.mediaPlayer.setIntOption(258, option258);
            this.mediaPlayer.setIntOption(146, this.playerOption146);
            this.mediaPlayer.setIntOption(371, option371);
            this.mediaPlayer.setIntOption(830, option830);
            this.mediaPlayer.setIntOption(277, option277);
            this.mediaPlayer.setIntOption(288, option288);
            this.mediaPlayer.setIntOption(291, option291);
            this.mediaPlayer.setIntOption(243, option243);
            this.mediaPlayer.setIntOption(244, option244);
            this.mediaPlayer.setIntOption(259, option259);
            this.mediaPlayer.setIntOption(260, option260);
            this.mediaPlayer.setIntOption(250, option250);
            this.mediaPlayer.setIntOption(515, option515);
            this.mediaPlayer.setIntOption(298, option298);
            this.mediaPlayer.setIntOption(299, option299);
            if (!TextUtils.isEmpty(this.playUrl)) {
                this.mediaPlayer.setStringOption(205, this.playUrl);
            }
            if (!TextUtils.isEmpty(this.stringOption207)) {
                this.mediaPlayer.setStringOption(207, this.stringOption207);
            }
            if (!TextUtils.isEmpty(stringOption249)) {
                this.mediaPlayer.setStringOption(249, stringOption249);
            }
            int option255 = this.playerOption255;
            // For option 255, -2 means unset. For option 989, 0 means unset.
            if (option255 != -2) {
                this.mediaPlayer.setIntOption(255, option255);
            }
            int option989 = this.playerOption989;
            if (option989 != 0) {
                this.mediaPlayer.setIntOption(989, option989);
            }
            this.mediaPlayer.setIntOption(960, playerOption960);
            this.eventLogger.setOption206(this.playerOption206);
            this.eventLogger.setOption207(this.stringOption207);
            this.eventLogger.setIntValue(43, this.playerOption146);
        }
        // A shared player or external cache mode replaces the option 100 value written above.
        if (sharedPlayer || externalCacheMode) {
            this.mediaPlayer.setIntOption(100, sharedPlayerOption100);
        }
        // Option 613 is written before its string 612, and both are sent only for a non-empty
        // string with mode > 0. Options 751 and 750 follow the same pattern.
        if (!TextUtils.isEmpty(this.stringOption612) && this.option612Mode > 0) {
            this.mediaPlayer.setIntOption(613, this.option613);
            this.mediaPlayer.setStringOption(612, this.stringOption612);
            VideoEventLogger logger = this.eventLogger;
            if (logger != null) {
                logger.setOption612(this.stringOption612);
            }
        }
        if (!TextUtils.isEmpty(stringOption750) && option750Mode > 0) {
            this.mediaPlayer.setIntOption(751, option751);
            this.mediaPlayer.setStringOption(750, stringOption750);
        }
        // Resolution is configured only when neither a play item URL nor a direct URL is set. Auto
        // is used while ABR is enabled and not suspended.
        if (TextUtils.isEmpty(playItemUrl) && TextUtils.isEmpty(this.directUrl)) {
            if (this.abrEnabled > 0 && abrSuspended == 0) {
                setResolution(Resolution.Auto);
            } else {
                setResolution(currentResolution);
            }
            if (!TextUtils.isEmpty(qualityDesc)) {
                this.eventLogger.addFeature("quality_desc", qualityDesc);
            }
            VideoEventLogger logger = this.eventLogger;
            if (logger != null) {
                MediaInfo model = this.videoModel;
                if (model != null) {
                    logger.setIntValue(62, model.getIntOption(9));
                }
            }
        }
        // Once released, tracing, surface binding and prepareAsync are skipped.
        if (released) {
            return;
        }
        // Tracing runs only when setting 1150 is nonzero.
        if (EngineSettings.getInstance().getIntValue(1150) != 0) {
            if (PlayerMonitor.getInstance().isTraceEnabled()) {
                int traceHandle = this.mediaPlayer.getIntOption(903, -1);
                PlayerMonitor.getInstance().registerTrace(traceHandle);
            }
            if (PlayerMonitor.getInstance().isCacheTraceEnabled()) {
                // The trace key is the direct URL's file key, else the file descriptor's string,
                // else playUrl.
                String traceKey = this.playUrl;
                String directUrl;
                if (this.usingDirectUrl && (directUrl = this.directUrl) != null) {
                    traceKey = PlayerUtils.getFileKey(directUrl);
                } else {
                    FileDescriptor fileDescriptor = this.fileDescriptor;
                    if (fileDescriptor != null) {
                        traceKey = fileDescriptor.toString();
                    }
                }
                if (traceKey != null) {
                    this.mediaPlayer.setStringOption(901, traceKey);
                }
                if (cacheTraceId > 0 && cacheTraceTarget != null) {
                    PlayerMonitor.getInstance().getCacheTracker().register(cacheTraceTarget, null, null, false);
                }
                this.mediaPlayer.setIntOption(904, cacheTraceId);
                long cacheHandle = this.mediaPlayer.getLongOption(902, 0L);
                // Binding needs both a nonzero handle from option 902 and a non-empty key.
                if (cacheHandle != 0L && !TextUtils.isEmpty(traceKey)) {
                    PlayerMonitor.getInstance().getCacheTracker().bind(cacheHandle, traceKey, cacheTraceExtra);
                    if (this.cacheFileEnabled) {
                        PlayerMonitor.getInstance().getCacheTracker().markCached(traceKey);
                    }
                }
            }
        }
        // A player that was not reused gets its surface and starts an async prepare.
        if (!playerReused) {
            pendingRestart = false;
            // In direct mode the holder goes to setDisplay and the surface is set as well.
            if (directSurfaceMode != 0) {
                SurfaceHolder surfaceHolder = this.surfaceHolder;
                if (surfaceHolder != null) {
                    this.mediaPlayer.setDisplay(surfaceHolder);
                }
                Surface surface = this.surface;
                if (surface != null || this.videoSurface != null) {
                    applySurface(surface);
                }
            } else if (this.surfaceHolder != null) {
                // The holder callback is registered only once per engine. The holder's current
                // surface is set on every prepare.
                if (surfaceCallback == null) {
                    String surfaceLog = "setsurface regist callback, this:" + this;
                    SurfaceCallback callback = surfaceCallback = new SurfaceCallback(this);
                    this.surfaceHolder.addCallback(callback);
                    applySurface(this.surfaceHolder.getSurface());
                } else {
                    String surfaceLog = "setsurface hook, this:" + this;
                    applySurface(this.surfaceHolder.getSurface());
                }
            } else {
                Surface surface = this.surface;
                if (surface != null || this.videoSurface != null) {
                    applySurface(surface);
                }
            }
            if (this.videoSurface != null) {
                // surfaceQueue is guarded by its own monitor while pending surfaces are applied.
                synchronized (surfaceQueue) {
                    attachExtraSurfaces();
                }
            }
            // The load state and logger start are set before prepareAsync so a quick prepared
            // callback finds them. A throw fails with -9992.
            setPlayerState(1, -1);
            try {
                VideoEventLogger logger = this.eventLogger;
                if (logger != null) {
                    logger.onPrepareStart();
                }
                this.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                handleError(PlayerError.create(this.mediaPlayer, -9992, e.toString()));
                return;
            }
            if (eventDispatcher.canPostToMainThread()) {
                eventDispatcher.postMessage(404, 0, 0, null);
            }
            // playState 3 is set once prepare has started or, for a reused player, has been
            // reported.
            playState = 3;
            return;
        }
        // A reused player is already prepared: only report the prepare to the logger and listeners.
        this.eventLogger.onPrepareStart();
        this.eventLogger.onPrepareEnd();
        // Listeners are notified synchronously on the calling thread.
        notifyPrepared();
        playState = 3;
    }

	/**
	 * Starts or resumes playback according to playState. byPlay marks a call made by play rather
	 * than an internal restart.
	 */
	public void play(boolean byPlay) {
		CommonUtils.newBuilder("_play, mState:").append(this.playState).append(", byPlay:").append(byPlay).append(", this:")
				.append(this).toString();
		boolean reopen = true;
		isPlayWhenReady = true;
		isBuffering = false;
		// Runs once per player: optionsApplied keeps later play calls from registering again or
		// resetting the logger options.
		if (byPlay && !optionsApplied) {
			PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
			PlayerHolder playerHolder = new PlayerHolder(this, null, null);
			// The controller's data source is swapped under its lock, and finally releases the
			// lock even if the assignment throws.
			controller.lock.lock();
			try {
				controller.dataSource = playerHolder;
			} finally {
				controller.lock.unlock();
			}
			optionsApplied = true;
			EventMarker stats = this.playerConfig;
			int option17 = VideoPlayer.defaultOption17;
			((VideoEventLogger) stats).setOption(17, option17);
			((VideoEventLogger) this.playerConfig).setOption(18, 0);
			EventMarker playerConfig = this.playerConfig;
			int option19 = VideoPlayer.defaultOption19;
			((VideoEventLogger) playerConfig).setOption(19, option19);
			((VideoEventLogger) this.playerConfig).eventBase.pendingTime = 0;
		}

		// Lazy init of the message handler
		if (messageHandler == null) {
			messageHandler = new MessageHandler(this, UrlUtils.getLooper());
		}

		EventMarker stats = this.playerConfig;
		if (stats != null) {
			if (byPlay) {
				((VideoEventLogger) stats).recordEvent(64);
				// A negative startTimeMs means no start was recorded yet. elapsedRealtime is
				// monotonic, so wall-clock changes do not shift it.
				if (startTimeMs < 0L) {
					startTimeMs = SystemClock.elapsedRealtime();
					System.currentTimeMillis();
				}
			}
			VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
			ReportMarker marker = logger.player;
			int position = marker != null ? ((PlayerInfoProvider) marker).getIntStat(67) : -1;
			HashMap map = new HashMap<>();
			map.put("p", position);
			map.put("t", System.currentTimeMillis());
			CommonUtils.addJsonToList(map, logger.eventLog);
			BrightnessObserver brightnessObserver = logger.brightnessObserver;
			// The flag is set before registering, so the observer is registered at most once even
			// when registration throws. update still runs after a failure.
			if (!brightnessObserver.observing) {
				brightnessObserver.observing = true;
				try {
					brightnessObserver.context.getContentResolver()
							.registerContentObserver(Settings.System.getUriFor("screen_brightness"), true,
							brightnessObserver.brightnessObserver);
				} catch (Exception e) {
					e.getMessage();
				}
				brightnessObserver.recordBrightness();
			}
			SizeChangeTracker sizeTracker = logger.sizeTracker;
			// The pending size is recorded only while no size has been recorded yet.
			if (sizeTracker.records.isEmpty()) {
				sizeTracker.recordSize(sizeTracker.width, sizeTracker.height);
			}
			HeadsetStateListener headsetListener = logger.headsetListener;
			AudioRouteManager routeManager = headsetListener.router;
			AudioRouteManager.runOnHandler(routeManager.handler, new EnqueueTask(routeManager, headsetListener));
		}

		// Execute based on play state
		int playState = this.playState;
		// States 0 and 4 fall through to prepareSource, 1 reuses mediaInfo, 3 resumes or reopens,
		// and any other state does nothing.
		if (playState != 0) {
			if (playState == 1) {
				if (mediaInfo == null) {
					if (!isFrozen) {
						prepareSource();
					}
					return;
				}
				if (liveStream && mCallbackHolder != null) {
					setCurrentUrl(null);
				} else {
					setCurrentUrl(videoId);
				}
				dispatchAction(mediaInfo);
				return;
			}
			if (playState == 3) {
				int bufferingState = this.bufferingState;
				// forceRestart always clears reopen, so it takes the resume path. Otherwise reopen
				// stays true when the buffering state is 0 or 3, or when a player exists in state
				// 0.
				if (bufferingState != 0 && bufferingState != 3 || forceRestart) {
					MediaPlayer2 mediaPlayer = this.mediaPlayer;
					if (mediaPlayer == null || mediaPlayer.getPlayerType() != 0 || forceRestart) {
						reopen = false;
					}
				}
				if (reopen) {
					// The network path is used only without autoPlay, a file descriptor or a data
					// source, and only while fapi is enabled. Otherwise the local path or
					// directUrl is rendered directly.
					if (!autoPlay && !disableFapi && fileDescriptor == null && mediaDataSource == null) {
						if (liveStream) {
							long nowSeconds = System.currentTimeMillis() / 1000L;
							Objects.requireNonNull(mCallbackHolder);
							Objects.requireNonNull(mCallbackHolder);
							setCurrentUrl(null);
							Objects.requireNonNull(mCallbackHolder);
							renderSegment(null, headers);
							return;
						}
						if (isRetryPending) {
							setCurrentUrl(videoId);
							Objects.requireNonNull(fallbackSource);
							renderSegment(null, headers);
							return;
						}
						setCurrentUrl(videoId);
						Map<String, SourceInfo> cacheEntries = this.cacheEntries;
						if (cacheEntries != null) {
							// The cache lookup uses the primary url field, not getUrl, and the
							// entry's ip is set to "FromCache" for stats.
							SourceInfo sourceInfo = cacheEntries.get(currentPlayUrl.url);
							if (sourceInfo != null) {
								sourceInfo.ip = "FromCache";
								this.cacheEntries.put(currentPlayUrl.url, sourceInfo);
								collectDnsInfo();
							}
						}
						preparePlayer(currentPlayUrl.getUrl(), headers);
						return;
					}
					setCurrentUrl(videoId);
					renderSegment(autoPlay ? directUrl : dataSource, headers);
					return;
				}
				int currentBufferingState = this.bufferingState;
				long loadStartTime = this.loadStartTime;
				// The helper's counters are reset on hardware acceleration, or when nothing has
				// loaded yet (buffering state 0 and loadStartTime 0).
				if (hardwareAccelerated || currentBufferingState == 0 && loadStartTime == 0L) {
					setCurrentUrl(videoId);
					BluetoothHelper bluetoothHelper = this.bluetoothHelper;
					if (bluetoothHelper != null) {
						bluetoothHelper.primary.reset();
						bluetoothHelper.secondary.reset();
						bluetoothHelper.tertiary.reset();
					}
				}
				resumeVideo();
				return;
			}
			if (playState != 4) {
				return;
			}
		}
		prepareSource();
	}

	public final void prepareSource() {
		BluetoothHelper bluetoothHelper = this.bluetoothHelper;
		if (bluetoothHelper != null) {
			bluetoothHelper.primary.reset();
			bluetoothHelper.secondary.reset();
			bluetoothHelper.tertiary.reset();
		}
		EventMarker stats = this.playerConfig;
		String codecName = this.codecName;
		VideoEventLogger logger = (VideoEventLogger) stats;
		if (logger.eventBase != null && codecName != null && !codecName.isEmpty()) {
			logger.eventBase.connectionInfo = codecName;
		}
		EventMarker stats1 = this.playerConfig;
		String fallbackHost = this.fallbackHost;
		VideoEventLogger logger1 = (VideoEventLogger) stats1;
		if (logger1.eventBase != null && fallbackHost != null && !fallbackHost.isEmpty()) {
			logger1.eventBase.fallbackDomain = fallbackHost;
		}
		// Zero means this player has not prepared before. The wall-clock value stored here keeps
		// later prepares from counting another play.
		if (playPositionMs == 0L) {
			playPositionMs = System.currentTimeMillis();
			DeviceInfo deviceInfo = DeviceInfo.Holder.INSTANCE;
			// playCount lives on a shared singleton, so it is updated under that object's monitor.
			synchronized (deviceInfo) {
				String.format("playnum:%d speedflag:%d listener:%d mProbeSpeed:%d", Long.valueOf(deviceInfo.playCount += 1L),
						Integer.valueOf(deviceInfo.speedFlags[1]), Integer.valueOf(0), Integer.valueOf(deviceInfo.probeSpeed));
				if (deviceInfo.playCount > deviceInfo.threshold) {
					int speedFlag = deviceInfo.speedFlags[1];
				}
			}
		}
		if (!autoPlay && !disableFapi && fileDescriptor == null && mediaDataSource == null) {
			if (liveStream) {
				long nowSeconds = System.currentTimeMillis() / 1000L;
				Objects.requireNonNull(mCallbackHolder);
				Objects.requireNonNull(mCallbackHolder);
				applyUrl(null);
				Objects.requireNonNull(mCallbackHolder);
				setCurrentUrl(null);
				Objects.requireNonNull(mCallbackHolder);
				renderSegment(null, headers);
			} else if (isRetryPending) {
				setCurrentUrl(videoId);
				Objects.requireNonNull(fallbackSource);
				applyUrl(null);
				Objects.requireNonNull(fallbackSource);
				renderSegment(null, headers);
			} else if (isPaused) {
				setCurrentUrl(videoId);
				dispatchAction(mediaInfo);
			} else {
				setCurrentUrl(videoId);
				playDirect();
			}
		} else {
			setCurrentUrl(videoId);
			applyUrl(autoPlay ? directUrl : dataSource);
			renderSegment(autoPlay ? directUrl : dataSource, headers);
		}
		// Status 5 is reported only when a player exists and bitrateIndex is non-zero.
		if (mediaPlayer != null && bitrateIndex != 0) {
			reportStatus(5, 0L);
		}
	}

	public void startRender() {
		String message = "start to render,this:" + this;
		if (videoModePending) {
			setVideoMode(1);
		}
		updateStats();
		MediaInfo mediaInfo = this.mediaInfo;
		int size;
		if (mediaInfo != null && mediaInfo.getSubtitles() != null && aspectWidth > 0) {
			size = this.mediaInfo.getSubtitles().size();
		} else {
			size = 0;
		}
		// bitRange is set true after the request, so subtitles are fetched at most once per
		// player.
		if (aspectWidth > 0 && !bitRange && size > 0) {
			EventMarker stats = this.playerConfig;
			if (stats != null) {
				((VideoEventLogger) stats).subtitleCount = size;
			}
			String apiUrl;
			if (this.mediaInfo != null && playerInfo != null) {
				StringBuilder builder = new StringBuilder();
				String token = playerInfo.getStringInfo(28);
				// A missing token becomes empty, leaving an empty path segment before "?".
				if (token == null) {
					token = "";
				}
				if (!TextUtils.isEmpty(subtitleHost)) {
					if (!subtitleHost.startsWith("http://") && !subtitleHost.startsWith("https://")) {
						builder.append(String.format("https://%s/video/subtitle/v1/%s/%s?", subtitleHost, videoId, token));
					} else {
						builder.append(String.format("%s/video/subtitle/v1/%s/%s?", subtitleHost, videoId, token));
					}
					if (!TextUtils.isEmpty(subtitleIds)) {
						builder.append(String.format("sub_ids=%s", subtitleIds));
					}
					if (subtitleFormat > 0) {
						if (!TextUtils.isEmpty(subtitleIds)) {
							builder.append("&");
						}
						builder.append(String.format("format=%s", subtitleFormat));
					}
				}
				apiUrl = builder.toString();
			} else {
				apiUrl = null;
			}
			// encryptEnabled is never switched on: the subtitle URL goes out unencrypted.
			String subtitleUrl = UrlUtils.normalizeUrl(apiUrl);
			EventMarker playerConfig = this.playerConfig;
			if (playerConfig != null) {
				((VideoEventLogger) playerConfig).subtitleUrl = subtitleUrl;
			}
			(this.subtitleFetcher = new SubtitleFetcher(appContext, null)).listener = new SubtitleListener(this);
			SubtitleFetcher subtitleFetcher = this.subtitleFetcher;
			subtitleFetcher.url = subtitleUrl;
			// An empty subtitleHost leaves the URL empty, so error -9930 goes to the fetcher's
			// handler and no request is sent.
			if (TextUtils.isEmpty(subtitleUrl)) {
				PlayerError error = new PlayerError("kTTVideoErrorDomainSubFetchingInfo", -9930, 0, "sub ApiString empty");
				Message msg = subtitleFetcher.handler.obtainMessage(1, error);
				subtitleFetcher.handler.sendMessage(msg);
			} else {
				String url = subtitleFetcher.url;
				RequestTransport transport = subtitleFetcher.transport;
				SubtitleCallback callback = new SubtitleCallback(subtitleFetcher);
				OkHttpTransport okHttpTransport = (OkHttpTransport) transport;
				Objects.requireNonNull(okHttpTransport);
				// Any earlier call on this transport is cancelled under the class lock before the
				// new one is stored.
				synchronized (OkHttpTransport.class) {
					okHttpTransport.cancel2();
				}
				Request.Builder requestBuilder = new Request.Builder();
				requestBuilder.url(url);
				Request request = requestBuilder.build();
				okhttp3.Call call = okHttpTransport.call = OkHttpTransport.client.newCall(request);
				ResponseCallback responseCallback = new ResponseCallback(okHttpTransport, callback);
				call.enqueue(responseCallback);
			}
			bitRange = true;
		}
		renderStarted = true;
		if (checkResolution && videoSurface != null && mediaPlayer != null) {
			float currentFps = this.currentFps;
			SRStrategyConfig config = new SRStrategyConfig();
			config.mMaxFps = 30.0F;
			config.mCurrentFps = this.currentFps;
			this.abrConfig.updateConfig(config);
			if (this.abrConfig.mDefaultState == 1) {
				int errorCode;
				// Only fps greater than 0 and below 31 is accepted. For example, 30 opens with
				// code 0, while 0 or 60 sets srOpenState to 0 and code -7892.
				if (!(currentFps <= 0.0F) && !(currentFps >= 31.0F)) {
					errorCode = 0;
				} else {
					srOpenState = 0;
					errorCode = -7892;
				}
				openSr(srOpenState, errorCode);
			}
		}
		SRController abrConfig = this.abrConfig;
		if (!abrConfig.mIsPowerValid && !abrConfig.mIsConfigValid) {
			abrConfig.setState(0, abrConfig.mErrCode);
		}
		// Read before setPlayerState, so the check near the end sees the value from before this
		// call.
		int state = this.duration;
		setPlayerState(1, -1);
		BluetoothHelper bluetoothHelper = this.bluetoothHelper;
		if (bluetoothHelper != null) {
			bluetoothHelper.start();
		}
		// The progress task is scheduled only once lastErrorCode is 0 or more and the delay is
		// positive.
		if (lastErrorCode >= 0 && mediaPlayer != null && retryDelayMs > 0) {
			Handler handler = progressHandler = new Handler();
			ProgressTask task = progressTask = new ProgressTask(this);
			int interval = retryDelayMs;
			// The first progress tick waits one and a half times retryDelayMs; the default 500
			// gives 750 ms.
			handler.postDelayed(task, interval / 2 + interval);
		}
		if (isErrorHandled) {
			if (currentStrategy != 0 && !isSoftwarePlayer()) {
				seekToPosition(currentStrategy, isErrorHandled);
			}
			isErrorHandled = false;
			VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
			if (logger.lastRequest != null && logger.lastSeekTs > 0L) {
				long currentTime = System.currentTimeMillis();
				long waitTime = currentTime - logger.lastSeekTs;
				HashMap errorData = new HashMap<>();
				ReportMarker marker = logger.player;
				int position = marker != null ? ((PlayerInfoProvider) marker).getIntStat(67) : -1;
				errorData.put("ec", logger.lastRequest.code);
				errorData.put("p", position);
				errorData.put("t", currentTime);
				errorData.put("c", waitTime);
				errorData.put("st", logger.lastStatus);
				CommonUtils.addJsonToList(errorData, logger.errorLog);
			}
			logger.lastRequest = null;
			// The minimum int value keeps the lastSeekTs > 0 check false until a new seek time is
			// stored.
			logger.lastSeekTs = -2147483648L;
			logger.lastStatus = -1;
		}
		if (audioVolume != 0 && !isSoftwarePlayer()) {
			seekToPosition(audioVolume, isPrepared2);
		}
		// Cleared whether or not the seek ran, so a pending volume seek is applied once at most.
		audioVolume = 0;
		if (isPrepared2) {
			if (currentStrategy != 0 && !isSoftwarePlayer()) {
				seekToPosition(currentStrategy, isPrepared2);
			} else {
				isPrepared2 = false;
				setStartTimer(false);
				EventMarker stats = this.playerConfig;
				if (stats != null) {
					((VideoEventLogger) stats).onSeekEnd(true);
				}
			}
		}
		// Retry counters restart once rendering begins.
		errorRetryCount = 0;
		resolutionRetryCount = 0;
		if (isPlaybackReady() && state != 2) {
			videoSurface.applyOption(33, 1);
		}
		// Event 406 is posted to the main thread when possible. Otherwise the listener is called
		// directly on the current thread.
		if (eventDispatcher.canPostToMainThread()) {
			eventDispatcher.postMessage(406, 0, 0, traceId);
		} else {
			EngineCallback listener = this.listener;
			if (listener != null) {
				listener.onRenderStart(this);
			}
		}
		reportStatus(0, adaptStatus);
	}

    public final void resetResolutionMaps() {
        // Every known resolution gets an explicit 0 index and an empty URL, so lookups by
        // resolution find an entry instead of null.
        for (Resolution resolution : Resolution.getAllResolutions()) {
            this.callbackIndexMap.put(resolution, 0);
            this.definitionUrls.put(resolution, "");
        }
    }

    public final void clearTrackLists() {
        this.candidateUrls.clear();
        this.audioTracks.clear();
        // Clearing playerKey together with both lists keeps the key from outliving the tracks it
        // was built from.
        this.playerKey = null;
    }

    public final String describeResolution(Resolution resolution) {
        // A null resolution is described as "nil". Without media info, resolution.toString(0) is
        // used instead of a URL.
        if (resolution == null) {
            return "nil";
        }
        MediaInfo info = this.mediaInfo;
        return info != null ? info.getUrl(resolution) : resolution.toString(0);
    }

    public final void resumeVideo() {
        String log = new StringBuilder()
                .append("resumed video, shouldplay:")
                .append(this.isPlayWhenReady)
                .append(", mediaplayer:")
                .append(this.mediaPlayer)
                .append(", prepared:")
                .append(this.isPrepared2)
                .toString();

        // Resume does nothing unless there is a player and playback is wanted.
        if (this.mediaPlayer == null || !this.isPlayWhenReady) {
            return;
        }

        // The playing flag is set before the prepared check, so an unprepared player is flagged as
        // playing and started later.
        this.mediaPlayer.setPlaying(true);
        if (this.isPrepared2) {
            if ((this.bufferingState == 0 || this.hardwareAccelerated) && !TextUtils.isEmpty(this.videoId)) {
                boolean hasAudio = this.hasAudio;
            }
            // The rate is applied before start so playback begins at playRate.
            this.mediaPlayer.setParameter(100, this.playRate);
            this.mediaPlayer.start();
            dumpSurfaceState("_renderVideo");
            setSurfaceOption(1);
            // Video mode 1 is only entered once a first frame has been shown.
            if (this.hasFirstFrameShown) {
                BluetoothHelper bluetoothHelper = this.bluetoothHelper;
                if (bluetoothHelper != null) {
                    bluetoothHelper.release();
                }

                setVideoMode(1);
            }

            AbrController abrController = this.abrAdapter;
            // The ABR mode is only applied with an adapter, a positive abrEnabledMode and a
            // playable format. The logger is marked started only in that case.
            if (abrController != null && this.abrEnabledMode > 0 && canPlayFormat(this.mediaInfo)) {
                abrController.setMode(abrMode, this.audioSeekPos);
                ((VideoEventLogger) this.playerConfig).eventBase.startedFlag = 1;
            }
            if (isPlaybackReady()) {
                this.videoSurface.applyOption(33, 1);
                return;
            }
            return;
        } else {
            // When not yet prepared, resuming only clears the paused flag.
            this.isPaused = false;
            return;
        }
    }

    public void pauseVideo(boolean z) {
        // The prepare markers are reset for every player except the software one.
        if (!isSoftwarePlayer()) {
            this.isPrepared = false;
            this.resetTimeMs = 0L;
            EventMarker playerConfig = this.playerConfig;
            if (playerConfig != null) {
                ((VideoEventLogger) playerConfig).onBufferEnd();
                ((VideoEventLogger) this.playerConfig).onPrepareStart();
            }
        }

        // A pending start timer is cancelled here and its seek is closed as finished.
        if (this.timerPending) {
            this.timerPending = false;
            setStartTimer(false);
            EventMarker playerConfig = this.playerConfig;
            if (playerConfig != null) {
                ((VideoEventLogger) playerConfig).onSeekEnd(true);
            }
        }

        if (isPlaybackReady()) {
            this.videoSurface.applyOption(33, 1);
        }

        // When the dispatcher can post, the state change is delivered as message 414 with z as arg
        // 1/0. Otherwise the callback runs inline, and the holder is dropped so this path fires it
        // only once.
        if (this.eventDispatcher.canPostToMainThread()) {
            this.eventDispatcher.postMessage(414, z ? 1 : 0, 0, null);
        } else {
            // The seek's completion holder is the one message 414 reads as well.
            RendererCallbackHolder rendererCallback = this.fetchTask;
            if (rendererCallback != null) {
                StateCallback callback = rendererCallback.callback;
                if (callback != null) {
                    callback.onStateChanged(z);
                }
                this.fetchTask = null;
            }
        }

        MediaPlayer2 mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && this.bitrateIndex != 0) {
            long videoBitrate = mediaPlayer.getLongProperty(73, -1L);
            long audioBitrate = mediaPlayer.getLongProperty(72, -1L);

            // Report the smaller of the two values, or whichever one is valid.
            if (videoBitrate < 0 || audioBitrate < 0) {
                if (videoBitrate < 0) {
                    if (audioBitrate < 0) {
                        return;
                    }
                    videoBitrate = audioBitrate;
                }
            } else {
                videoBitrate = Math.min(videoBitrate, audioBitrate);
            }

            reportStatus(5, videoBitrate);
        }
    }

    public void seekToPosition(int i, boolean z) {
        MediaPlayer2 mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && this.autoRotate) {
            // This has to be read before seekTarget is overwritten below. With z set, the "from"
            // position is the previous seek target rather than the live player position.
            final int currentPosition = z ? this.seekTarget : getCurrentPosition();

            if (this.maxBufferMs > 0) {
                SourceEntry sourceInfo = this.sourceInfo;
                if (sourceInfo != null && sourceInfo.flag > 0 && !TextUtils.isEmpty(sourceInfo.url)) {
                    StatsReporter reporter = StatsReporter.INSTANCE;
                    String url = this.sourceInfo.url;
                    synchronized (reporter) {
                    }
                }
            }

            // isPrepared and resetTimeMs are set here and cleared by pauseVideo when it is not on
            // the software player.
            this.isPrepared = true;
            this.resetTimeMs = SystemClock.currentThreadTimeMillis();
            this.seekTarget = i;
            // Status 6 is reported before seekTo and status 1 with the target after it, so the
            // reporter sees the request before the new position.
            reportStatus(6, 1L);
            mediaPlayer.seekTo(i);
            reportStatus(1, i);

            VideoSurface videoSurface = this.videoSurface;
            if (videoSurface != null) {
                videoSurface.applyOption(33, 0);
            }

            // Seek logging is skipped entirely while firstStart is set. With z set, only the error
            // code below is applied.
            if (!((VideoEventLogger) this.playerConfig).firstStart) {
                if (!z) {
                    long currentTimeMillis = System.currentTimeMillis();
                    VideoEventLogger videoEventLogger = (VideoEventLogger) this.playerConfig;
                    if (videoEventLogger.stateCode == 3) {
                        videoEventLogger.timeStats.mark("seek");
                        videoEventLogger.currentEvent.seekStartTime = currentTimeMillis;
                    }
                    VideoEventLogger videoEventLogger2 = (VideoEventLogger) this.playerConfig;
                    // A state of 4 means a seek is already being logged. That earlier seek is
                    // recorded with 0 before the new one replaces it.
                    if (videoEventLogger2.stateCode == 4) {
                        DataStats dataStats = videoEventLogger2.dataStats;
                        dataStats.recordEvent("seek", 0);
                    }
                    VideoEventLogger videoEventLogger3 = (VideoEventLogger) this.playerConfig;
                    // The pre-incremented counter becomes this seek's index, so the first logged
                    // seek gets index 1.
                    int seekIndex = ++videoEventLogger3.switchFailCount;
                    videoEventLogger3.stateCode = 4;
                    DataStats dataStats2 = videoEventLogger3.dataStats;
                    dataStats2.eventRecord.timestamp = System.currentTimeMillis();

                    DataStats dataStats3 = videoEventLogger3.dataStats;
                    dataStats3.eventRecord.eventName = "seek";

                    DataStats dataStats4 = videoEventLogger3.dataStats;
                    dataStats4.eventRecord.fromTime = Integer.toString(currentPosition);

                    DataStats dataStats5 = videoEventLogger3.dataStats;
                    dataStats5.eventRecord.toTime = Integer.toString(i);

                    DataStats dataStats6 = videoEventLogger3.dataStats;
                    dataStats6.eventRecord.duration = 0L;

                    DataStats dataStats7 = videoEventLogger3.dataStats;
                    dataStats7.eventRecord.index = seekIndex;

                    DataStats dataStats8 = videoEventLogger3.dataStats;
                    if (dataStats8.stats != null) {
                        dataStats8.eventRecord.currentKey = dataStats8.stats.currentKey;
                        dataStats8.eventRecord.bitrate = dataStats8.stats.bitrate;
                    }
                    VideoEventLogger videoEventLogger4 = (VideoEventLogger) this.playerConfig;
                    DataStats dataStats9 = videoEventLogger4.dataStats;
                    dataStats9.prevValue = videoEventLogger4.currentEvent.prevTimestamp;

                    DataStats dataStats10 = videoEventLogger4.dataStats;
                    dataStats10.lastValue = videoEventLogger4.currentEvent.seekStartTime;
                    videoEventLogger4.pendingTime = currentTimeMillis;
                    videoEventLogger4.currentEvent.seekRequestTime = currentTimeMillis;
                    videoEventLogger4.currentEvent.seekTarget = i;
                    videoEventLogger4.pendingTime = SystemClock.elapsedRealtime();
                    // netStats gets at most one seek per reportDone cycle, because the flag is
                    // cleared right after recording.
                    if (((VideoEventLogger) this.playerConfig).reportDone) {
                        ((VideoEventLogger) this.playerConfig).netStats.recordEvent(currentPosition, "seek");
                        ((VideoEventLogger) this.playerConfig).reportDone = false;
                    }
                }

                ((VideoEventLogger) this.playerConfig).setErrorCode(-2002, true);
            }
        } else {
            // Without a player, or with autoRotate off, the request turns into a pause instead of
            // a seek.
            pauseVideo(false);
        }
    }

    public final void setDataSource(String url, HashMap headers) throws IOException {
        String str = "setDatasource before url:" + url;

        logLongMessage(str);

        url = resolveUrl(url, headers);

        if (this.isAttached) {
            url = UrlUtils.normalizeUrl(url);
        }

        String logText = "setDatasource after url:" + url;
        logLongMessage(logText);

        System.currentTimeMillis();
        int cdnType = 0;
        SourceEntry sourceEntry = new SourceEntry(url, headers, 0);

        if (this.bitrateIndex != 0 && !TextUtils.isEmpty(url) && !url.startsWith("http://127.0.0.1") && !url.startsWith("mem://bash")) {
            // Read the single digit that follows "cdn_type=" in the URL.
            if (!TextUtils.isEmpty(url)) {
                // Only the single character after "cdn_type=" is read. "cdn_type=1&x" gives 1,
                // "cdn_type=12" also gives 1, and "cdn_type=a" or a trailing "cdn_type=" leaves 0.
                int cdnIndex = url.indexOf("cdn_type=");
                if (cdnIndex != -1) {
                    cdnIndex += "cdn_type=".length();
                    if (cdnIndex < url.length()) {
                        char strChar = url.charAt(cdnIndex);
                        if (Character.isDigit(strChar)) {
                            cdnType = Character.getNumericValue(strChar);
                        }
                    }
                }
            }

            if (cdnType == 1) {
                String originalHost = "";
                if (headers.containsKey("Host")) {
                    String hostHeader = headers.get("Host").toString();
                    try {
                        URI uri = new URI(url);
                        originalHost = uri.getHost();
                    } catch (URISyntaxException e) {

                    }

                    // A missing Host header value or an unparsable URL leaves the URL unchanged.
                    if (!TextUtils.isEmpty(hostHeader) && !TextUtils.isEmpty(originalHost)) {
                        url = url.replaceFirst(originalHost, hostHeader.trim());
                        if (!TextUtils.isEmpty(originalHost)) {
                            String separator = "xycip=" + originalHost;
                            url = UrlUtils.appendQuery(url, separator);
                        }
                    }
                }

                UrlUtils.appendQuery(this.p2pMode == 1 ? UrlUtils.appendQuery(url, "xyp2p=0") : url, "xynp=1&xyer=1");

                synchronized (StatsReporter.INSTANCE) {
                }
                if (!TextUtils.isEmpty(null)) {
                    throw null;
                }
            }
        }

        // For flagged sources, parameter 310 gets bufferLevel, and the logger's retryIndex is kept
        // equal to it.
        if (sourceEntry.flag > 0) {
            this.mediaPlayer.setParameter(310, this.bufferLevel);
            EventMarker playerConfig = this.playerConfig;
            if (playerConfig != null) {
                int bufferLevel = this.bufferLevel;
                ((VideoEventLogger) playerConfig).retryIndex = bufferLevel;
            }
        }

        this.sourceInfo = sourceEntry;
        System.currentTimeMillis();
        EventMarker playerConfig = this.playerConfig;
        if (playerConfig != null) {
            int value = this.bitrateIndex;
            VideoEventLogger logger = (VideoEventLogger) playerConfig;
            logger.dataType = value;
            if (sourceEntry.flag > 0) {
                String identifier = sourceEntry.url;
                if (identifier != null) {
                    logger.sessionTag = identifier;
                }
            }
        }

        // Trace, FAPI and tag headers are only added before the first prepare.
        if (!this.isPrepared2) {
            long prepareStart = System.currentTimeMillis();
            EventMarker marker = this.playerConfig;
            if (marker != null) {
                // With a logger present, its current trace tag is used, and that may be null,
                // which skips the trace headers below.
                String candidate = ((VideoEventLogger) marker).currentEvent != null
                        ? ((VideoEventLogger) marker).currentEvent.traceTag
                        : null;
                this.traceId = candidate;
            } else {
                String randomSuffix;
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(null)) {
                    builder.append((String) null).append("T");
                }

                // The fallback id is "<ms timestamp>T<random>". The random part is 0..65534, so it
                // looks like "123456T4821".
                builder.append(Long.toString(prepareStart))
                        .append("T")
                        .append(Integer.toString((int) (Math.random() * 65535.0)));
                randomSuffix = builder.toString();
                this.traceId = randomSuffix;
            }

            if (!TextUtils.isEmpty(this.traceId)) {
                // The trace id goes into both the per-source headers and the player-wide headers.
                sourceEntry.headers.put("X-Tt-Traceid", this.traceId);
                this.headers.put("X-Tt-Traceid", this.traceId);
            }

            // FAPI headers need both disableFapi off and a non-zero version. Option 34 mirrors the
            // version into the logger.
            if (!this.disableFapi && this.fapiVersion != 0) {
                String versionString = String.valueOf(this.fapiVersion);
                this.headers.put("X-Tt-Fapi", versionString);

                String engineId = String.valueOf(this.engineId);
                this.headers.put("Engine-ID", engineId);
                ((VideoEventLogger) this.playerConfig).setOption(34, this.fapiVersion);
            }
            // An empty tag is sent as "default", so X-Tt-Tag is always set on this path.
            this.headers.put("X-Tt-Tag",
                    TextUtils.isEmpty(this.tagValue) ? "default" : this.tagValue);

            if (!TextUtils.isEmpty(this.subTag)) {
                this.headers.put("X-Tt-SubTag", this.subTag);
            }
        }

        if (sourceEntry.headers != null) {
            Object traceid = sourceEntry.headers.get("X-Tt-Traceid");
            String msg = "setDataSource X-Tt-Traceid:" + traceid;
        }
        // The player is given the entry's URL and the entry's headers.
        this.mediaPlayer.setDataSource(appContext, Uri.parse(sourceEntry.url), sourceEntry.headers);
    }

    public final void attachExtraSurfaces() {
        VideoSurface videoSurface = this.videoSurface;
        if (videoSurface != null) {
            // Surfaces are only drained once videoSurface exists, so until then they stay queued.
            // Pairs polled while the frame callback is null are dropped, not re-queued.
            while (this.surfaceQueue.peek() != null) {
                Pair pair = this.surfaceQueue.poll();
                VideoSurface renderSurface = this.videoSurface;
                Surface surface = (Surface) pair.first;
                int value = (Integer) pair.second;

                VideoTexture frameCallback = renderSurface.player;
                if (frameCallback != null) {
                    frameCallback.setExtraSurface(surface, value);
                }
            }
        }
    }

    public final void applyPlayerOptions() {
        // With no logger, none of these options or features are applied.
        if (this.playerConfig == null) {
            return;
        }

        int deinterlace = this.deinterlace ? 1 : 0;
        ((VideoEventLogger) this.playerConfig).setOption(97, deinterlace);
        ((VideoEventLogger) this.playerConfig).setOption(93, this.renderRotation);
        ((VideoEventLogger) this.playerConfig).setOption(94, this.renderScale);
        ((VideoEventLogger) this.playerConfig).setOption(55, this.pauseBuffer);
        StrategyManager.InstanceHolder.instance.isSupported();
        ((VideoEventLogger) this.playerConfig).setOption(96, 0);

        if (this.bytevc1DecoderOpt > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("bytevc1_decoder_opt", Integer.valueOf(this.bytevc1DecoderOpt));
        }

        // decoder_drop 2 takes precedence over 1. Level 1 is only used when audioBitrate is not
        // positive.
        if (this.audioBitrate > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("decoder_drop", Integer.valueOf(2));
        } else if (this.bufferStartMs > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("decoder_drop", Integer.valueOf(1));
        }

        // hw_decoder_drop checks audioRequestCount first. A value of 1 there wins over
        // channelCount.
        if (1 == this.audioRequestCount) {
            ((VideoEventLogger) this.playerConfig).addFeature("hw_decoder_drop", Integer.valueOf(1));
        } else if (1 == this.channelCount) {
            ((VideoEventLogger) this.playerConfig).addFeature("hw_decoder_drop", Integer.valueOf(2));
        }

        if (this.avgBitrate > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("skip_audio_out", Integer.valueOf(this.avgBitrate));
        }

        if (this.aiBarrage > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("ai_barrage", Integer.valueOf(this.aiBarrage));
        }

        if (this.bufferedPositionMs > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("precise_pause", Integer.valueOf(1));
        }

        if (this.preDemux > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("pre_demux", Integer.valueOf(1));
        }

        if (this.currentPosition > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("demux_nonblock_read", Integer.valueOf(this.currentPosition));
        }

        if (this.interlacedCheck > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("av_interlaced_check", Integer.valueOf(this.interlacedCheck));
        }

        if (this.mdlCacheClear > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("clear_mdl_cache", Integer.valueOf(this.mdlCacheClear));
        }

        if (this.noBufferUpdate > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature(" no_buffer_update", Integer.valueOf(this.noBufferUpdate));
        }

        if (this.queryWindow > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("query_win", Integer.valueOf(this.queryWindow));
        }

        if (this.mediaCodecAsync > 0) {
            ((VideoEventLogger) this.playerConfig).addFeature("mediacodec_async", Integer.valueOf(this.mediaCodecAsync));
        }

        // This feature needs both the force flag and hasTexture.
        if (this.forceDisableOes && this.hasTexture) {
            ((VideoEventLogger) this.playerConfig).addFeature("force disable oes render", Integer.valueOf(1));
        }
    }

    public void setMuted(boolean z) {
        MediaPlayer2 mediaPlayer = this.mediaPlayer;

        if (mediaPlayer != null) {

            // Players with volume control get 0 or 1 on both channels. Others fall back to the
            // player's own mute.
            if (mediaPlayer.supportsVolume()) {
                float f = 1.0f;
                if (z) {
                    f = 0.0f;
                }

                try {
                    // A failing setVolume is ignored, leaving the previous volume in place.
                    this.mediaPlayer.setVolume(f, f);
                } catch (Exception e) {

                }
            } else {

                this.mediaPlayer.setMuted(z);
            }
        }
    }

    public void recordPlayUrl(String url) {
        recordedUrl = url;
        // The URL is always recorded. The player options and timestamp are set only for a
        // non-empty URL with a positive loadTimeout.
        if (!TextUtils.isEmpty(url) && loadTimeout > 0) {
            mediaPlayer.setIntOption(618, bufferTime);
            mediaPlayer.setStringOption(617, recordedUrl);
            ((VideoEventLogger) playerConfig).setLongValue(83, System.currentTimeMillis());
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer == null) {
            return;
        }
        // Only when denoiseLevel is 0 and the engine is not a software type; otherwise both
        // channels pass straight through. A left of 0 keeps the player's left at 0 and right
        // unchanged. The stream volume gets (int) left, so 0.5 sets stream volume 0 while the
        // player plays at (1, 1).
        if (denoiseLevel == 0 && !isSoftwarePlayer()) {
            // The stream volume takes the requested value; the player itself then plays at full volume.
            float playerLeft = 1.0F;
            if (left != 0) {
                right = 1;
            } else {
                playerLeft = left;
            }
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamVolume(STREAM_TYPE_MUSIC, (int) left, 0);
            }
            left = playerLeft;
        }
        mediaPlayer.setVolume(left, right);
    }

    public final void renderSegment(String videoUrl, HashMap videoStream) {
        currentPlayUrl.url = videoUrl;
        currentPlayUrl.useBackup = false;
        // indexOf > 0 means ".mpd" must appear after the first character; a URL starting with
        // ".mpd" does not count.
        boolean isDashUrl = (!TextUtils.isEmpty(videoUrl) && videoUrl.indexOf(".mpd") > 0);
        prepared = isDashUrl;
        dashPlayback = isDashUrl;

        // useLocalDns(true) is always evaluated, even when autoPlay is set.
        if (useLocalDns(true) || autoPlay) {
            preparePlayer(videoUrl, videoStream);
        } else if (!UrlUtils.isLocalUrl(videoUrl)) {
            // Only non-local URLs starting with "http" (which includes https) go through
            // openConnection and get a "single" cache entry; its width and height slots hold the
            // frameSkip and encryptEnabled flags as 0/1.
            if (videoUrl.indexOf("http") == 0) {
                cacheEntries.put(currentPlayUrl.url, new SourceInfo("", "", frameSkip ? 1 : 0, encryptEnabled ? 1 : 0, "single"));
                collectDnsInfo();
                openConnection(videoUrl);
            } else {
                preparePlayer(videoUrl, videoStream);
            }
        } else {
            preparePlayer(videoUrl, videoStream);
        }
    }

    public final void stop(boolean stopSync, int reason) {
        applyDefaultOptions();

        // One snapshot of the player is used for the whole stop, so every later step reads the
        // same reference.
        MediaPlayer2 player = mediaPlayer;
        CommonUtils.newBuilderWithText("_stop, mState:").append(playState).append(", this:").append(this).toString();

        // States 1 and 2 also cancel their in-flight work; state 2 marks the cache task cancelled
        // before cancelling its loader, so it is cancelled only once.
        switch (playState) {
            case 0:
                isStopped = true;
                break;
            case 1:
                isStopped = true;
                if (controlHelper != null) {
                    controlHelper.cancel();
                }
                break;
            case 2:
                isStopped = true;
                if (cacheTask != null && !cacheTask.cancelled) {
                    cacheTask.cancelled = true;
                    NetLoader netLoader = cacheTask.loader;
                    if (netLoader != null) {
                        netLoader.cancel();
                    }
                }
                break;
            case 3:
                isStopped = true;
                break;
        }

        clearPendingTasks();

        // Internal type 0, which isPlayerType maps to 2, is stopped only when stopSystemPlayer is
        // set; other types are stopped whenever stopSync is true.
        if (player != null && stopSync && (player.getPlayerType() != 0
                || (player.getPlayerType() == 0 && stopSystemPlayer))) {
            player.stop();
        }

        BluetoothHelper bt = bluetoothHelper;
        if (bt != null) {
            bt.stop();
        }

        VideoSurface surface = videoSurface;
        if (surface != null) {
            surface.applyOption(33, 0);
        }

        DrmProxy drm = drmHandler;
        if (drm != null) {
            drm.stop();
        }

        if (playerConfig != null) {
            if (player != null) {
                int pos = player.getCurrentPosition();
                // The stop position becomes the resume position only while bufferState is
                // positive.
                if (bufferState > 0) {
                    resumePosition = pos;
                }
                VideoEventLogger logger = (VideoEventLogger) playerConfig;
                PlaybackStats stats = logger.stats;
                if (stats != null) {
                    stats.lastPosition = pos;
                }

                if (playState == 3) {
                    // -1 means the option is unavailable. The first real value fills firstDelay;
                    // later stops overwrite lastDelay.
                    int delay = player.getIntOption(204, -1);
                    PlaybackStats s2 = logger.stats;
                    if (s2 != null && delay != -1) {
                        if (s2.firstDelay == -1) {
                            s2.firstDelay = delay;
                        } else {
                            s2.lastDelay = delay;
                        }
                    }
                }

                EventMarker cfg = playerConfig;
                double srcType = SpeedMonitor.getInstance().getSpeed();
                VideoEventLogger vel = (VideoEventLogger) cfg;
                vel.setNetworkSpeed(srcType, 1);
            }

            if (bufferingState != 0) {
                BluetoothHelper btHelper = bluetoothHelper;
                if (btHelper != null) {
                    EventMarker cfg = playerConfig;
                    int btState = btHelper.getState();
                    VideoEventLogger vel = (VideoEventLogger) cfg;
                    vel.stats.bluetoothState = btState;
                }
            }

            VideoEventLogger vel = (VideoEventLogger) playerConfig;
            BrightnessObserver netInfo = vel.brightnessObserver;
            // The flag is cleared before unregistering, so a repeated stop does not unregister the
            // observer twice.
            if (netInfo.observing) {
                netInfo.observing = false;
                netInfo.context.getContentResolver().unregisterContentObserver(netInfo.brightnessObserver);
            }

            NetworkManager netMgr = vel.networkManager;
            ConnectivityMonitor cm = netMgr.monitor;
            ConnectivityMonitor.runOn(
                cm.executor,
                new StopMonitorTask(cm, netMgr));

            if (vel.activeEvent != 0) {
                boolean updateEndTime = true;
                long now = System.currentTimeMillis();

                // Ending a stall or seek here clears updateEndTime, so session.finish runs
                // only when neither was active.
                if (vel.activeEvent == 4) {
                    vel.dataStats.recordEvent("exit", 0);
                    updateEndTime = false;
                }

                if (vel.activeEvent == 3) {
                    vel.timeStats.mark("exit");
                    vel.stats.seekEndTime = now;
                    updateEndTime = false;
                }

                vel.activeEvent = 0;

                PlaybackStats s3 = vel.stats;
                // A prepared session that started but never showed a first frame records leaveTime
                // once, keeping the earliest exit; every other case overwrites stopTime.
                if (vel.prepared && s3.startTime > 0 && s3.firstFrameTime <= 0) {
                    if (s3.leaveTime <= 0) {
                        s3.leaveTime = now;
                    }
                } else {
                    s3.stopTime = now;
                }

                if (updateEndTime) {
                    vel.session.finish(null);
                }

                // Cleared after recording, so the exit record is written once per pending report.
                // videoPtr stays -1 without a provider, and the long is narrowed to int.
                if (vel.pendingReport) {
                    StatsProvider provider = vel.provider;
                    long videoPtr = -1;
                    if (provider != null) {
                        videoPtr = ((PlayerInfoProvider) provider).getLongInfo(67);
                    }
                    vel.netStats.recordEvent((int) videoPtr, "exit");
                    vel.pendingReport = false;
                }

                PlaybackStats s4 = vel.stats;
                // The exit report is sent only if no report time has been stored yet.
                if (s4.reportTime <= 0) {
                    Map endOfPlay = vel.buildExitInfo();
                    ((PlayerInfoProvider) vel.provider).onEventInfo(2, endOfPlay);
                }

                vel.onStop(reason);
            }
        }

        // Per-playback flags and timestamps are reset so the next start begins from a clean state;
        // the times return to -1.
        setSurfaceOption(0);
        isRendering = false;
        isBuffering = false;
        endTime = -1;
        startTimeMs = -1;
        hasFirstFrameShown = false;
        loadStartTime = 0;
        firstSeekDone = false;
        pendingAutoPlay = false;
        isPrepared = false;
        isCompleted = false;

        // Reason 6 keeps the surface callback attached and stoppedFlag unchanged; every other
        // reason detaches the callback, clears its listeners and resets the flag.
        if (reason != 6) {
            SurfaceCallback cb = surfaceCallback;
            if (cb != null) {
                SurfaceHolder holder = surfaceHolder;
                if (holder != null) {
                    holder.removeCallback(cb);
                }
                CommonUtils.newBuilderWithText("remove surface callback:").append(surfaceCallback).toString();
                surfaceCallback.listeners.clear();
                surfaceCallback = null;
            }
            stoppedFlag = false;
        }

        setVideoMode(3);
    }

    public final boolean canPlayFormat(MediaInfo info) {
        boolean canPlay = false;
        if (info == null) {
            return false;
        }
        // DASH wins over the other formats. MP4 also needs cacheEnabled and canPlayMedia, and HLS
        // needs paused and isHlsSource; any other format yields false.
        if (info.supportsFormat(MediaInfo.StreamFormat.DASH)) {
            canPlay = true;
        } else if (info.supportsFormat(MediaInfo.StreamFormat.MP4)) {
            if (!cacheEnabled || !canPlayMedia(info)) {
                return false;
            }
            canPlay = true;
        } else if (info.supportsFormat(MediaInfo.StreamFormat.HLS)) {
            if (!paused || !isHlsSource(info)) {
                return false;
            }
            canPlay = true;
        }
        return canPlay;
    }

    public final VideoSurface createVideoSurface(boolean smoothMode) {
        int flags = 0;
        // Any nonzero bufferDuration selects surface flag 4.
        if (bufferDuration != 0) {
            flags = 4;
        }
        VideoSurface surface = null;
        // Surface creation is serialized on the effect manager. Super resolution is applied only
        // in smooth mode and after the surface exists.
        synchronized (effectManager) {
            SurfaceConfig effectOptions = new SurfaceConfig();
            effectOptions.smoothMode = smoothMode;
            effectOptions.options.put(5, smoothMode ? 1 : 0);
            surface = effectManager.createSurface(effectOptions, flags);
        }
        if (surface != null) {
            if (smoothMode) {
                applySuperResolution(surface);
            }
            surface.applyOption(26, videoWidth);
        }
        return surface;
    }

    public int getBufferedDuration() {
        MediaPlayer2 player = mediaPlayer;
        // Returns 0 when there is no player.
        if (player != null) {
            return player.getBufferedDuration();
        }
        return 0;
    }

    public int getVideoDuration() {
        MediaPlayer2 player = mediaPlayer;
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public final void applySuperResolution(VideoSurface surface) {
        // -1 disables super resolution entirely.
        if (superResolutionType == -1) {
            return;
        }
        if (surface != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("effect_type", 5);
            bundle.putInt("action", 21);
            bundle.putInt("srAlgType", superResolutionType);
            bundle.putInt("srMaxSizeWidth", 0);
            bundle.putInt("srMaxSizeHeight", 0);
            bundle.putString("kernelBinPath", null);
            bundle.putString("oclModleName", null);
            bundle.putString("dspModleName", null);
            bundle.putString("moduleName", "");
            VideoTexture callback = surface.player;
            if (callback != null) {
                callback.setEffect(bundle);
            }
        }
    }

    public boolean isLocalCdnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("http://127.0.0.1") || url.contains("mdl://")) {
            if (url.contains("cdn_type")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 5 counts as neither software nor hardware.
     */
    /** The engine's own player is in use. */
    public boolean isOwnPlayer() {
        // The player is always reached through its PlayerProxy; the engine's own one is a
        // TTPlayerClient behind it.
        MediaPlayer2 player = this.mediaPlayer;
        return player instanceof PlayerProxy && ((PlayerProxy) player).player instanceof TTPlayerClient;
    }

    /** The platform MediaPlayer (internal type 0) is in use. */
    public boolean isOsPlayer() {
        MediaPlayer2 player = this.mediaPlayer;
        return player != null && player.getPlayerType() == 0;
    }

    public int getVideoWidth() {
        MediaPlayer2 player = this.mediaPlayer;
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        MediaPlayer2 player = this.mediaPlayer;
        return player != null ? player.getVideoHeight() : 0;
    }

    /** A DASH manifest URL, or the engine's in-memory DASH source. */
    public final boolean isDashUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("mem://bash") || url.toLowerCase().contains(".mpd");
    }

    public final boolean isDashModel(MediaInfo model) {
        return model != null && model.supportsFormat(MediaInfo.StreamFormat.DASH);
    }

    /** The player could not be created: handled like any other playback error. */
    public final void onCreatePlayerFailed(PlayerError error) {
        logLongMessage("create player failed: " + error);
        handleError(error);
    }

    /** The definition label of a quality level ("" for none). */
    public final String getQualityName(Resolution resolution) {
        return resolution != null ? resolution.toString(0) : "";
    }

    public final String getResolutionName(Resolution resolution) {
        return resolution != null ? resolution.toString(0) : "nil";
    }

    /** The texture rendered while a start was pending: the player starts now. */
    public final void onRenderStart() {
        pendingStart = false;
        MediaPlayer2 player = this.mediaPlayer;
        if (player != null) {
            player.start();
        }
    }

    public boolean isSoftwarePlayer() {
        return isPlayerType(0) || isPlayerType(1) || isPlayerType(3) || isPlayerType(4);
    }

    public boolean isHardwarePlayer() {
        return isPlayerType(2);
    }

    // Maps the engine's internal player type to this class's numbering before comparing.
    public boolean isPlayerType(int type) {
        int activeType;
        if (mediaPlayer != null) {
            int internalType = mediaPlayer.getPlayerType();
            if (internalType == 0) {
                activeType = 2;
            } else if (internalType == 1) {
                activeType = 0;
            } else if (internalType == 2) {
                activeType = 1;
            } else if (internalType == 3) {
                activeType = 3;
            } else if (internalType == 4) {
                activeType = 4;
            } else if (internalType == 5) {
                activeType = 5;
            } else {
                throw new RuntimeException(CommonUtils.concatInt("unknown internal player type: ", internalType));
            }
        } else {
            // Without a player, scaleType is compared directly, with no mapping.
            activeType = scaleType;
        }
        return activeType == type;
    }

    /**
     * Tests one bit of frameSyncMode; for example a mode of 5 (binary 101) has bits 0 and 2 set.
     * Java masks the shift count to 0–31.
     */
    public final boolean isFlagSet(int bit) {
        return ((frameSyncMode >> bit) & 1) == 1;
    }

    /**
     * Returns false for DASH or live media, and for URLs containing ".m3u8" or ".mpd" after
     * position 0. An empty URL returns true.
     */
    public final boolean isRawUrl(String url, MediaInfo info) {
        boolean isHlsUrl = false;
        if (info != null) {
            if (info.supportsFormat(MediaInfo.StreamFormat.DASH) || info.getPlayType() == MediaInfo.PlayType.LIVE) {
                return false;
            }
        }
        if (TextUtils.isEmpty(url) || url.indexOf(".m3u8") <= 0) {
            if (TextUtils.isEmpty(url) || url.indexOf(".mpd") <= 0) {
                isHlsUrl = false;
            } else {
                isHlsUrl = true;
            }
            return !isHlsUrl;
        }
        return false;
    }

    public final boolean isHlsSource(MediaInfo info) {
        if (info == null) {
            return false;
        } else {
            if (!info.supportsFormat(MediaInfo.StreamFormat.HLS)) {
                return false;
            } else {
                return info.isBashSupported();
            }
        }
    }

    public void setAudioProcessor(AudioProcessor processor) {
        audioProcessor = processor;
        if (mediaPlayer != null) {
            ((PlayerProxy) mediaPlayer).setAudioProcessor(processor);
        }
    }

    public void release() {
        String title = "release," + this;
        released = true;

        // released is set before the hand-off, so it is visible whichever path runs. Off the
        // engine thread, the release is posted as message 4; on it, the release runs immediately.
        if (eventDispatcher.isNotOnEngineThread(false)) {
            eventDispatcher.sendMessage(4);
        } else {
            destroy();
        }
    }

    public final boolean isCacheableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        if ((!lower.startsWith("mem://bash") && !lower.startsWith("mem://hls")) &&
             lower.indexOf(".m3u8") <= 0 && lower.indexOf(".mpd") <= 0) {
            return false;
        }
        return true;
    }

    public final void releaseVideoSurface() {
        // Without an effect manager, nothing is released, including any existing surface.
        if (effectManager == null) {
            return;
        }
        if (videoSurface != null) {
            CommonUtils.newBuilderWithText("release video surface : ").append(videoSurface).toString();
            // openSr is called before the surface is released.
            openSr(0, -7880);
            videoSurface.release();
            videoSurface = null;
        }
        effectManager = null;
        frameCount = 0;
        pendingSeek = 0;
    }

    public void setSize(int width, int height) {
        // Calls from other threads are posted to the engine thread; on the engine thread, the size
        // is applied directly.
        if (eventDispatcher.isNotOnEngineThread(false)) {
            eventDispatcher.sendMessage(101, width, height, null);
        } else {
            setPlayerOption(width, height);
        }
    }

    public void setSourceKey(String sourceKey) {
        if (eventDispatcher.isNotOnEngineThread(false)) {
            eventDispatcher.sendMessage(19, 0, 0, sourceKey);
        } else {
            setVideoId(sourceKey);
        }
    }

    public final void applyTrackInfo(AbrController loader, MediaInfo media) {
        if (media != null) {
            // Streams are registered only when ABR is enabled by level or mode and the list is
            // non-empty. Null entries are skipped.
            if (abrLevel != 0 || abrEnabledMode != 0) {
                List<MediaInfo2> streams = media.getSources();
                if (streams != null && streams.size() != 0) {
                    for (MediaInfo2 stream : streams) {
                        if (stream == null) {
                            continue;
                        }
                        String key = stream.getStringValue(15);
                        if (syncOnEngine) {
                            PlayerController ctrl = PlayerController.InstanceHolder.TraceLogger;
                            // In state 0, acquiring and releasing the lock blocks until any
                            // current holder finishes, and only then is the key registered.
                            if (ctrl.state == 0) {
                                ctrl.lock.lock();
                                ctrl.lock.unlock();
                            }
                            PlayerController.InstanceHolder.TraceLogger.registerKey(key);
                        } else {
                            PlayerController instance = PlayerController.InstanceHolder.TraceLogger;
                            instance.registerKey(key);
                        }
                        loader.addStream(stream.mediaType,
                                key,
                                stream.getIntValue(3),
                                0L,
                                stream.getIntValue(38));
                    }
                    // These run once after the loop whenever the list is non-empty, even if every
                    // entry was null.
                    loader.setInt(6, abrPolicy);
                    loader.setInt(7, abrCount);
                }
            }
        }
    }

    public static class EnvironmentListenerStub implements Log2.EnvironmentListener {
        public EnvironmentListenerStub() {
        }
    }

    public final void configureAbrModule(AbrController abrController, MediaInfo mediaInfo) {
        HashMap<Integer, String> audioParams;
        List<MediaInfo2> sources = mediaInfo.getSources();
        // Without sources, nothing at all is passed to the ABR module.
        if (sources == null || sources.size() == 0) {
            return;
        }
        ArrayList<Object> videoEntries = new ArrayList<>();
        ArrayList<Object> audioEntries = new ArrayList<>();
        // Null entries are skipped. Type 0 entries go to the first list and all others to the
        // second, but only when string value 15 is non-empty.
        for (MediaInfo2 source : sources) {
            if (source != null) {
                if (source.mediaType == 0) {
                    PlayerHelper playerHelper = new PlayerHelper();
                    String stringValue = source.getStringValue(15);
                    source.getIntValue(3);
                    int intValue = source.getIntValue(1);
                    source.getIntValue(2);
                    if (!TextUtils.isEmpty(stringValue)) {
                        videoEntries.add(playerHelper);
                    }
                    // abrConfig must be non-null whenever a type 0 entry is present.
                    SRStrategyConfig sRStrategyConfig = this.abrConfig.mSRConfig;
                    Integer maxWidth = sRStrategyConfig.mMaxWidth;
                    Integer maxHeight = sRStrategyConfig.mMaxHeight;
                    if (maxWidth != null && maxHeight != null && intValue <= maxWidth.intValue()) {
                        maxHeight.intValue();
                    }
                    Resolution resolution = source.format;
                    if (resolution != null) {
                        resolution.getIndex();
                    }
                    String stringValue2 = source.getStringValue(32);
                    if (stringValue2 != null) {
                        try {
                            Integer.parseInt(stringValue2);
                        } catch (NumberFormatException unused) {
                        }
                    }
                } else {
                    AbrConfig abrConfig = new AbrConfig();
                    String stringValue = source.getStringValue(15);
                    source.getIntValue(3);
                    if (!TextUtils.isEmpty(stringValue)) {
                        audioEntries.add(abrConfig);
                    }
                }
            }
        }
        ((DefaultABRModule) abrController).OooOO0o(videoEntries, audioEntries);
        // Each track index is paired with one URL: audio with fileUrl, video with backupUrl and
        // subtitle with sourceUrl. A source is built when either part is present, with the URL
        // under key 32.
        Resolution audioResolution = Resolution.valueOf(this.audioTrackIndex);
        if (audioResolution != null || !TextUtils.isEmpty(this.fileUrl)) {
            if (!TextUtils.isEmpty(this.fileUrl)) {
                audioParams = new HashMap<>();
                audioParams.put(32, this.fileUrl);
            } else {
                audioParams = null;
            }
            MediaInfo2 audioSource = mediaInfo.buildSource(audioResolution, audioParams, true);
            if (audioSource != null) {
                ((DefaultABRModule) abrController).OooO0oO(2, audioSource.getIntValue(3));
            }
        }
        Resolution videoResolution = Resolution.valueOf(this.videoTrackIndex);
        if (videoResolution != null || !TextUtils.isEmpty(this.backupUrl)) {
            HashMap<Integer, String> backupParams = null;
            if (!TextUtils.isEmpty(this.backupUrl)) {
                backupParams = new HashMap<>();
                backupParams.put(32, this.backupUrl);
            }
            MediaInfo2 videoSource = mediaInfo.buildSource(videoResolution, backupParams, true);
            if (videoSource != null) {
                ((DefaultABRModule) abrController).OooO0oO(12, videoSource.getIntValue(3));
            }
        }
        Resolution subtitleResolution = Resolution.valueOf(this.subtitleTrackIndex);
        if (subtitleResolution != null || !TextUtils.isEmpty(this.sourceUrl)) {
            HashMap<Integer, String> sourceParams = null;
            if (!TextUtils.isEmpty(this.sourceUrl)) {
                sourceParams = new HashMap<>();
                sourceParams.put(32, this.sourceUrl);
            }
            MediaInfo2 subtitleSource = mediaInfo.buildSource(subtitleResolution, sourceParams, true);
            if (subtitleSource != null) {
                ((DefaultABRModule) abrController).OooO0oO(13, subtitleSource.getIntValue(3));
            }
        }
    }

    public final void applySurface(Surface surface) {
        MediaPlayer2 player = this.mediaPlayer;
        StringBuilder sb = new StringBuilder("setSurfaceHook, player:");
        sb.append(player);
        sb.append(", surface:");
        sb.append(surface);
        sb.append(", texturesurface:");
        sb.append(this.videoSurface);
        sb.append(", this:");
        sb.append(this);
        String message = sb.toString();
        if (player != null) {
            // In async mode 1 with no holder and no rendering, or when preloaded with a texture,
            // the raw surface goes to the player in mode 1 and the render surface is bypassed.
            if ((asyncMode == 1 && surfaceHolder == null && !isRendering) || (preloadFlag && hasTexture)) {
                setSurface(surface, 1);
                return;
            }
            StringBuilder surfaceLog = CommonUtils.newBuilderWithText("set surface to player = ");
            Surface videoSurface = this.videoSurface;
            if (videoSurface == null) {
                videoSurface = surface;
            }
            surfaceLog.append(videoSurface).toString();
            VideoSurface videoSurface2 = this.videoSurface;
            // The render surface, when present, replaces the caller's surface. The caller's
            // surface then reaches the frame callback only when an effect manager also exists.
            setSurface(videoSurface2 == null ? surface : videoSurface2, 0);
            VideoSurface videoSurface3 = this.videoSurface;
            if (videoSurface3 != null && this.effectManager != null) {
                VideoTexture frameCallback = videoSurface3.player;
                if (frameCallback != null) {
                    frameCallback.updateSurface(surface);
                }
                PlaybackStats playbackStats = this.eventLogger.currentEvent;
                if (playbackStats != null) {
                    playbackStats.surfaceUpdated = 1;
                }
            }
        }
    }

    public void handleCacheEvent(int event, long position) {
        StatsReporter reporter = StatsReporter.INSTANCE;
        // Cache events are posted only in cache mode, for a known file key.
        if (cacheMode > 0) {
            if (TextUtils.isEmpty(this.fileKey)) {
                return;
            }
            int eventType;
            // Events 0 to 6 map to types 22 to 28, that is event plus 22. Any other event is
            // posted as -1. Event 5 posts nothing when there is no player.
            switch (event) {
                case 0:
                    eventType = 22;
                    break;
                case 1:
                    eventType = 23;
                    break;
                case 2:
                    eventType = 24;
                    break;
                case 3:
                    eventType = 25;
                    break;
                case 4:
                    eventType = 26;
                    break;
                case 5: {
                    MediaPlayer2 mediaPlayer = this.mediaPlayer;
                    if (mediaPlayer == null) {
                        return;
                    }
                    // When no position is passed (-1), the smaller of options 73 and 72 is used if
                    // both are non-negative; for example 5000 and 3000 give 3000. If only 72 is
                    // non-negative it is used; otherwise the value read from 73 stands, which may
                    // still be negative.
                    if (position == -1L) {
                        position = mediaPlayer.getLongOption(73, -1L);
                        long otherPosition = mediaPlayer.getLongOption(72, -1L);
                        if (position >= 0L && otherPosition >= 0L) {
                            position = Math.min(position, otherPosition);
                        } else if (otherPosition >= 0L) {
                            position = otherPosition;
                        }
                    }
                    eventType = 27;
                    break;
                }
                case 6:
                    eventType = 28;
                    break;
                default:
                    eventType = -1;
                    break;
            }
            // When reporting is enabled and reportMode isn't 1, the event is posted under the
            // tracker lock and only while the tracker state is 0. Otherwise it is posted directly
            // without the lock.
            if (reportEnabled && reportMode != 1) {
                EventTracker tracker = EventTracker.Holder.INSTANCE;
                String fileKey = this.fileKey;
                String videoId = this.videoId;
                if (tracker.state == 0) {
                    tracker.lock.lock();
                    tracker.postEvent(eventType, fileKey, videoId, position);
                    try {
                        throw null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        tracker.lock.unlock();
                    }
                }
            } else {
                EventTracker.Holder.INSTANCE.postEvent(eventType, this.fileKey, this.videoId, position);
            }
        }
    }

    public void setSurfaceSync(Surface surface) {
        String message = "setSurfaceSync = " + surface + ",this:" + this;
        if (surface == null) {
            // A null surface means the output is being cleared, and the time of that clear is
            // recorded.
            surfaceClearTime = System.currentTimeMillis();
        }
        // Off the engine thread, the surface goes over as message 54 and the caller waits for it;
        // syncMode 1 selects sendSyncMessage. Direct mode 1 always sets the surface on the calling
        // thread.
        if (this.eventDispatcher.isNotOnEngineThread(false) && directSurfaceMode != 1) {
            boolean failed = 1 == syncMode
                    ? !this.eventDispatcher.sendMessageAndWaitWithTimeout(54, this.handle, 0, 0, surface, null, true)
                    : !this.eventDispatcher.sendMessageAndWait(54, this.handle, 0, 0, surface);
            // Only a failed hand-off of a non-null surface is flagged. A failed clear leaves
            // surfaceErrorState unchanged.
            if (failed && surface != null) {
                surfaceErrorState = 1;
            }
        } else {
            applySurface(surface);
        }
    }

    public final boolean canPlayMedia(MediaInfo videoModel) {
        if (videoModel == null) {
            return false;
        }
        // DASH needs flag 1 and MP4 needs flag 2. Only then does the DRM state decide the result;
        // every other case returns false.
        if ((videoModel.supportsFormat(MediaInfo.StreamFormat.DASH) && isFlagSet(1)) || (videoModel.supportsFormat(MediaInfo.StreamFormat.MP4) && isFlagSet(2))) {
            return videoModel.isDrmEnabled();
        }
        return false;
    }

    public final boolean isPlaybackReady() {
        return this.videoSurface != null && this.maxBitrate2 != 1 && this.bufferState2 == 1 && !this.isPrepared && !this.isPaused && this.renderState == 1 && this.bufferingState == 1;
    }

    public final void setScaleMode(int mode) {
        VideoSurface videoSurface = this.videoSurface;
        if (videoSurface == null) {
            return;
        }
        // Modes 0, 1 and 2 pass through unchanged, and any other mode is sent as 0. Without a
        // render surface the call does nothing.
        videoSurface.applyOption(26, mode == 0 ? 0 : mode != 1 ? mode != 2 ? 0 : 2 : 1);
    }

    public final void initPlayer() {
        this.pendingSeek = 0;
        this.effectManager = PlayerManager.getInstance();
        if (this.effectManager == null) {
            this.loadState = 0;
            return;
        }
        Context context = this.appContext;
        if (context != null) {
            this.effectManager.context = context.getApplicationContext();
        }
        // The static listener is created once per process and also published to Log2 under the
        // Log2 class lock.
        if (environmentListener == null) {
            EnvironmentListenerStub environmentListenerStub = new EnvironmentListenerStub();
            environmentListener = environmentListenerStub;
            synchronized (Log2.class) {
                Log2.environmentListener = environmentListenerStub;
            }
        }
        // checkResolution has just been copied from renderAttached, so createVideoSurface receives
        // true only when renderAttached is set, whatever feature 0 reports.
        boolean smoothMode = this.renderAttached;
        this.checkResolution = smoothMode;
        this.messageQueue.isEmpty();
        if (this.effectManager.isFeatureEnabled(0) && (this.renderAttached || this.checkResolution)) {
            this.checkResolution = true;
            smoothMode = true;
        }
        VideoSurface videoSurface = createVideoSurface(smoothMode);
        // If no surface can be created, loadState is set to 0 and the manager's error info is kept
        // for reporting.
        if (videoSurface == null) {
            this.loadState = 0;
            this.renderErrorInfo = this.effectManager.errorInfo;
            return;
        }
        VideoTexture frameCallback = videoSurface.player;
        if (frameCallback != null) {
            frameCallback.ignoreSRResolutionCheck(false);
        }
        videoSurface.renderCallback = new ConstructorTag(this);
        PlayerErrorListener playerErrorListener = new PlayerErrorListener(this);
        if (videoSurface.errorCallbacks == null) {
            videoSurface.errorCallbacks = new ArrayList<>();
        }
        // The error listener is added only if the list does not already contain it, and the list
        // is created on first use.
        if (!videoSurface.errorCallbacks.contains(playerErrorListener)) {
            videoSurface.errorCallbacks.add(playerErrorListener);
        }
        videoSurface.applyOption(34, this.bufferState2);
        videoSurface.applyOption(3, 1);
        videoSurface.applyOption(2, this.renderMode == 2 ? 1 : 0);
        // Queued bundles are replayed into the new surface before it is stored in
        // this.videoSurface, so they are applied ahead of the default options.
        while (!this.messageQueue.isEmpty()) {
            videoSurface.setEffect(this.messageQueue.poll());
        }
        String message = "get a surface = " + videoSurface;
        this.videoSurface = videoSurface;
        // isPlaybackReady requires this.videoSurface to be non-null, so this check and
        // applyDefaultOptions must run after the assignment above.
        if (isPlaybackReady()) {
            videoSurface.applyOption(33, 1);
        }
        applyDefaultOptions();
    }

    // Walks a long message in chunks of 3900 characters.
    public void logLongMessage(String message) {
        if (this.logLevel != 1) {
            return;
        }
        if (message != null) {
            int length = message.length();
            int end = 3900;
            if (length > 3900) {
                int totalLength = message.length();
                int start = 0;
                // An 8000-character message yields the ranges 0 to 3900, 3900 to 7800 and 7800 to
                // 8000. Messages of 3900 characters or fewer are not split.
                while (end < totalLength) {
                    message.substring(start, end);
                    start += 3900;
                    end = Math.min(end + 3900, totalLength);
                }
                message.substring(start, end);
            }
        }
    }

    public final void fillPlayerParams(Map<Integer, Integer> params) {
        int i = 0;
        if (params == null) {
            return;
        }
        // Key 1 is 0 only for scaleType 2 or 5. Option 26 is written to this.extraParams rather
        // than to params, and it is skipped when params is null.
        params.put(2, this.scaleType == 1 ? 1 : 0);
        int scaleType = this.scaleType;
        params.put(1, (scaleType == 2 || scaleType == 5) ? 0 : 1);
        this.extraParams.put(26, this.scaleType == 5 ? 1 : 0);
        params.put(11, this.outputQueueSize);
        params.put(100, this.bitrate4);
        Boolean bool = this.enableHardware;
        // Key 27 is written only when enableHardware has been set, so an unset value leaves any
        // earlier entry alone.
        if (bool != null) {
            if (bool.booleanValue()) {
                i = 1;
            }
            params.put(27, i);
        }
    }

    public final void releaseFetcher() {
        String str = this.videoId;
        Hashtable<String, Fetcher> hashtable = FetcherRegistry.fetchers;
        if (!TextUtils.isEmpty(str)) {
            FetcherRegistry.fetchers.remove(str);
        }
        // Exceptions from removing the listener are swallowed so that fetcher is always cleared
        // afterwards.
        try {
            app.events2.ListenerRegistry.removeListener(this.fetcher);
        } catch (Throwable th) {
            String message = "fetcherMakerNew exception " + th;
        }
        this.fetcher = null;
    }

    public final void applyDefaultOptions() {
        VideoSurface videoSurface = this.videoSurface;
        if (videoSurface == null) {
            return;
        }
        videoSurface.applyOption(29, 0);
        this.videoSurface.applyOption(31, 0);
        this.videoSurface.applyOption(30, 0);
        setScaleMode(this.scaleMode);
    }

    public int getPlaybackPosition() {
        int playbackPosition = -1;
        if (this.playState != 3) {
            // Outside state 3, a paused player or state 4 returns the stored videoWidth2, and
            // every other state returns -1.
            return (this.isPaused || this.playState == 4) ? this.videoWidth2 : -1;
        }
        if (this.bufferingState != 1 && this.bufferingState != 2 && !this.isPrepared2) {
            return -1;
        }
        if (this.isReady) {
            return -1;
        }
        // After release, the stored duration is returned if it is positive, and -1 otherwise.
        if (this.released) {
            int i = this.duration;
            return i > 0 ? i : playbackPosition;
        }
        if (!this.queryDirectly && this.eventDispatcher.isNotOnEngineThread(true)) {
            // The reply parcel is rewound before it is read. A failed send leaves the result at
            // -1.
            if (this.eventDispatcher.sendMessageAndWait(151, this.handle, 0, 0, null)) {
                this.eventDispatcher.replyParcel.setDataPosition(0);
                playbackPosition = this.eventDispatcher.replyParcel.readInt();
            }
        } else {
            playbackPosition = getCurrentPosition();
        }
        return playbackPosition;
    }

    public final void reset() {
        String message = "reset, this:" + this;
        this.isPlayWhenReady = false;
        this.released = false;
        this.isPrepared2 = false;
        this.isFrozen = false;
        this.abrActive = false;
        this.requestHeaders.clear();
        this.stop(true, 6);
        MediaPlayer2 mp = this.mediaPlayer;
        if (mp != null) {
            // The surface is detached only when playerGeneration is 1 and switchCount is -1.
            if (this.playerGeneration == 1 && this.switchCount == -1) {
                this.applySurface(null);
            }

            // SR is turned off only if it is open, checkResolution is set and a VideoSurface
            // exists. This happens before mp.reset().
            if (this.srOpenState == 1) {
                boolean src = this.checkResolution;
                if (src && this.videoSurface != null) {
                    this.openSr(0, -7880);
                }
            }

            VideoSurface videoSurface = this.videoSurface;
            if (videoSurface != null && videoSurface.player != null) {
                videoSurface.player.pause(false, true);
            }

            // The player is reset only after the surface, SR and renderer pause steps above, and
            // before resetPlayerState().
            mp.reset();
            this.resetPlayerState();
        }

        SRController srConfig = this.abrConfig;
        srConfig.mSRConfig.mMaxFps = null;
        srConfig.mSRConfig.mCurrentVideoFormatType = null;
        srConfig.mSRConfig.mCurrentDuration = null;
        srConfig.mSRConfig.mCurrentWidth = null;
        srConfig.mSRConfig.mCurrentHeight = null;
        srConfig.mSRConfig.mCurrentFps = null;
        srConfig.mSRConfig.mIsHdr = null;
        srConfig.mIsConfigValid = false;
        // The single false value is reused to clear several unrelated flags below.
        boolean powerChecked = false;
        srConfig.mIsPowerValid = powerChecked;
        srConfig.mErrCode = 0;
        srConfig.mSRState = -1;
        srConfig.mMaxQualityCount = -1;
        // currentCount is set to a fresh random value on each reset rather than zeroed.
        srConfig.mSRQualityCount = CommonUtils.randomInt(100);
        Resolution res = Resolution.Standard;
        srConfig.mMaxResolution = srConfig.mCurrentResolution = res;
        this.isRendering = powerChecked;
        this.hasFirstFrameShown = powerChecked;
        this.isBuffering = powerChecked;
        this.audioRenderStarted = powerChecked;
        this.isAttached = powerChecked;
        this.audioTrack2 = 0;

        ListenerWrapper lw = this.listenerWrapper;
        if (lw != null) {
            lw.listener = null;
        }

        this.sourceUrl = null;
        this.backupUrl = null;
        this.seekRetryCount = 0;
        this.isErrorHandled = powerChecked;
        VideoEventLogger eventLogger = (VideoEventLogger) this.eventMarker;
        eventLogger.firstStart = true;
        eventLogger.fetchRetryList = new ArrayList<>();
        eventLogger.subUrls = new ArrayList<>();
        eventLogger.ldnsList = new ArrayList<>();
        eventLogger.errorList = new ArrayList<>();
        eventLogger.tagList = new ArrayList<>();
        eventLogger.primaryUrl = null;
        eventLogger.urlLast = null;
        eventLogger.urlAlt = null;
        eventLogger.urlBackup = null;
        eventLogger.playerTag = null;
        eventLogger.eventTag = null;
        eventLogger.logBuffer = "";
        eventLogger.extraParams = null;
        eventLogger.sessionFlag = 0;
        eventLogger.errorCount = 0;
        eventLogger.seekCount = 0;
        eventLogger.idleCount = 0;
        eventLogger.recoverCount = 0;
        eventLogger.rebufferCount = 0;
        eventLogger.bufferTotal = 0L;
        eventLogger.switchFailCount = 0;
        eventLogger.switchCount = 0;
        eventLogger.videoPlayedSum = 0;
        eventLogger.videoDecodedSum = 0;
        eventLogger.networkType = 0;
        eventLogger.superResolution = 0;
        eventLogger.threadCount = 0;
        eventLogger.dnsTimeout = 0;
        eventLogger.fastStart = false;
        eventLogger.shortSeek = false;
        eventLogger.renderMode = Integer.MIN_VALUE;
        eventLogger.videoPlayedCount = 0;
        eventLogger.decodeCount = 0;
        eventLogger.urlFallback = null;
        eventLogger.bashLevel = 0;
        PlaybackStats2 currentEventStats = eventLogger.eventBase;
        // The old stats' playerState is carried over into the replacement PlaybackStats, so it
        // survives a reset while every other stats field starts fresh.
        int pauseTime = currentEventStats.playerState;
        MelveRenWorkListener networkListener = PlaybackStats2.networkListener;
        if (networkListener != null) {
            // The discarded stats' weak observer is removed from the shared network listener under
            // that listener's lock. Without this, the old instance would keep receiving network
            // callbacks after reset.
            WeakReference<ProgressListener> listenerRef = currentEventStats.weakListener;
            if (listenerRef != null) {
                networkListener.lock.lock();
                networkListener.listeners.remove(listenerRef);
                networkListener.lock.unlock();
            }
        }

        PlaybackStats2 newEventStats = new PlaybackStats2(eventLogger.player, eventLogger.reportEnabled, eventLogger.appContext);
        newEventStats.playerState = pauseTime;

        eventLogger.bindStats(newEventStats);
        eventLogger.refreshOptions();
        eventLogger.dnsRecorder = new SizeChangeTracker();

        this.isStarted = true;
        this.isCompleted = true;
        this.prepared2 = false;
        this.timeoutCount = 0;
        this.startTimeMs = -1L;
        this.endTime = -1L;
        this.lastBitrate2 = -1L;
        this.encryptedSource = null;

        // The adapter is released and nulled so the next session does not reuse it.
        if (this.abrAdapter != null) {
            this.abrAdapter.release();
            this.abrAdapter = null;
        }

        this.codecName2 = null;
        this.forceRefresh = false;
        this.errorCode2 = -1;
        this.durationMs = 0L;
        this.bytesTotal = 0L;
        this.pendingSeek = 0;
        this.bufferedMs = 0L;
    }

    public final void reportPlaybackTime() {
        if (this.mediaPlayer != null) {
            // With bitrateIndex 0, reporting goes ahead only when the controller's maxCount is
            // positive and its tracker's lastUpdate and threshold are both positive.
            if (this.bitrateIndex == 0) {
                PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
                boolean flag = false;
                if (controller.maxCount > 0) {
                    StatsTracker tracker = controller.statistics;
                    if (tracker.lastUpdate > 0L && tracker.threshold > 0L) {
                        flag = true;
                    }
                }

                if (!flag) {
                    return;
                }
            }

            // Nothing is reported after hardwareAccelerated or firstFrame is set.
            if (this.hardwareAccelerated || this.firstFrame) {
                return;
            }

            long primary = this.mediaPlayer.getLongProperty(73, -1L);
            long secondary = this.mediaPlayer.getLongProperty(72, -1L);
            long result;
            // Properties 73 and 72 are read with a default of -1, and a negative value counts as
            // unavailable. When both are valid the smaller wins: 120 and 80 report 80. When only
            // one is valid it is used alone: -1 and 80 report 80. When both are negative nothing
            // is reported.
            if (primary >= 0L && secondary >= 0L) {
                result = Math.min(primary, secondary);
            } else {
                if (primary < 0L) {
                    if (secondary < 0L) {
                        return;
                    }

                    primary = secondary;
                }

                result = primary;
            }

            this.reportStatus(5, result);
        }
    }

    public final void reportStartupLatency(MediaPlayer2 player) {
        player.getPlayerType();
        // latencyReported is static, so startup latency is sent at most once per process across
        // all players. The flag is set only after a 1003 timestamp exists, so an early call with
        // no timestamp allows a later retry. The latency is cast to int before being stored.
        if (!latencyReported && player.getPlayerType() == 1) {
            PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
            long timestamp = controller.getTimestamp(1003);
            if (timestamp != -1L) {
                long latency = player.getLongProperty(500, timestamp);
                controller = PlayerController.InstanceHolder.TraceLogger;
                controller.setIntSetting(1004, (int) latency);
                latencyReported = true;
            }
        }

    }

    public void onRenderStarted(int value) {
        this.reportStatus(1, value);
        // Status 1 is always reported. Playback-time reporting and the render notification are
        // skipped when timeReportDisabled is set.
        if (!this.timeReportDisabled) {
            this.reportPlaybackTime();
            if (this.renderNotifyMode > 0) {
                PlayerController.InstanceHolder.TraceLogger.notifyRender();
            }
        }
    }

    //触发buffer
    public void setPlayerState(int state, int flag) {
        // The duration field holds the last state passed in, so repeating the same state is a
        // no-op and sends no listener message.
        if (this.duration != state) {
            int bufferDuration;
            // Buffering bookkeeping runs only when entering state 2 after the first frame has
            // shown, while isPrepared is false and the previous state was not 3.
            if (state == 2 && this.hasFirstFrameShown && !this.isPrepared && this.duration != 3) {
                int currentPosition = this.getCurrentPosition();
                this.bufferLevel3 = flag;
                EventMarker eventMarker = this.eventMarker;
                if (eventMarker != null) {
                    VideoEventLogger eventLogger = (VideoEventLogger) eventMarker;
                    // Flag 0 marks the start of a stall and records error -2003 unless stateCode
                    // is 4. Flag 1 counts a recovery, records -2004 and stamps bufferStartTime.
                    // Other flag values update only the timestamps.
                    if (flag == 0) {
                        int stateCode = eventLogger.stateCode;
                        // A stall increments idleCount and fills in the block_net info only when
                        // stateCode is not already 3 or 4. seekCount, further down, is incremented
                        // on every flag 0 call regardless.
                        if (stateCode != 3 && stateCode != 4) {
                            eventLogger.stateCode = 3;
                            int bufferCount = ++eventLogger.idleCount;
                            BufferState timeStats = eventLogger.timeStats;
                            BufferState.Info info = timeStats.info;
                            info.timestamp = System.currentTimeMillis();
                            info.position = currentPosition;
                            info.bufferCount = bufferCount;
                            info.reason = "block_net";
                            PlaybackStats2 stats = timeStats.stats;
                            if (stats != null && stats.player != null) {
                                info.currentKey = stats.currentKey;
                                info.bitrate = stats.bitrate;
                                info.sessionName = stats.sessionName;
                                Map mdl = stats.mdlFeatures;
                                if (mdl != null) {
                                    Object abrUsed = mdl.get("abr_used");
                                    if (abrUsed != null) {
                                        info.abrUsed = (Integer) abrUsed;
                                    }
                                }

                                info.playerLatency = ((PlayerInfoProvider) timeStats.stats.player).getLongInfo(56);
                                HashMap<String, Long> latencies = (HashMap) CoroutineUtils.toMap(
                                        ((PlayerInfoProvider) timeStats.stats.player).getStringInfo(55));
                                if (latencies.get("fvl") != null) {
                                    info.firstVideoLatency = latencies.get("fvl");
                                }

                                if (latencies.get("fal") != null) {
                                    info.firstAudioLatency = latencies.get("fal");
                                }

                                if (latencies.get("dvl") != null) {
                                    info.decodeVideoLatency = latencies.get("dvl");
                                }

                                if (latencies.get("dal") != null) {
                                    info.decodeAudioLatency = latencies.get("dal");
                                }

                                if (latencies.get("bvl") != null) {
                                    info.bufferVideoLatency = latencies.get("bvl");
                                }

                                if (latencies.get("bal") != null) {
                                    info.bufferAudioLatency = latencies.get("bal");
                                }

                                timeStats.stats.networkTypeSnapshot = PlaybackStats2.getNetworkType();
                            }
                        }

                        ++eventLogger.seekCount;
                        if (eventLogger.stateCode != 4) {
                            eventLogger.setErrorCode(-2003, true);
                        }
                    } else if (flag == 1) {
                        ++eventLogger.recoverCount;
                        eventLogger.setErrorCode(-2004, true);
                    }

                    if (eventLogger.currentEvent != null) {
                        long curTs = System.currentTimeMillis();
                        // firstFrameTime is stamped only once, while it is still zero or negative.
                        // lastFrameTime moves forward on every buffering entry.
                        if (eventLogger.currentEvent.firstFrameTime <= 0L) {
                            eventLogger.currentEvent.firstFrameTime = curTs;
                        }

                        if (flag == 1) {
                            eventLogger.bufferStartTime = curTs;
                        }

                        eventLogger.currentEvent.lastFrameTime = curTs;
                    }

                    BufferState currentTimeStats = eventLogger.timeStats;
                    bufferDuration = currentTimeStats != null ? currentTimeStats.info.bufferDuration : -1;
                } else {
                    bufferDuration = -1;
                }

                // Status 3 is reported only for flag 0. bufferDuration is -1 when there is no
                // event marker or no timeStats.
                if (flag == 0) {
                    this.reportStatus(3, bufferDuration);
                }

                this.bufferStartTime = SystemClock.elapsedRealtime();
            }

            // The new state must be stored before dispatch, because the message and the listener
            // both read this.duration.
            this.duration = state;
            // Delivery goes through the main-thread dispatcher when possible and otherwise calls
            // the listener directly. On the direct path, state 3 is withheld unless
            // isPlayWhenReady is set.
            if (this.messageDispatcher.canPostToMainThread()) {
                this.messageDispatcher.postMessage(401, this.duration, this.isPlayWhenReady ? 1 : 0, null);
            } else if (this.listener != null && (this.isPlayWhenReady || state != 3)) {
                this.listener.onPlaybackStateChanged(this, this.duration);
            }

            // A positive property-665 diff sets the flag on the three trackers and appends a fetch
            // log entry. Message 420 is sent only through the dispatcher and has no
            // direct-listener fallback.
            if (state == 2 && this.mediaPlayer != null) {
                long diff = this.mediaPlayer.getLongProperty(665, 0L);
                if (diff > 0L) {
                    HashMap params = new HashMap();
                    params.put("diff", diff);
                    VideoEventLogger eventLogger = (VideoEventLogger) this.eventMarker;
                    BufferState timeStats = eventLogger.timeStats;
                    if (timeStats != null) {
                        timeStats.diffFlag = 1;
                    }

                    EventStats netStats = eventLogger.netStats;
                    if (netStats != null) {
                        netStats.flag = 1;
                    }

                    CacheState stateMachine = eventLogger.stateMachine;
                    if (stateMachine != null) {
                        stateMachine.flag = 1;
                    }

                    Map diffParams = CommonUtils.pairMap("pts", "-1", "type", "non");
                    diffParams.put("diff", Long.toString(diff));
                    CommonUtils.addJsonToList(diffParams, eventLogger.fetchLogs);
                    if (this.messageDispatcher.canPostToMainThread()) {
                        this.messageDispatcher.postMessage(420, 0, 0, params);
                    }
                }
            }
        }

    }

    public void setSurfaceOption(int state) {
        VideoSurface surface = this.videoSurface;
        if (surface != null) {
            surface.applyOption(1, state);
        }

    }

    public void setVideoMode(int state) {
        // The call is ignored when the state is unchanged. It uses the same dispatcher-first,
        // direct-listener-fallback delivery as setPlayerState.
        if (this.bufferingState != state) {
            this.bufferingState = state;
            if (this.messageDispatcher.canPostToMainThread()) {
                this.messageDispatcher.postMessage(400, this.bufferingState, 0, null);
            } else if (this.listener != null) {
                this.listener.onLoadStateChanged(this, this.bufferingState);
            }
        }

    }

    /**
     * Copies the player's timing options into the logger's stats, and only until the first frame
     * has shown. Each read passes -0x80000000 (-2147483648) as the default, so the "> 0" checks
     * below skip that value. Fields without such a check store whatever comes back, default
     * included.
     */
    public final void applyConfig() {
        MediaPlayer2 player = this.mediaPlayer;
        if (this.playerConfig != null && player != null && !hasFirstFrameShown) {
            long vFrameTimeStamp = player.getLongOption(68, -0x80000000);
            VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
            PlaybackStats stats = logger.stats;
            // firstFrameTs is written only while it is still 0 or negative, so the first positive
            // value read is kept on later calls. The fields after this one are overwritten on
            // every call.
            if (stats != null && stats.firstFrameTs <= 0L) {
                stats.firstFrameTs = vFrameTimeStamp;
                stats.firstFrameTsFlag = 1;
            }
            long rFirstFrameTs = player.getLongOption(69, -0x80000000);
            // logger.stats is read again before each write, and every write is skipped while it is
            // null.
            stats = logger.stats;
            if (stats != null) {
                stats.rFirstFrameTs = rFirstFrameTs;
            }
            long firstBufferTs = player.getLongOption(70, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.firstBufferTs = firstBufferTs;
            }
            long seekStartTs = player.getLongOption(267, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.seekStartTs = seekStartTs;
            }
            long seekEndTs = player.getLongOption(268, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.seekEndTs = seekEndTs;
            }
            long seekDuration = player.getLongOption(269, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.seekDuration = seekDuration;
            }
            long renderFirstTs = player.getLongOption(75, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.tsFormat = renderFirstTs;
            }
            long renderLastTs = player.getLongOption(76, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.rLastFrameTs = renderLastTs;
            }
            long firstTs = player.getLongOption(77, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.firstFrameTs2 = firstTs;
            }
            long DLastFrameTs = player.getLongOption(78, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.dLastFrameTs = DLastFrameTs;
            }
            String playHeadUrl = player.getStringOption(71);
            if (logger.stats != null && !TextUtils.isEmpty(playHeadUrl)) {
                logger.stats.playHeadUrl = playHeadUrl;
            }

            // 设置初始化耗时，start，end
            long initEnd = player.getLongOption(156, -0x80000000); // End
            // The end timestamps are passed before the start ones; index 1 is the end and index 0
            // is the start.
            logger.setInitTs(1, initEnd);
            long initStart = player.getLongOption(155, -0x80000000); // Start
            logger.setInitTs(0, initStart);
            long prepareEnd = player.getLongOption(163, -0x80000000); // End
            logger.setPrepareTs(1, prepareEnd);
            long prepareStart = player.getLongOption(162, -0x80000000); // Start
            logger.setPrepareTs(0, prepareStart);
            long firstData = player.getLongOption(210, -0x80000000); // 收到第一包数据
            stats = logger.stats;
            // As with firstFrameTs, only the first positive firstDataTs is kept.
            if (stats != null && stats.firstDataTs <= 0L) {
                stats.firstDataTs = firstData;
            }
            if (vFrameTimeStamp > 0L) {
                logger.setFirstDecode(vFrameTimeStamp);
            }

            long seekKeyDuration = player.getLongOption(622, -0x80000000);
            if (seekKeyDuration > 0L) {
                logger.setKeySeekDuration(seekKeyDuration, 1);
            }
            long vFirstToRFirstTs = player.getLongOption(623, -0x80000000);
            if (vFirstToRFirstTs > 0L) {
                logger.setTimestampByType(66, vFirstToRFirstTs);
            }
            // From here on, values are passed to the logger without a positivity check, so the
            // default can be recorded.
            long vFirstToDFirstTs = player.getLongOption(620, -0x80000000);
            logger.setTimestampByType(67, vFirstToDFirstTs);
            long vFirstToDLastTs = player.getLongOption(624, -0x80000000);
            logger.setTimestampByType(68, vFirstToDLastTs);
            long vFirstToVLastTs = player.getLongOption(621, -0x80000000);
            logger.setTimestampByType(78, vFirstToVLastTs);
            long vFirstToRLastTs = player.getLongOption(625, -0x80000000);
            logger.setTimestampByType(69, vFirstToRLastTs);
            long aFirstToARLastTs = player.getLongOption(626, -0x80000000);
            logger.setTimestampByType(70, aFirstToARLastTs);
            long aFirstToDFirstTs = player.getLongOption(627, -0x80000000);
            logger.setTimestampByType(71, aFirstToDFirstTs);
            long aFirstToDLastTs = player.getLongOption(629, -0x80000000);
            logger.setTimestampByType(72, aFirstToDLastTs);
            long aFirstToVFirstTs = player.getLongOption(631, -0x80000000);
            logger.setTimestampByType(73, aFirstToVFirstTs);
            long aFirstToVLastTs = player.getLongOption(630, -0x80000000);
            logger.setTimestampByType(74, aFirstToVLastTs);
            long aFirstToRFirstTs = player.getLongOption(632, -0x80000000);
            logger.setTimestampByType(75, aFirstToRFirstTs);

            // Reuses firstData from option 210, which was read once above, instead of reading it
            // again.
            logger.setTimestampByType(76, firstData);
            long renderStartTs = player.getLongOption(628, -0x80000000);
            logger.setTimestampByType(77, renderStartTs);

            long aiFps = player.getLongOption(822, -0x80000000);
            logger.setTimestampByType(87, aiFps);
            long sffInHz = player.getLongOption(307, -0x80000000);
            logger.setTimestampByType(88, sffInHz);

            long firstAudioDts = player.getLongOption(583, -0x80000000);
            logger.setTimestampByType(120, firstAudioDts);

            long lastAudioDts = player.getLongOption(588, -0x80000000);
            logger.setTimestampByType(121, lastAudioDts);

            long firstVideoDts = player.getLongOption(584, -0x80000000);
            logger.setTimestampByType(122, firstVideoDts);

            long lastVideoDts = player.getLongOption(589, -0x80000000);
            logger.setTimestampByType(123, lastVideoDts);

            long beginFirstVideoDts = player.getLongOption(585, -0x80000000);
            logger.setTimestampByType(124, beginFirstVideoDts);

            long beginLastVideoDts = player.getLongOption(590, -0x80000000);
            logger.setTimestampByType(125, beginLastVideoDts);
        }
    }

    /**
     * srOpenState records the requested mode even when the call fails. openReason changes only
     * when SR is closed (open == 0). The call returns true only if a surface exists, the surface
     * call does not throw, and, for open == 1, the first frame has already shown.
     * abrConfig.mSRState follows open only on success.
     */
    public boolean openSr(int open, int reason) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[SRLog]doOpenSR open=").append(open).append(" reason=").append(reason)
                .append(" mTextureSurface=").append(videoSurface).append(" mHasFirstFrameShown=").append(hasFirstFrameShown);
        String msg = stringBuilder.toString();
        boolean success = false;
        srOpenState = open;
        if (open == 0) {
            openReason = reason;
        }
        VideoSurface surface = videoSurface;
        if (surface != null) {
            try {
                // Turning SR on waits for the first frame; any other mode is applied at once
                if (1 == open) {
                    if (hasFirstFrameShown) {
                        surface.setSuperResolution(open);
                        success = true;
                    }
                } else {
                    surface.setSuperResolution(open);
                    success = true;
                }
            } catch (Exception e) {
                msg = "[SRLog]doOpenSR catch exception e=" + e;
            }
        }
        if (success) {
            abrConfig.mSRState = open;
        }
        return success;
    }

    /**
     * Changes the array in place and returns the same array. Null or empty entries are left as
     * they are.
     */
    public final String[] addP2pParam(String[] urls, String localPlugin) {
        // Every non-empty url gets p2p=0 unless p2p is enabled in the settings and no player mode is set
        if (DeviceInfo.Holder.INSTANCE.getMode() == 1 && p2pMode == 0) {
            return urls;
        }
        for (int i = 0; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                urls[i] = UrlUtils.appendParam(urls[i], "p2p=0");
            }
        }
        return urls;
    }

    /**
     * bufferTimeout holds SystemClock.currentThreadTimeMillis, which counts time the current
     * thread has run, not wall time. Anything compared with it must use the same clock. A value of
     * 0 means the timer is cleared.
     */
    public void setStartTimer(boolean bufferingStart) {
        if (bufferingStart) {
            this.bufferingBeforeStart = true;
            this.bufferTimeout = SystemClock.currentThreadTimeMillis();
        } else {
            this.bufferingBeforeStart = false;
            this.bufferTimeout = 0l;
        }
    }

    /**
     * Snapshots the old state first. Message 0x197 is posted with renderState only when
     * isPrepared2 is set and both bufferingState and duration are non-zero.
     */
    public void onRenderStateChanged(int renderState) {
        int oldBufferState = bufferingState;
        boolean oldIsPrepared = isPrepared2;
        int oldDuration = duration;
        if (isPrepared) {
            isPrepared = false;
            resetTimeMs = 0l;
        }
        int oldColorRange = colorRange;
        if (renderState == 0) {
            // firstSeekDone is set on the first renderState 0 and is never cleared here.
            if (!firstSeekDone) {
                firstSeekDone = true;
            }
        }
        if (oldIsPrepared && oldBufferState != 0 && oldDuration != 0) {
            if (eventDispatcher.canPostToMainThread()) {
                eventDispatcher.postMessage(0x197, renderState, 0, null);
            } else {
                EngineCallback currentListener = listener;
                if (currentListener != null) {
                    Objects.requireNonNull(currentListener);
                }
            }
        }
    }

    /**
     * Records the last playback status (0 render start, 1 position, 2 HDR mode, 3 buffering start,
     * 4 buffering end, 5 bitrate, 6 seeking) with its value in the stats collector, which the
     * player reports as its stats 40 and 41. A collector that collects nothing keeps nothing.
     */
    public final void reportStatus(int status, long value) {
        StatsCollector collector = statsCollector;
        if (collector instanceof DefaultStatsCollector) {
            ((DefaultStatsCollector) collector).update(status, value);
        }
    }

    /**
     * Builds one map per cache entry whose key and value are both non-null. ip takes info.url, dns
     * takes info.ip, and the two DNS flags come from width and height.
     */
    public final void collectDnsInfo() {
        ArrayList tagList = new ArrayList<>();
        for (Map.Entry<String, SourceInfo> entry : cacheEntries.entrySet()) {
            String url = entry.getKey();
            SourceInfo info = entry.getValue();
            if (url != null && info != null) {
                HashMap map = CommonUtils.singletonMap("url", url);
                map.put("ip", info.url);
                map.put("dns", info.ip);
                map.put("dns_cache_open", info.width);
                map.put("server_dns_open", info.height);
                map.put("url_desc", info.label);
                if (disableFapi && !TextUtils.isEmpty(gid)) {
                    map.put("gid", gid);
                }
                tagList.add(map);
            }
        }
        // The new list replaces the logger's tagList only when disableFapi is false.
        if (!disableFapi) {
            ((VideoEventLogger) playerConfig).tagList = tagList;
        }
    }

    /**
     * bufferFrames overrides the argument: 1 always returns true, 0 always returns false, and any
     * other value returns enable.
     */
    public final boolean useLocalDns(boolean enable) {
        if (bufferFrames == 1 || enable) {
            if (playerConfig != null) {
                ((VideoEventLogger) playerConfig).setUrlByType(86, "localDNS");
            }
        }
        if (bufferFrames == 1) {
            return true;
        }
        if (bufferFrames == 0) {
            return false;
        }
        return enable;
    }

    /**
     * Returns null when mediaInfo is missing or invalid. Otherwise it returns whatever
     * selectStream gave, which may be null.
     */
    public final MediaInfo2 selectSource(Resolution resolution, int displayMode, Map<Integer, String> headers) {
        MediaInfo info = mediaInfo;
        if (info != null && info.isValid()) {
            MediaInfo2 source = this.mediaInfo.buildSourceWithFlag(resolution, displayMode, headers, true);
            if (source != null) {
                int audioType = this.mediaInfo.getIntOption(7);
                // currentResolution and currentUrl change only when option 7 and the stream's
                // mediaType are both 0 or both 1. In any other case the values from the previous
                // selection stay in place and are the ones logged below.
                if ((audioType == 1) && (source.mediaType == 1)) {
                    this.currentResolution = source.format;
                    this.currentUrl = source.getStringValue(32);
                } else if ((audioType == 0) && (source.mediaType == 0)) {
                    this.currentResolution = source.format;
                    this.currentUrl = source.getStringValue(32);
                }
                EventMarker config = this.playerConfig;
                String url = currentUrl;
                ((VideoEventLogger) config).setStreamTag(url);

                EventMarker config2 = playerConfig;
                String desc = describeResolution(currentResolution);
                ((VideoEventLogger) config2).eventBase.setCurrentSource(desc, "");
            }
            return source;
        }
        return null;
    }

    /**
     * 将播放器的统计数据写入事件日志
     */
    public void applyPlayerOptions2() {
        MediaPlayer2 mediaPlayer = this.mediaPlayer;
        EventMarker playerConfig = this.playerConfig;
        if (playerConfig != null) {
            if (mediaPlayer != null) {
                float fps = mediaPlayer.getFloatOption(150, 0.0F);
                PlaybackStats stats = ((VideoEventLogger) playerConfig).playbackStats;
                if (stats != null) {
                    stats.fps = fps;
                }
                float rps = mediaPlayer.getFloatOption(151, 0.0F);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null) {
                    stats.rps = rps;
                }
                int hwDecode = mediaPlayer.getIntOption(186, -1);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null) {
                    stats.hwDecode = hwDecode;
                }
                long tff = mediaPlayer.getLongOption(152, -1L);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null) {
                    stats.tff = tff;
                }
                int hdr = mediaPlayer.getIntOption(153, -1);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null) {
                    stats.hdr = hdr;
                }
                int networkLevel = mediaPlayer.getIntOption(189, -1);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null) {
                    stats.networkLevel = networkLevel;
                }
                // Probe count and cost are copied only when positive, and free space only when
                // zero or more. So a -1 default leaves the earlier value in place. The fields
                // above are overwritten even with -1.
                int prope = mediaPlayer.getIntOption(221, -1);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null && prope > 0) {
                    stats.probeCount = prope;
                }
                int cost = mediaPlayer.getIntOption(222, -1);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null && cost > 0) {
                    stats.probeCost = cost;
                }
                int space = mediaPlayer.getIntOption(245, -1);
                stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                if (stats != null && space >= 0) {
                    stats.freeSpace = space;
                }
                // The player version and DNS count are collected only after at least one error.
                if (errorCount > 0) {
                    String playerVersion = mediaPlayer.getStringOption(187);
                    stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                    if (stats != null) {
                        stats.playerVersion = playerVersion;
                    }
                    int dnsCount = mediaPlayer.getIntOption(188, -1);
                    stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                    if (stats != null) {
                        stats.dnsCount = dnsCount;
                    }
                }

                // Buffering totals are read only when bufferingState is nonzero. The long values
                // are cast to int, which keeps only the low 32 bits.
                if (bufferingState != 0) {
                    long bufferingDuration = mediaPlayer.getLongOption(73, -1L);
                    stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                    if (stats != null) {
                        stats.bufferingDuration = (int) bufferingDuration;
                    }
                    long bufferingCount = mediaPlayer.getLongOption(72, -1L);
                    stats = ((VideoEventLogger) this.playerConfig).playbackStats;
                    if (stats != null) {
                        stats.bufferingCount = (int) bufferingCount;
                    }
                }

                VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
                // An empty or null fileUrl leaves the logged URL unchanged.
                if (logger.playbackStats != null && !TextUtils.isEmpty(fileUrl)) {
                    logger.playbackStats.fileUrl = fileUrl;
                }

                ((VideoEventLogger) this.playerConfig).setTimestamp(21, mediaPlayer.getLongOption(171, -1L));
                ((VideoEventLogger) this.playerConfig).setTimestamp(56, mediaPlayer.getLongOption(468, -1L));
                ((VideoEventLogger) this.playerConfig).setTimestamp(82, mediaPlayer.getLongOption(850, 0L));
                ((VideoEventLogger) this.playerConfig).setTimestamp(84, mediaPlayer.getLongOption(851, 0L));
                ((VideoEventLogger) this.playerConfig).setTimestamp(85, mediaPlayer.getLongOption(852, 0L));

                // -100 is the default so that an option that was never reported cannot be mistaken
                // for 0. Flags 12 and 13 become 1 only when their option reads exactly 0.
                int decoderName = mediaPlayer.getIntOption(62, -100);
                int eventTrace = mediaPlayer.getIntOption(61, -100);

                if (decoderName == 0) {
                    ((VideoEventLogger) this.playerConfig).setOption(12, 1);
                } else {
                    ((VideoEventLogger) this.playerConfig).setOption(12, 0);
                }

                if (eventTrace == 0) {
                    ((VideoEventLogger) this.playerConfig).setOption(13, 1);
                } else {
                    ((VideoEventLogger) this.playerConfig).setOption(13, 0);
                }
                ((VideoEventLogger) this.playerConfig).setOption(89, mediaPlayer.getIntOption(912, -1));

                applyConfig();

                Map<String, Object> abr = new HashMap<>();
                abr.put("abrv", abrVersion);
                abr.put("netv", null);
                abr.put("used", abrActive ? 1 : 0);
                abr.put("pcnt", mediaPlayer.getIntOption(179, 0));
                abr.put("scnt", mediaPlayer.getIntOption(173, 0));
                abr.put("apbr", mediaPlayer.getIntOption(174, 0));
                abr.put("apsp", mediaPlayer.getFloatOption(175, 0.0F));
                abr.put("adbr", mediaPlayer.getIntOption(610, 0));
                abr.put("npad", 0.0F);
                abr.put("npap", 0.0F);
                abr.put("adob", mediaPlayer.getIntOption(615, 0));
                abr.put("aplb", mediaPlayer.getIntOption(614, 0));
                abr.put("avbl", mediaPlayer.getFloatOption(616, 0.0F));
                abr.put("iast", abrLevel);
                abr.put("acsm", AbrSettings.minLevel);
                abr.put("stbr", lastBitrate2);
                abr.put("uebr", abrStartTime);
                abr.put("stre", fallbackUrl);
                abr.put("dgbt", audioTimeoutMs);
                PlaybackStats2 eventBase = ((VideoEventLogger) this.playerConfig).eventBase;
                if (eventBase != null) {
                    eventBase.mdlFeatures = abr;
                }
                // The extra ABR parameters are built only when ABR is active or abrLevel is
                // positive. Otherwise the earlier extraParams stay as they were.
                if (abrActive || abrLevel > 0) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("adtp", adaptType);
                    extra.put("sptp", 0);
                    extra.put("astp", AbrSettings.currentLevel);
                    extra.put("mcbr", maxCacheBitrate);
                    extra.put("stsp", maxTimeMs);
                    extra.put("spsp", minTimeMs);
                    extra.put("sasp", baseBitrateMs);
                    extra.put("stfs", minDownloadSize);

                    List<Object> bitrates = new ArrayList<>();
                    MediaInfo mediaInfo = this.mediaInfo;
                    if (mediaInfo != null) {
                        List<MediaInfo2> list = mediaInfo.getSources();
                        // A null source list is treated as empty, and null entries are skipped.
                        // The "def" value uses string 32 when it is non-empty, and falls back to
                        // describeResolution of the source format otherwise.
                        if (null == list) {
                            list = Collections.emptyList();
                        }
                        for (final MediaInfo2 src : list) {
                            if (src != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("br", src.getIntValue(3));
                                String formatLabel = src.getStringValue(32);
                                if (!TextUtils.isEmpty(formatLabel)) {
                                    map.put("def", formatLabel);
                                } else {
                                    map.put("def", describeResolution(src.format));
                                }
                                bitrates.add(map);
                            }
                        }
                    }
                    // "brs" is left out entirely when no source was listed.
                    if (bitrates.size() > 0) {
                        extra.put("brs", bitrates.toArray());
                    }
                    PlaybackStats2 extraBase = ((VideoEventLogger) this.playerConfig).eventBase;
                    if (extraBase != null) {
                        extraBase.extraParams = extra;
                    }
                }
            }
            ((VideoEventLogger) this.playerConfig).setOption(11, maxBitrate2);
            VideoSurface videoSurface = this.videoSurface;
            ((VideoEventLogger) this.playerConfig).setOption(79, videoSurface != null && videoSurface.getOption(6) == 1 ? 1 : 0);
            ((VideoEventLogger) this.playerConfig).setOption(80, 0);
            ((VideoEventLogger) this.playerConfig).setOption(81, 0);
        }
    }

    /**
     * 切换对应分辨率的播放地址
     *
     * @param resolution 需要切换的 Resolution
     * @param flags      切换时使用的参数
     */
    public void switchSource(Resolution resolution, Map<Integer, String> flags) {
        // Resolutions are compared by reference. A different Resolution object always proceeds
        // with the switch, even if the flags are equal.
        if (this.currentResolution == resolution) {
            Map<Integer, String> currentFlags = this.errorNames;
            // 分辨率与参数都未变化时无需切换
            if (currentFlags == null && flags == null || currentFlags != null && currentFlags.equals(flags)) {
                describeResolution(resolution);
                return;
            }
        }
        MediaInfo mediaInfo = this.mediaInfo;
        if (mediaInfo == null) {
            return;
        }

        // This check runs only on a real resolution change while a listener is set. If the old and
        // new sources report the same value for key 3, message 407 is posted carrying option 7.
        if (this.currentResolution != resolution && listener != null) {
            MediaInfo2 target = mediaInfo.buildSourceWithFlag(resolution, mediaInfo.getIntOption(7), flags, false);
            MediaInfo2 current = this.mediaInfo.buildSourceWithFlag(this.currentResolution, this.mediaInfo.getIntOption(7), this.errorNames, false);
            if (current != null && target != null) {
                int currentBitrate = current.getIntValue(3);
                if (target.getIntValue(3) == currentBitrate) {
                    if (eventDispatcher.canPostToMainThread()) {
                        eventDispatcher.postMessage(407, this.mediaInfo.getIntOption(7), 0, null);
                    } else if (listener != null) {
                        this.mediaInfo.getIntOption(7);
                    }
                }
            }
        }
        // The order here matters. previousResolution must be read before currentResolution is
        // overwritten. bytesTotal is then stamped with the wall-clock time of the switch in
        // milliseconds.
        this.previousResolution = this.currentResolution;
        bytesTotal = System.currentTimeMillis();
        currentResolution = resolution;
        errorNames = flags;
        describeResolution(resolution);
        describeResolution(previousResolution);
        if (flags != null) {
            for (Map.Entry<Integer, String> entry : flags.entrySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append("will switch to params, Key = ").append(entry.getKey()).append(",Value = ").append(entry.getValue());
            }
        }
        boolean push = canPlayFormat(this.mediaInfo);
        boolean needMP = push;
        // This path runs only when canPlayFormat accepts the media and bufferingState is not 2. It
        // switches the track in place on the running player and returns early, so the pause and
        // dispatchAction steps further down are skipped.
        if (!(!needMP || bufferingState == 2)) {
            int index = 0;
            int track = 0;
            if (this.mediaInfo.isPreload()) {
                // If the caller passed a map, key 8 is added to that same map. errorNames already
                // holds this map, so the next unchanged-flags check at the top will see the codec
                // entry.
                if (flags == null) {
                    flags = new HashMap<>();
                }
                // When the media is preloaded, cacheKey must be non-null, because equals is called
                // on it. Key 8 gets the first codec whose option is enabled: bytevc2 needs option
                // 228, bytevc1 needs option 204, and h264 needs only option 203.
                if (cacheKey.equals("bytevc2") && this.mediaInfo.isOptionEnabled(228)) {
                    flags.put(8, "bytevc2");
                } else if (cacheKey.equals("bytevc1") && this.mediaInfo.isOptionEnabled(204)) {
                    flags.put(8, "bytevc1");
                } else if (this.mediaInfo.isOptionEnabled(203)) {
                    flags.put(8, "h264");
                }
                MediaInfo2 video = selectSource(currentResolution, this.mediaInfo.getIntOption(7), flags);
                if (video != null) {
                    index = video.getIntValue(3);
                    track = video.mediaType;
                }
            }
            if (this.mediaPlayer != null && isSoftwarePlayer()) {
                String currentDesc = describeResolution(currentResolution);
                String previousDesc = describeResolution(previousResolution);
                ((VideoEventLogger) playerConfig).onSwitchUrl(currentDesc, previousDesc, false);
                setStartTimer(true);
                this.mediaPlayer.setTrack(index, track);
                return;
            }
        }

        // This block runs only while prepared2 is false. The flag is set first, so the one-time
        // work happens once until something clears it. That work is logging the switch with true,
        // stopping bluetoothHelper when the format cannot play, and saving the current position
        // into currentStrategy.
        if (!prepared2) {
            prepared2 = true;
            String currentDesc = describeResolution(currentResolution);
            String previousDesc = describeResolution(previousResolution);
            ((VideoEventLogger) playerConfig).onSwitchUrl(currentDesc, previousDesc, true);
            setStartTimer(true);
            if (!push && bluetoothHelper != null) {
                bluetoothHelper.stop();
            }
            currentStrategy = getCurrentPosition();
        }

        // The current player is paused before dispatchAction receives the media info.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }

        dispatchAction(this.mediaInfo);

        if (videoSurface != null) {
            videoSurface.applyOption(33, 0);
        }
    }

    /**
     * 删除文件Task
     */
    public static class FileDeleter implements Runnable {

        public File file;

        public FileDeleter(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            UrlUtils.deleteFile(file);
        }
    }

    /**
     * 封装的信息
     */
    public class SourceInfo {
        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;

        public SourceInfo(String url, String ip, int width, int height, String label) {
            this.url = url;
            this.ip = ip;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }

    /**
     * 主地址与备用地址，启用备用地址时返回备用地址
     */
    public class PlayUrl {
        public String mainUrl;
        public String backupUrl;
        public boolean useBackup;

        private PlayUrl() {
        }

        /**
         * getUrl returns backupUrl only while useBackup is set. Setting a new main URL always
         * switches back to it.
         */
        public String getUrl() {
            if (useBackup) {
                return backupUrl;
            }
            return mainUrl;
        }

        public void setMainUrl(String url) {
            mainUrl = url;
            useBackup = false;
        }
    }

    public static class DecoderListener implements EventListener {
        public final WeakReference<VideoPlayer> playerRef;

        private DecoderListener(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onFrameMeta(int type, long playTime, long decodeTime, Map<Integer, String> mediaInfo) {
            VideoPlayer player = this.playerRef.get();
            if (player == null) {
                return;
            }
            // The render callback runs on the calling thread before the message is posted. Message
            // 421 carries type, pts, wall-clock time and the raw frame map.
            VideoSurface videoSurface = player.videoSurface;
            if (videoSurface != null) {
                VideoTexture renderCallback = videoSurface.player;
                if (renderCallback != null) {
                    renderCallback.frameMetaCallback(playTime, decodeTime, mediaInfo);
                }
            }

            if (player.eventDispatcher.canPostToMainThread()) {
                HashMap<String, Object> frameInfo = new HashMap<>();
                frameInfo.put("type", type);
                frameInfo.put("pts", playTime);
                frameInfo.put("wallClockTime", decodeTime);
                frameInfo.put("frameData", mediaInfo);
                player.eventDispatcher.postMessage(421, 0, 0, frameInfo);
            } else {
                EngineCallback listener = player.listener;
            }
        }
    }

    /** The SR controller's callback: SRController hands every state change to it. */
    public static class SRStrategyCallback implements ConfigCallback {
        public final WeakReference<VideoPlayer> playerRef;

        public SRStrategyCallback(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        public void onStrategyChanged(SRController strategyConfig) {
            VideoPlayer videoPlayer = playerRef.get();
            if (videoPlayer == null) {
                return;
            }
            int defaultState = strategyConfig.mDefaultState;
            int i = strategyConfig.mSRState;
            int maxCount = strategyConfig.mMaxQualityCount;
            boolean configValid = strategyConfig.mIsConfigValid;
            Boolean enableFR = strategyConfig.mSRConfig.mEnableSR;
            if (enableFR != null) {
                enableFR.booleanValue();
            }
            int errorCode = strategyConfig.mErrCode;
            boolean powerChecked = strategyConfig.mIsPowerValid;
            // State 2 only closes SR, and only when maxCount is non-zero and defaultState is not
            // 1; every other state is handled below.
            if (i == 2) {
                if (maxCount != 0 && 1 != defaultState) {
                    videoPlayer.openSr(0, errorCode);
                    // SR failed to open: step back from the current resolution to the saved one
                    if (videoPlayer.abrLevel > 0 && videoPlayer.abrEnabledMode == 0) {
                        Resolution level = strategyConfig.mCurrentResolution;
                        Resolution savedLevel = strategyConfig.mMaxResolution;
                        if (level != null && savedLevel != null) {
                            Resolution current = videoPlayer.currentResolution;
                            // The saved level is restored only while the player still sits on the
                            // strategy's level and that level differs from the saved one, so a
                            // matching resolution causes no switch.
                            if (current != null && current.compareTo(level) == 0 && level.compareTo(savedLevel) != 0) {
                                videoPlayer.switchSource(savedLevel, null);
                                String str = "[SRLog]onSRStrategy sr open fail switch resolution to " + savedLevel;
                            }
                        }
                    }
                }
            } else if (1 != defaultState) {
                videoPlayer.renderAttached = powerChecked;
                if (configValid && maxCount != 1) {
                    videoPlayer.openSr(1, 0);
                } else if (!configValid && maxCount != 0) {
                    videoPlayer.openSr(0, errorCode);
                }
            }
        }
    }

    public static class BufferingListener implements MediaPlayer2.VideoSizeListener {
        public final WeakReference<VideoPlayer> playerRef;

        public BufferingListener(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer2 mediaPlayer, int width, int height) {
            VideoPlayer videoPlayer = playerRef.get();
            if (videoPlayer == null) {
                return;
            }
            SRStrategyConfig updateConfig = new SRStrategyConfig();
            updateConfig.mCurrentWidth = width;
            updateConfig.mCurrentHeight = height;
            // The SR controller gets the new dimensions before the texture and resolution checks
            // below.
            videoPlayer.abrConfig.updateConfig(updateConfig);
            VideoSurface videoSurface = videoPlayer.videoSurface;
            if (videoSurface != null) {
                VideoTexture appCallback = videoSurface.player;
                if (appCallback != null) {
                    appCallback.updateTexDimension(width, height);
                }
                if (videoPlayer.checkResolution) {
                    VideoTexture appCallback2 = videoPlayer.videoSurface.player;
                    // With no app callback, or one that rejects this size, SR is closed with error
                    // -7891.
                    if (appCallback2 == null ? true : !appCallback2.supportProcessResolution(width, height)) {
                        videoPlayer.openSr(0, -7891);
                    }
                }
            }
            // map the player's option 912 to the hdr_type passed to the render effect
            int intValue = mediaPlayer.getIntOption(912, -1);
            int hdrType;
            // Any other value, including the -1 default when the option is unset, gives hdrType 0.
            if (intValue == 16) {
                hdrType = 1;
            } else if (intValue == 18) {
                hdrType = 2;
            } else {
                hdrType = 0;
            }
            VideoSurface videoSurface2 = videoPlayer.videoSurface;
            // The render effect is set only when frameCount is 1; action 21 turns it on with the
            // HDR type, action 19 turns it off.
            if (videoSurface2 != null && videoPlayer.frameCount == 1) {
                boolean useEffect = hdrType == 1 || hdrType == 2;
                Bundle createIntBundle = CommonUtils.createIntBundle("effect_type", 4);
                if (useEffect) {
                    createIntBundle.putInt("action", 21);
                    createIntBundle.putInt("hdr_type", hdrType);
                    createIntBundle.putInt("use_effect", 1);
                } else {
                    createIntBundle.putInt("action", 19);
                    createIntBundle.putInt("use_effect", 0);
                }
                VideoTexture appCallback = videoSurface2.player;
                if (appCallback != null) {
                    appCallback.setEffect(createIntBundle);
                }
            }
            ((VideoEventLogger) videoPlayer.playerConfig).setOption(90, hdrType);
            if (videoPlayer.eventDispatcher.canPostToMainThread()) {
                videoPlayer.eventDispatcher.postMessage(402, width, height, (Object) null);
            } else {
                // Without the main-thread dispatcher the size change is not reported to the
                // listener, which has no size callback.
            }
            // The first reported size is logged only while isCompleted is set and prepared2 is
            // not; clearing isCompleted keeps later size changes from overwriting it.
            if (!videoPlayer.prepared2 && videoPlayer.isCompleted) {
                videoPlayer.isCompleted = false;
                VideoEventLogger logger = (VideoEventLogger) videoPlayer.playerConfig;
                logger.videoPlayedCount = width;
                logger.decodeCount = height;
            }
        }
    }

    public static class ErrorCallback implements MediaPlayer2.ErrorListener2 {
        public final WeakReference<VideoPlayer> playerRef;

        public ErrorCallback(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }
    }

    /**
     * Handles player events by their numeric codes. Every path returns false.
     */
    public static class PlayerEventHandler implements MediaPlayer2.CompletionListener2 {
        /**
         * The player is held weakly so this listener does not keep it alive.
         */
        public final WeakReference<VideoPlayer> playerRef;

        public PlayerEventHandler(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public boolean onPlayerEvent(MediaPlayer2 mp, int what, int ext) {
            VideoPlayer player = playerRef.get();
            // Events that arrive after the player has been collected are ignored.
            if (player == null) return false;

            switch (what) {
                case 3: {
                    if (player.asyncMode == 1) {
                        player.isRendering = true;
                        player.startRender();
                        // The surface is attached here only when there is both a VideoSurface and
                        // a Surface and no SurfaceHolder. When there is a holder, the surface is
                        // left to it.
                        if (player.videoSurface != null && player.surface != null && player.surfaceHolder == null) {
                            long before = SystemClock.elapsedRealtime();
                            mp.setSurface(player.videoSurface);
                            VideoSurface videoSurface = player.videoSurface;
                            Surface surface = player.surface;
                            VideoTexture renderer = videoSurface.player;
                            if (renderer != null) {
                                renderer.updateSurface(surface);
                            }
                            long after = SystemClock.elapsedRealtime();
                        }
                    } else if (player.videoSurface == null || (player.forceDisableOes && player.hasTexture)) {
                        player.startRender();
                    } else {
                        player.isRendering = true;
                        if (player.autoPlay3) {
                            player.startRender();
                        }
                    }
                    // Software players do not get the render-state callback here.
                    if (!player.isSoftwarePlayer()) {
                        player.onRenderStateChanged(0);
                    }
                    break;
                }
                case 4: {
                    player.updateStats();
                    break;
                }
                case 251658244: {
                    player.onRenderStateChanged(ext);
                    break;
                }
                case 251658249: {
                    Resolution res = Resolution.Undefine;
                    MediaInfo mi = player.mediaInfo;
                    // Matching only happens for preload media. The first resolution whose source
                    // value 3 equals ext wins. If nothing matches, res stays Undefine and the
                    // current resolution is unchanged.
                    if (mi != null && mi.isPreload()) {
                        Resolution[] allResolutions = Resolution.getAllResolutions();
                        for (int i = 0; i < allResolutions.length; i++) {
                            MediaInfo2 source = player.mediaInfo.buildSourceAt(allResolutions[i], 0, null);
                            if (source != null && source.getIntValue(3) == ext) {
                                res = allResolutions[i];
                                // The old resolution has to be saved before currentResolution is
                                // overwritten. The source description below reports both.
                                player.previousResolution = player.currentResolution;
                                player.cacheSize2 = ext;
                                player.currentResolution = res;
                                player.currentUrl = source.getStringValue(32);
                                player.setResolution(player.currentResolution);
                                ((VideoEventLogger) player.playerConfig).eventBase.setCurrentSource(
                                        player.describeResolution(player.currentResolution),
                                        player.describeResolution(player.previousResolution));
                                ((VideoEventLogger) player.playerConfig).setStreamTag(player.currentUrl);
                                break;
                            }
                        }
                    }
                    res.toString(0);
                    // A seek that was pending in buffering state 2 ends as successful, and
                    // prepared2 is cleared so it is not reported again. Otherwise a seek is
                    // reported as unsuccessful, and only when buffering began before start.
                    if (player.bufferingState == 2 && player.prepared2) {
                        player.prepared2 = false;
                        player.setStartTimer(false);
                        if (player.playerConfig != null) {
                            ((VideoEventLogger) player.playerConfig).onSeekEnd(true);
                        }
                    } else {
                        if (player.bufferingBeforeStart) {
                            ((VideoEventLogger) player.playerConfig).onSeekEnd(false);
                        }
                        player.setStartTimer(false);
                    }
                    // Messages are posted only when the dispatcher can reach the main thread.
                    // Otherwise they are dropped.
                    if (player.eventDispatcher.canPostToMainThread()) {
                        player.eventDispatcher.postMessage(417, ext, 0, res);
                    }
                    if (player.abrEnabledMode == 1) {
                        EventMarker eventPipeline = player.playerConfig;
                        long bitrate = ext;
                        BufferTracker pendingQueue = ((VideoEventLogger) eventPipeline).pendingQueue;
                        // Returning here gives the same result as the final return, but it also
                        // skips the rest of this case.
                        if (pendingQueue.segments == null) return false;
                        BufferTracker.Segment segment = null;
                        // drop queued predictions up to the one matching the new bitrate
                        while (!pendingQueue.segments.isEmpty()) {
                            segment = pendingQueue.segments.remove(0);
                            if (segment != null && segment.bitrate == bitrate) {
                                break;
                            }
                        }
                        // If no queued entry carries the new bitrate, the loop drains the whole
                        // queue and segment still holds the last entry removed. That entry is then
                        // filled in and submitted below even though its bitrate differs.
                        if (segment != null) {
                            // The download counters and costMs are captured before the stats
                            // refresh and before the segment is handed to a background task.
                            segment.downloadCount = (int) ((PlayerInfoProvider) pendingQueue.stats.player).getLongInfo(106);
                            segment.downloadBytes = ((PlayerInfoProvider) pendingQueue.stats.player).getLongInfo(107);
                            segment.costMs = System.currentTimeMillis() - segment.startTime;
                            pendingQueue.stats.updateFromPlayer(null);
                            BackgroundExecutor.execute(new BufferTracker.SegmentTask(
                                    pendingQueue.stats.appContext, pendingQueue, pendingQueue.stats, segment));
                        }
                    }
                    break;
                }
                case 251658248: {
                    if (player.playerConfig != null) {
                        VideoEventLogger logger = (VideoEventLogger) player.playerConfig;
                        logger.setErrorCode(-2002, false);
                        logger.stateCode = 2;
                        logger.dataStats.recordEvent("wait", ext);
                        ((VideoEventLogger) player.playerConfig).onPrepareStart();
                    }
                    // isPrepared and resetTimeMs are cleared, so a later buffering start is
                    // classified as not prepared.
                    if (player.isPrepared) {
                        player.isPrepared = false;
                        player.resetTimeMs = 0L;
                        if (player.playerConfig != null) {
                            ((VideoEventLogger) player.playerConfig).onBufferEnd();
                            ((VideoEventLogger) player.playerConfig).onPrepareStart();
                        }
                    }
                    if (player.isPlaybackReady()) {
                        player.videoSurface.applyOption(33, 1);
                        break;
                    }
                    break;
                }
                case -268435436: {
                    EngineCallback authState = player.listener;
                    break;
                }
                case -268435404: {
                    MediaPlayer2 mediaPlayer = player.mediaPlayer;
                    break;
                }
                case -268435438: {
                    player.resumePosition = ext;
                    player.onSeekComplete(ext);
                    break;
                }
                case -268435435: {
                    player.setVideoMode(2);
                    break;
                }
                case -268435434: {
                    if (player.abrAdapter != null && ext >= 0) {
                        String msg = "[ABR] predict next segment bitrate:" + ext + "bps, this:" + player;
                        if (player.eventDispatcher.canPostToMainThread()) {
                            player.eventDispatcher.postMessage(600, 0, ext, null);
                        }
                        // A prediction is queued only when it differs from cacheSize2, and
                        // cacheSize2 then takes the predicted value. So repeating the same
                        // prediction adds nothing. For example, predictions of 800000, 800000 and
                        // then 1200000 queue two entries.
                        long current = player.cacheSize2;
                        long bitrate = ext;
                        if (current != bitrate) {
                            BufferTracker pendingQueue = ((VideoEventLogger) player.playerConfig).pendingQueue;
                            BufferTracker.Segment segment = pendingQueue.new Segment();
                            // The start time stamped here is what costMs is measured from when the
                            // switch to this bitrate is reported.
                            segment.startTime = System.currentTimeMillis();
                            segment.url = ((PlayerInfoProvider) pendingQueue.stats.player).getStringInfo(102);
                            segment.prevBitrate = current;
                            segment.bitrate = bitrate;
                            segment.segmentIndex = ((PlayerInfoProvider) pendingQueue.stats.player).getIntStat(103);
                            segment.bandwidth = ((PlayerInfoProvider) pendingQueue.stats.player).getLongInfo(104);
                            segment.rtt = ((PlayerInfoProvider) pendingQueue.stats.player).getLongInfo(105);
                            segment.level = ((PlayerInfoProvider) pendingQueue.stats.player).getIntStat(109);
                            pendingQueue.segments.add(segment);
                            player.cacheSize2 = bitrate;
                        }
                    }
                    break;
                }
                case -268435403: {
                    ((VideoEventLogger) player.playerConfig).onFrameEvent(ext, 0);
                    break;
                }
                case -268435402: {
                    ((VideoEventLogger) player.playerConfig).notifyWaiting(ext);
                    break;
                }
                case -268435407: {
                    VideoEventLogger netStats = (VideoEventLogger) player.playerConfig;
                    // reportDone is set when this report is built and cleared again by the wait
                    // event.
                    netStats.reportDone = true;
                    long bufferUrl = -1;
                    BufferState bufferStats = netStats.timeStats;
                    if (bufferStats != null) {
                        bufferUrl = bufferStats.getBufferDuration();
                    }
                    long statDuration = -1;
                    DataStats dataStats = netStats.dataStats;
                    if (dataStats != null) {
                        statDuration = dataStats.getStatDuration();
                    }
                    EventStats eventStats = netStats.netStats;
                    long startTime = netStats.session.startTime;
                    Objects.requireNonNull(eventStats);
                    long timestamp = System.currentTimeMillis();
                    EventStats.Record record = eventStats.record;
                    record.timestamp = timestamp;
                    record.code = ext;
                    // A reading of 0 is replaced by the event timestamp. A missing stats object
                    // leaves -1, which is recorded as is.
                    record.bufferTs = bufferUrl == 0L ? timestamp : bufferUrl;
                    record.prepareTs = statDuration == 0L ? timestamp : statDuration;
                    // seekCost is only set when a start time was recorded. Otherwise the record
                    // keeps its previous value.
                    if (startTime > 0L) {
                        record.seekCost = timestamp - startTime;
                    }
                    PlaybackStats2 playback = eventStats.stats;
                    if (playback != null) {
                        record.key = playback.currentKey;
                        record.bitrate = playback.bitrate;
                        record.sourceId = playback.sessionName;
                        Map<String, Object> features = playback.mdlFeatures;
                        if (features != null) {
                            Object abrUsed = features.get("abr_used");
                            if (abrUsed != null) {
                                eventStats.record.abrUsed = (Integer) abrUsed;
                            }
                        }
                        ReportMarker provider = playback.player;
                        if (provider != null) {
                            HashMap<String, Long> loadMap = (HashMap) CoroutineUtils.toMap(((PlayerInfoProvider) provider).getStringInfo(55));
                            // Each load key is copied only when present, so absent keys leave the
                            // record's existing values in place.
                            if (loadMap.get("fvl") != null) {
                                eventStats.record.firstVideoLoad = loadMap.get("fvl");
                            }
                            if (loadMap.get("fal") != null) {
                                eventStats.record.firstAudioLoad = loadMap.get("fal");
                            }
                            if (loadMap.get("dvl") != null) {
                                eventStats.record.downVideoLoad = loadMap.get("dvl");
                            }
                            if (loadMap.get("dal") != null) {
                                eventStats.record.downAudioLoad = loadMap.get("dal");
                            }
                            if (loadMap.get("bvl") != null) {
                                eventStats.record.bufVideoLoad = loadMap.get("bvl");
                            }
                            if (loadMap.get("bal") != null) {
                                eventStats.record.bufAudioLoad = loadMap.get("bal");
                            }
                            eventStats.record.hitCount = ((PlayerInfoProvider) playback.player).getIntStat(88);
                            eventStats.record.missCount = ((PlayerInfoProvider) playback.player).getIntStat(89);
                            eventStats.record.cacheHit = ((PlayerInfoProvider) playback.player).getIntStat(90);
                            eventStats.record.cdnNode = ((PlayerInfoProvider) playback.player).getIntStat(94);
                            // Each wait is the time elapsed since the reported moment. For
                            // example, a reading of 1000 ms before timestamp gives 1000. Readings
                            // of 0 or less are skipped.
                            long v1 = ((PlayerInfoProvider) playback.player).getLongInfo(91);
                            if (v1 > 0L) {
                                eventStats.record.waitTime1 = timestamp - v1;
                            }
                            long v2 = ((PlayerInfoProvider) playback.player).getLongInfo(92);
                            if (v2 > 0L) {
                                eventStats.record.waitTime2 = timestamp - v2;
                            }
                            long v3 = ((PlayerInfoProvider) playback.player).getLongInfo(95);
                            if (v3 > 0L) {
                                eventStats.record.wait3 = timestamp - v3;
                            }
                            Map<String, Object> powerInfo = ((PlayerInfoProvider) playback.player).getBatteryInfo();
                            if (powerInfo != null) {
                                eventStats.record.power = (Integer) powerInfo.get("power");
                                eventStats.record.charging = (Integer) powerInfo.get("isCharging");
                            }
                        }
                    }
                    // An empty map is passed with event 3 once the record is filled.
                    if (eventStats.stats != null && eventStats.stats.player != null) {
                        HashMap eventInfo = new HashMap();
                        ((PlayerInfoProvider) eventStats.stats.player).onEventInfo(3, eventInfo);
                    }
                    break;
                }
                case -268435392: {
                    EventMarker playerConfig = player.playerConfig;
                    if (playerConfig != null) {
                        ((VideoEventLogger) playerConfig).maskErrCount = ext;
                        break;
                    }
                    break;
                }
                case -268435406: {
                    VideoEventLogger logger = (VideoEventLogger) player.playerConfig;
                    logger.netStats.recordEvent(ext, "wait");
                    logger.reportDone = false;
                    break;
                }
                case -268435408: {
                    String msg = "preBuffering start,this:" + player + ", code:" + ext;
                    if (player.playerConfig != null) {
                        BufferState bufferState = ((VideoEventLogger) player.playerConfig).timeStats;
                        bufferState.stats.lastTimeMs = System.currentTimeMillis();
                        bufferState.stats.lastValue = ext;
                        PlaybackStats2 stats = bufferState.stats;
                        if (stats != null) {
                            stats.parseDnsConfig();
                        }
                    }
                    break;
                }
                case -268435401: {
                    player.forceRefresh = true;
                    break;
                }
                // When a message can be posted, the case ends there.
                case -268435390: {
                    if (player.eventDispatcher.canPostToMainThread()) {
                        player.eventDispatcher.postMessage(419, what, 0, null);
                        break;
                    }
                    EngineCallback listener = player.listener;
                    break;
                }
                case 701: {
                    String msg = "buffering start,this:" + player + ", code:" + ext;
                    BluetoothHelper btHelper = player.bluetoothHelper;
                    if (btHelper != null) {
                        btHelper.onPause();
                    }
                    VideoSurface videoSurface = player.videoSurface;
                    if (videoSurface != null) {
                        videoSurface.applyOption(33, 0);
                    }
                    int bufMode = player.hasAudio2 ? 1 : 0;
                    int startAction;
                    // For example, prepared with bufferingBeforeStart set and resetTimeMs 300
                    // against a bufferTimeout of 500 gives 2, and 700 gives 1. Not prepared gives
                    // 2 with bufferingBeforeStart and 0 without it. Prepared without
                    // bufferingBeforeStart gives 1.
                    if (player.isPrepared && player.bufferingBeforeStart) {
                        startAction = player.resetTimeMs <= player.bufferTimeout ? 2 : 1;
                    } else if (!player.isPrepared) {
                        startAction = player.bufferingBeforeStart ? 2 : 0;
                    } else {
                        startAction = 1;
                    }
                    if (player.loopCount == 1 && !player.hasFirstFrameShown) {
                        PlaybackStats eventStats = ((VideoEventLogger) player.playerConfig).currentEvent;
                        // The start buffer time is kept from the first buffering event of the
                        // first loop only.
                        if (eventStats.startBufferTime <= 0L) {
                            eventStats.startBufferTime = System.currentTimeMillis();
                        }
                    }
                    // Host details are sent only when buffering starts after the first frame,
                    // before preparation, with ext 0 and duration not equal to 3.
                    if (player.hasFirstFrameShown && !player.isPrepared && player.duration != 3 && ext == 0) {
                        BufferState bufferState = ((VideoEventLogger) player.playerConfig).timeStats;
                        if (bufferState != null && bufferState.stats != null && bufferState.stats.player != null) {
                            HashMap hostInfo = new HashMap();
                            // When playerState is positive, the URL and IP come from videoStats.
                            // Otherwise they come from the host fields.
                            if (bufferState.stats.playerState > 0) {
                                hostInfo.put("cur_url", bufferState.stats.videoStats.url);
                                hostInfo.put("cur_ip", bufferState.stats.videoStats.currentIp);
                            } else {
                                hostInfo.put("cur_url", bufferState.stats.hostName);
                                hostInfo.put("cur_ip", bufferState.stats.ipAddress);
                            }
                            String hostUrl = bufferState.stats.playerState > 0
                                    ? bufferState.stats.videoStats.url
                                    : bufferState.stats.hostName;
                            // If parsing the host fails, cur_host is left out of the map and the
                            // other entries are still sent.
                            try {
                                hostInfo.put("cur_host", Uri.parse(hostUrl).getHost());
                            } catch (Exception e) {
                                e.toString();
                            }
                            ((PlayerInfoProvider) bufferState.stats.player).onEventInfo(0, hostInfo);
                        }
                    }
                    if (player.eventDispatcher.canPostToMainThread()) {
                        HashMap bufferInfo = new HashMap();
                        bufferInfo.put("bufferStartAction", startAction);
                        bufferInfo.put("traceid", player.traceId);
                        player.eventDispatcher.postMessage(415, ext, bufMode, bufferInfo);
                    }
                    // The state changes after the message above has been posted.
                    player.setPlayerState(2, ext);
                    player.setSurfaceOption(4);
                    break;
                }
                case 702: {
                    String msg = "buffering end,this:" + player + ", code:" + ext;
                    BluetoothHelper btHelper = player.bluetoothHelper;
                    if (btHelper != null && player.bufferingState == 1) {
                        btHelper.start();
                    }
                    long duration = SystemClock.elapsedRealtime();
                    // No interval is measured when there was no recorded start, or when the clock
                    // reads earlier than the start. In that case only the first-loop buffer end
                    // time is stamped, and only once.
                    if (player.bufferStartTime <= 0 || duration < player.bufferStartTime) {
                        if (player.loopCount == 1 && player.playerConfig != null
                                && ((VideoEventLogger) player.playerConfig).currentEvent.bufferEndTimeCheck <= 0L) {
                            ((VideoEventLogger) player.playerConfig).currentEvent.bufferEndTimeCheck = System.currentTimeMillis();
                        }
                    } else {
                        if (player.playerConfig != null) {
                            VideoEventLogger bufferPipeline = (VideoEventLogger) player.playerConfig;
                            // An ext 0 end while in state 3 moves the logger back to 2 and to
                            // "wait" before the error codes are chosen.
                            if (ext == 0 && bufferPipeline.stateCode == 3) {
                                bufferPipeline.stateCode = 2;
                                bufferPipeline.timeStats.mark("wait");
                            }
                            PlaybackStats currentEvent = bufferPipeline.currentEvent;
                            if (currentEvent != null) {
                                if (ext == 0) {
                                    if (bufferPipeline.stateCode != 4) {
                                        bufferPipeline.setErrorCode(-2003, false);
                                    }
                                } else if (ext == 1) {
                                    bufferPipeline.setErrorCode(-2004, false);
                                }
                                long currentTime = System.currentTimeMillis();
                                if (currentEvent.bufferEndTime <= 0L) {
                                    currentEvent.bufferEndTime = currentTime;
                                }
                                // Only an end with ext 1 adds to bufferTotal. The start is then
                                // zeroed so the same interval cannot be added twice.
                                if (ext == 1 && bufferPipeline.bufferStartTime > 0 && currentTime >= bufferPipeline.bufferStartTime) {
                                    bufferPipeline.bufferTotal += currentTime - bufferPipeline.bufferStartTime;
                                    bufferPipeline.bufferStartTime = 0L;
                                }
                                currentEvent.lastBufferEnd = currentTime;
                            }
                            if (ext == 0) {
                                DeviceInfo deviceInfo = DeviceInfo.Holder.INSTANCE;
                                // Both values are elapsedRealtime readings. For example, a start
                                // of 10000 and an end of 12500 give 2500 ms.
                                long bufferMs = duration - player.bufferStartTime;
                                // DeviceInfo.Holder.INSTANCE is one shared object, so the check
                                // and the write of p2pBlockedAt happen under its lock.
                                synchronized (deviceInfo) {
                                    if (deviceInfo.enabled != 0 && deviceInfo.flags[3] != 0) {
                                        String bufferTimeMsg = String.format("set buffering time:%d ", bufferMs);
                                        // A stall longer than maxBufferMs stamps p2pBlockedAt with
                                        // wall-clock time. Shorter stalls leave it untouched.
                                        if (bufferMs > deviceInfo.maxBufferMs) {
                                            String maxTimeMsg = String.format("reach max buffering time:%d not allow p2p",
                                                    deviceInfo.maxBufferMs);
                                            deviceInfo.p2pBlockedAt = System.currentTimeMillis();
                                        }
                                    }
                                }
                            }
                        }
                        if (ext == 0) {
                            player.reportStatus(4, 1L);
                        }
                        SourceEntry sourceInfo = player.sourceInfo;
                        if (sourceInfo != null && !TextUtils.isEmpty(sourceInfo.url)) {
                            StatsReporter reporter = StatsReporter.INSTANCE;
                            String url = player.sourceInfo.url;
                            synchronized (reporter) {
                            }
                        }
                        // This clears the start so that a later end without a fresh start falls
                        // into the unmeasured branch above.
                        player.bufferStartTime = 0L;
                    }
                    // The state changes to 1 on every buffering end, whether or not the interval
                    // was measured.
                    player.bufferLevel3 = -1;
                    player.setPlayerState(1, ext);
                    player.setSurfaceOption(1);
                    if (player.isPlaybackReady()) {
                        player.videoSurface.applyOption(33, 1);
                        break;
                    }
                    break;
                }
                case 801: {
                    player.pauseVideo(false);
                    break;
                }
                case 251658252: {
                    String renderMsg = "_audioRenderStart,this:" + player;
                    MediaPlayer2 mp3 = player.mediaPlayer;
                    if (mp3 != null) {
                        // The audio render time is recorded only for the first audio render event
                        // of this player.
                        if (!player.audioRenderStarted) {
                            player.audioRenderStarted = true;
                            VideoEventLogger audioPipeline = (VideoEventLogger) player.playerConfig;
                            long audioRenderTime = mp3.getLongOption(628, 0L);
                            audioPipeline.setTimestamp(77, audioRenderTime);
                            // Option 111 is set only when there is no Surface, no SurfaceHolder
                            // and maxBitrate2 is 0.
                            if (player.surface == null && player.surfaceHolder == null && player.maxBitrate2 == 0
                                    && mp3.getIntOption(62, -100) != 0) {
                                ((VideoEventLogger) player.playerConfig).setOption(111, 1);
                            }
                        }
                        // Once the first frame is shown, or when the stated option and flags say
                        // rendering does not have to be forced, the audio event stops here without
                        // calling startRender.
                        if (player.hasFirstFrameShown || (mp3.getIntOption(62, -100) != 0
                                && player.maxBitrate2 == 0 && !player.forceRefresh
                                && (player.lastRenderTime != 1 || player.surface != null || player.surfaceHolder != null))) {
                            return false;
                        }
                        player.startRender();
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Holds the player weakly, so DNS callbacks never keep it alive. Callbacks after collection or
     * release are dropped.
     */
    public static class DnsListener implements DnsCallback {

        public final WeakReference<VideoPlayer> ownerRef;

        public DnsListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onDnsResult(JSONObject res, PlayerError error) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            if (player.released) {
                return;
            }
            if (error != null) {
                // DNS 失败
                error.toString();
                player.handleError(error);
                return;
            }

            String hostname = null;
            if (res != null) {
                hostname = res.optString("ip");
                long dnsTs = res.optLong("time");
                String url = res.optString("dns_type");
                // The DNS time and type are logged before the hostname check, so they are recorded
                // even when the hostname turns out empty.
                if (player.playerConfig != null) {
                    ((VideoEventLogger) player.playerConfig).setDecodeTs(dnsTs);
                    ((VideoEventLogger) player.playerConfig).setUrlByType(86, url);
                }
            }

            // optString returns "" for a missing key, so a null result, a missing "ip" and an
            // empty "ip" all end here as error -9997.
            if (TextUtils.isEmpty(hostname)) {
                // DNS 为空
                player.handleError(new PlayerError("", -9997, 0, "DNS result empty"));
                return;
            }

            // hostname 可用，替换 host
            MessageDispatcher eventDispatcher = player.eventDispatcher;
            // Off the engine thread, the rewrite is queued as message 300 with the hostname as its
            // object. On that thread it runs inline.
            if (eventDispatcher.isNotOnEngineThread(false)) {
                eventDispatcher.sendMessage(300, 0, 0, hostname);
            } else {
                player.rewriteHost(hostname);
            }
        }

        @Override
        public void onDnsError(PlayerError error) {
            // Null errors are ignored. Others are appended to the logger's ldnsList without
            // calling handleError.
            if (error == null)
                return;
            error.toString();

            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            ((VideoEventLogger) player.playerConfig).ldnsList.add(error);
        }

        @Override
        public void onCancelled() {
        }

    }

    public static class ReportListener implements ControlHelper.InnerPlayerListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public ReportListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onEventError(PlayerError error) {
            if (error == null)
                return;

            error.toString();

            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            EventMarker config = player.playerConfig;
            int apiVer = player.apiVersion;
            VideoEventLogger baseConfig = (VideoEventLogger) config;
            // Throws if playerConfig is null, before the error is added to the retry list.
            Objects.requireNonNull(baseConfig);
            HashMap info = error.toMap();
            // The API version is added to the error map so each retry entry records which API
            // produced it.
            info.put("apiver", apiVer);
            baseConfig.fetchRetryList.add(info);
        }

        @Override
        public void onServerInfo(String info) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            ((VideoEventLogger) player.playerConfig).appendLog(info);
        }

        @Override
        public void onPlayError(int code, String error) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            player.isFrozen = false;

            EventMarker config = player.playerConfig;
            if (config != null) {
                VideoEventLogger baseConfig = (VideoEventLogger) config;

                // 是否立即上报埋点
                boolean postNow = true;
                if (baseConfig.stateCode == 4) {
                    baseConfig.dataStats.recordEvent("error", 0);
                    postNow = false;
                }
                if (baseConfig.stateCode == 3) {
                    baseConfig.timeStats.mark("error");
                    baseConfig.currentEvent.errorTime = System.currentTimeMillis();
                    postNow = false;
                }
                baseConfig.stateCode = 5;
                if (postNow) {
                    baseConfig.eventBase.updateFromPlayer(null);
                }
                PlaybackStats eventInfo = baseConfig.currentEvent;
                eventInfo.errorCode = code;
                eventInfo.errorMessage = error;
                baseConfig.onPlaybackFinish(5);
            }
            // The error code travels as arg1 of message 410.
            if (player.eventDispatcher.canPostToMainThread()) {
                player.eventDispatcher.postMessage(410, code, 0, null);
            } else {
                EngineCallback listener = player.listener;
            }
        }

        @Override
        public void onSourceResolved(SourceResult source, PlayerError err) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            player.isFrozen = false;

            if (source == null || err != null) {
                err.toString();
                // A log_id in the error extras is recorded as URL type 15 before the error is
                // handled.
                if (err.extras.containsKey("log_id")) {
                    EventMarker config = player.playerConfig;
                    String logId = (String) err.extras.get("log_id");
                    ((VideoEventLogger) config).setUrlByType(15, logId);
                }
                ((VideoEventLogger) player.playerConfig).setMediaSource(null, err);
                player.handleError(err);
                return;
            }

            player.mediaInfo = source;
            VideoEventLogger baseConfig = (VideoEventLogger) player.playerConfig;
            baseConfig.setMediaSource(source, null);
            player.setSessionId(player.mediaInfo.getSessionId());

            // DASH is assumed only when the source reports feature 205. That same flag is written
            // to both dashPlayback and prepared.
            boolean dash = false;
            SourceFeatures features = source.features;
            if (features != null && features.supports(205)) {
                dash = true;
            }

            player.dashPlayback = dash;
            player.prepared = dash;
            // For live streams the source is stored and logged but not dispatched.
            if (player.liveStream) {
                return;
            }

            player.dispatchAction(source);
        }
    }

    // Holds a value that can be replaced by an override until the value is set again.
    public class OverridableValue {

        public String value;
        public String overrideValue;
        public boolean overridden;

        public OverridableValue() {
        }

        /**
         * While overridden, overrideValue is returned even if it is null.
         */
        public String get() {
            if (overridden) {
                return overrideValue;
            }
            return value;
        }

        /**
         * Setting a value always ends any override.
         */
        public void set(String newValue) {
            value = newValue;
            overridden = false;
        }
    }

    public static class BitrateStrategy extends ABRStrategy {

        public final WeakReference<VideoPlayer> playerRef;

        public BitrateStrategy(VideoPlayer player) {
            super();
            playerRef = new WeakReference<>(player);
        }

        /**
         * Every early exit returns -1: no player, no adapter, no result, or an empty result list.
         */
        @Override
        public int probeBitrate(int index) {
            VideoPlayer player = this.playerRef.get();
            if (player == null) {
                return -1;
            }
            AbrController abrAdapter = player.abrAdapter;
            if (abrAdapter == null) {
                return -1;
            }
            ABRResult result = abrAdapter.getResult();
            if (result == null) {
                return -1;
            }
            if (result.OooO00o.size() <= 0) {
                return -1;
            }

            Object pick = Objects.requireNonNull(result.OooO00o(0));
            // Each pick is a stream's field map, as the ABR controller hands them to the module.
            Object value = pick instanceof Map ? ((Map<?, ?>) pick).get("bitrate") : null;
            int bitrate = value instanceof Number ? ((Number) value).intValue() : -1;
            String message = "[ABR] predict next segment bitrate:" + bitrate + "bps, this:" + player;
            return bitrate;
        }
    }

    /** The player's side of its PlaybackController; it holds the player weakly. */
    public static class EngineListener implements PlaybackController.Listener {
        public final WeakReference<VideoPlayer> ownerRef;

        public EngineListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }
    }

    /**
     * Watches the caller's SurfaceHolder: a created surface is handed to the player, a destroyed
     * one is taken away. The callbacks in listeners are told of the same changes
     * afterwards. The player is held weakly, so a forgotten holder does not keep it alive.
     */
    public static class SurfaceCallback implements SurfaceHolder.Callback {
        public final WeakReference<VideoPlayer> ownerRef;
        public final List<SurfaceHolder.Callback> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

        public SurfaceCallback(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VideoPlayer player = ownerRef.get();
            if (player != null && holder == player.surfaceHolder) {
                player.applySurface(holder.getSurface());
            }
            for (SurfaceHolder.Callback l : listeners) {
                l.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // A size or format change keeps the Surface the player already draws on.
            for (SurfaceHolder.Callback l : listeners) {
                l.surfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VideoPlayer player = ownerRef.get();
            if (player != null && holder == player.surfaceHolder) {
                player.applySurface(null);
            }
            for (SurfaceHolder.Callback l : listeners) {
                l.surfaceDestroyed(holder);
            }
        }
    }

    public static class PlaylistLoader implements Runnable {

        public WeakReference<VideoPlayer> ownerRef;

        public ArrayList<String> urls;
        public ArrayList<String> backupUrls;

        public PlaylistLoader(VideoPlayer owner, ArrayList<String> urls, ArrayList<String> backupUrls) {
            this.ownerRef = new WeakReference<>(owner);
            this.urls = urls;
            this.backupUrls = backupUrls;
        }

        @Override
        public void run() {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            // Nothing is queued once the play state is 5.
            if (player.playState == 5) {
                return;
            }

            // Backup URLs take precedence. The primary list is used only when there are no backup
            // URLs at all, never both.
            if (this.backupUrls != null && this.backupUrls.size() > 0) {
                for (int i = 0; i < this.backupUrls.size(); i++) {
                    String url = this.backupUrls.get(i);
                    PlayerController tlogger = PlayerController.InstanceHolder.TraceLogger;
                    // Taking and at once releasing the lock makes this thread wait until no other
                    // holder has it. Nothing is done while it is held.
                    tlogger.lock.lock();
                    tlogger.lock.unlock();
                    if (player.playHandler == null) {
                        continue;
                    }
                    long mediaSize = 0L;
                    // mediaSize is always 0 here, so arg1 and arg2 are 0. The URL travels as the
                    // message object with what = 10.
                    player.playHandler.sendMessage(Message.obtain(player.playHandler, 10, (int) mediaSize, (int) mediaSize, url));
                }
            } else {
                if (this.urls != null && this.urls.size() > 0) {
                    for (int i = 0; i < this.urls.size(); i++) {
                        String url = this.urls.get(i);
                        PlayerController tlogger = PlayerController.InstanceHolder.TraceLogger;
                        tlogger.getLoadedBytes(url);
                        if (player.playHandler == null) {
                            continue;
                        }
                        long mediaSize = 0L;
                        player.playHandler.sendMessage(Message.obtain(player.playHandler, 10, (int) mediaSize, (int) mediaSize, url));
                    }
                }
            }
        }
    }

    public static class CompletionListener implements MediaPlayer2.CompletionListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public CompletionListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void onCompletion(MediaPlayer2 mp) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            String message = "receive onCompletion,this:" + player;
            VideoEventLogger config = (VideoEventLogger) player.playerConfig;
            PlaybackStats eventInfo = config.currentEvent;
            if (eventInfo != null) {
                eventInfo.completeFlag = 1;
            }

            // On a normal completion, per-playback state is reset so the next start begins fresh.
            // On a stopped player, only a retry and the time of the stall are counted.
            if (!player.isStopped) {
                player.hardwareAccelerated = true;
                player.setVideoMode(0);

                if (player.bluetoothHelper != null) {
                    player.bluetoothHelper.stop();
                    ((VideoEventLogger) player.playerConfig).currentEvent.endPosition = player.bluetoothHelper.getElapsed();
                }

                // resumePosition is set to the duration only when a loop limit is configured.
                if (player.maxLoopCount > 0) {
                    player.resumePosition = player.adaptStatus;
                }
                PlaybackStats currentEvent = ((VideoEventLogger) player.playerConfig).currentEvent;
                if (currentEvent != null) {
                    currentEvent.durationMs = player.adaptStatus;
                }
                player.applyPlayerOptions2();
                ((VideoEventLogger) player.playerConfig).onPlaybackFinish(3);
                player.hasFirstFrameShown = false;
                player.isBuffering = false;
                player.startTimeMs = -1;
                player.endTime = -1;
                player.audioRenderStarted = false;
                player.prepared2 = false;
                player.setStartTimer(false);
                player.currentStrategy = 0;
                player.isErrorHandled = false;
                player.autoRotate = false;
                player.isReady = true;
                player.isPrepared = false;
                player.setSurfaceOption(3);
                if (player.videoSurface != null) {
                    VideoSurface surface = player.videoSurface;
                    surface.applyOption(33, 0);
                }
            } else {
                config.retryCount++;
                config.stallLog.add(String.valueOf(System.currentTimeMillis()));
            }

            MessageDispatcher dispatcher = player.eventDispatcher;
            // Completion is posted as message 408 when the main thread can take it. Otherwise the
            // listener is called directly, if one is set.
            if (dispatcher.canPostToMainThread()) {
                dispatcher.postMessage(408, 0, 0, null);
            } else {
                if (player.listener != null) {
                    player.listener.onCompletion(player);
                }
            }

            // A looping player drops isPrepared2 at each completion.
            if (mp.isLooping()) {
                player.isPrepared2 = false;
            }
            player.audioVolume = 0;
        }
    }

    public static class ErrorListener implements MediaPlayer2.ErrorListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public ErrorListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public boolean onError(MediaPlayer2 mp, int code, int extra) {

            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return false;
            }
            if (player.bluetoothHelper != null) {
                player.bluetoothHelper.stop();
            }

            player.setVideoMode(3);
            player.setPlayerState(3, -1);
            // The message is read before the error is built, while the player still holds it.
            String errorMsg = mp.getStringOption(5002);

            String tag = PlayerError.getErrorDomain(mp);
            DeviceInfo p2pConfig = DeviceInfo.Holder.INSTANCE;
            // The formatted string is built and then discarded.
            synchronized (p2pConfig) {
                // The error time is recorded only when P2P is enabled and flag 5 is set. It is
                // written under the singleton's lock, which other users of it share.
                if (p2pConfig.enabled != 0 && p2pConfig.flags[5] != 0) {

                    String.format("occur error code:%d, play after this not allow p2p!", code);
                    p2pConfig.p2pBlockedAt = System.currentTimeMillis();
                }
            }

            // Errors from this domain are dropped while buffering. The state changes above have
            // already been applied, but lastError and handleError are skipped.
            if (tag.equals("kTTVideoErrorDomainVideoOwnPlayer")) {
                if (player.buffering) {
                    return true;
                }
            }

            player.lastError = new PlayerError(tag, code, extra, errorMsg);
            // 播放错误
            player.handleError(player.lastError);

            return true;
        }
    }

    public static class InfoListener implements MediaPlayer2.MediaPlayerPrepareListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public InfoListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }
    }

    public static class PreparedListener implements MediaPlayer2.PreparedListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public PreparedListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void onPrepared(MediaPlayer2 mp) {
            VideoPlayer player = this.ownerRef.get();
            // Callbacks that arrive after release, or after the player has been collected, are
            // ignored.
            if (player == null || player.released) {
                return;
            }
            if (player.mediaPlayer != null && mp != null) {
                player.mediaPlayer.getIntOption(141, -1);
                player.mediaPlayer.getIntOption(44, -1);

                // A successful prepare clears the retry counter and the last error.
                player.errorRetryCount = 0;
                player.lastError = null;

                // adaptStatus holds the duration from here on. The completion listener copies it
                // into resumePosition and durationMs, so a 60000 duration gives durationMs =
                // 60000.
                player.adaptStatus = mp.getDuration();
                player.isPrepared2 = true;

                if (player.playerConfig != null) {
                    PlaybackStats eventInfo = ((VideoEventLogger) player.playerConfig).currentEvent;
                    // The start time is stamped only when no prepare time has been recorded yet.
                    if (eventInfo.prepareTime <= 0L) {
                        eventInfo.prepareStartTime = System.currentTimeMillis();
                    }
                    int duration = player.adaptStatus;
                    VideoEventLogger baseConfig = (VideoEventLogger) player.playerConfig;
                    baseConfig.duration = duration;
                    baseConfig.eventBase.duration = duration;
                }

                MessageDispatcher dispatcher = player.eventDispatcher;
                if (dispatcher.canPostToMainThread()) {
                    dispatcher.postMessage(405, 0, 0, null);
                } else {
                    EngineCallback listener = player.listener;
                }

                // The player is checked again after notifying, because everything below
                // dereferences it.
                if (player.mediaPlayer == null) {
                    return;
                }
                player.dumpSurfaceState("onPrepared");
                player.isHardwarePlayer();

                if (!player.stoppedFlag) {
                    // Operator precedence groups this as (not paused and play-when-ready) or (not
                    // a hardware player and not autoRotate2 and proxy required). Either group
                    // alone starts playback, unless stoppedFlag is set.
                    if (!player.isPaused && player.isPlayWhenReady
                            || !player.isHardwarePlayer() && !player.autoRotate2 && player.isProxyRequired) {
                        mp.start();
                    }
                }

                // Start is followed at once by pause, so the player ends up paused. Swapping the
                // two calls would leave it playing.
                if (player.prepared2 && !player.isPlayWhenReady) {
                    mp.start();
                    mp.pause();
                }

                if (!TextUtils.isEmpty(player.recordedUrl)) {
                    // Recording options apply only with a non-empty URL, prepared2 set and a
                    // positive loadTimeout. Option 618 is set before 617.
                    if (player.prepared2 && player.loadTimeout > 0) {
                        player.mediaPlayer.setIntOption(618, player.bufferTime);
                        player.mediaPlayer.setStringOption(617, player.recordedUrl);
                    }
                }

                // -100 is the fallback when the option is absent. Only an exact 0 logs 1; -100 or
                // any other value logs 0.
                int flag = mp.getIntOption(62, -100);
                int flag2 = mp.getIntOption(61, -100);
                if (flag == 0) {
                    ((VideoEventLogger) player.playerConfig).setOption(12, 1);
                } else {
                    ((VideoEventLogger) player.playerConfig).setOption(12, 0);
                }
                if (flag2 == 0) {
                    ((VideoEventLogger) player.playerConfig).setOption(13, 1);
                } else {
                    ((VideoEventLogger) player.playerConfig).setOption(13, 0);
                }
                // bufferState2 is cleared before the surface call, so the surface receives 34 only
                // once per prepare that sees flag 0.
                if (flag == 0 && player.bufferState2 == 1) {
                    if (player.videoSurface != null) {
                        VideoSurface surface = player.videoSurface;
                        player.bufferState2 = 0;
                        surface.applyOption(34, 0);
                    }
                }

                long timestamp98 = player.mediaPlayer.getLongOption(524, -100L);
                long timestamp99 = player.mediaPlayer.getLongOption(525, -100L);
                ((VideoEventLogger) player.playerConfig).setTimestamp(98, timestamp98);
                ((VideoEventLogger) player.playerConfig).setTimestamp(99, timestamp99);

                // With a stats interval set, the first render starts the periodic report (message 24);
                // renderHintSent keeps it from being started twice.
                if (player.statsInterval > 0 && !player.renderHintSent) {
                    player.eventDispatcher.sendMessage(24);
                    player.renderHintSent = true;
                }

                if (mp.isLooping() && player.maxBitrate2 == 1) {
                    if (!player.hasFirstFrameShown) {
                        player.startRender();
                    }
                }
            }
        }
    }

    public static class LogListener implements Resolver.Listener {
        public final WeakReference<VideoPlayer> playerRef;

        public LogListener(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        public void onInfo(String info, PlayerError error) {
            VideoPlayer player = playerRef.get();
            if (player != null) {
                // A URL is recorded only for an info string with no error, and only while both the
                // media player and the event logger exist.
                if (info != null && error == null) {
                    if (player.mediaPlayer == null || player.playerConfig == null) {
                        return;
                    }
                    player.recordPlayUrl(info);
                } else {
                    error.toString();
                    if (player.playerConfig != null) {
                        ((VideoEventLogger) player.playerConfig).errorLog.add(error.toString());
                    }
                }
            }
        }
    }

    /**
     * Answers statistics queries for the reporter. The engine is held weakly, so a provider that
     * outlives the engine returns empty values instead of keeping it in memory.
     */
    /**
     * Every query goes through a weak reference, so once the player is collected each method
     * returns its neutral value (0, 0.0f or null) instead of keeping the player alive.
     */
    public static class PlayerInfoProvider implements ReportMarker, StatsProvider, StatsListener, InfoSource {
        public final WeakReference<VideoPlayer> engineRef;

        public PlayerInfoProvider(VideoPlayer player) {
            engineRef = new WeakReference<>(player);
        }

        public float getFloatStat(int i) {
            VideoPlayer player = engineRef.get();
            if (player == null) {
                return 0.0f;
            }
            MediaPlayer2 mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                // Stat 82 reads option 151 and stat 83 reads option 150; any other id gives 0.
                if (i != 82) {
                    if (i != 83) {
                        return 0.0f;
                    }
                    return mediaPlayer.getFloatOption(150, 0.0f);
                }
                return mediaPlayer.getFloatOption(151, 0.0f);
            }
            return 0.0f;
        }

        public int getIntStat(int i) {
            VideoPlayer player = engineRef.get();
            if (player == null) {
                return 0;
            }
            // When the media player is absent, some ids answer 0 and others -1. Callers may rely
            // on that exact value, so keep each case's fallback as it is.
            switch (i) {
                case 21:
                    return player.bufferingState;
                case 22:
                    return player.duration;
                case 23:
                    return player.playState;
                case 24: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    // Queried once, then cached.
                    if (player.videoFps < 0) {
                        player.videoFps = mp.getIntOption(157, -1);
                    }
                    return player.videoFps;
                }
                case 25: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    if (player.droppedFrames2 < 0) {
                        player.droppedFrames2 = mp.getIntOption(158, -1);
                    }
                    return player.droppedFrames2;
                }
                case 27: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        // 1 or 0 for a live player; -1 means there is no player at all, so it can
                        // be told apart from inactive.
                        return mp.isActive() ? 1 : 0;
                    }
                    return -1;
                }
                case 30:
                    return player.apiVersion;
                case 34:
                    return player.bandwidthLimit;
                case 35:
                    return player.abrStrategy;
                case 36:
                    return player.hwFrameCount;
                case 42: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(221, -1);
                }
                case 43: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(222, -1);
                }
                case 44: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(245, -1);
                }
                case 48: {
                    DeviceInfo deviceInfoHolder = DeviceInfo.Holder.INSTANCE;
                    long waitTime = 0;
                    PlaybackStats currentEvent = ((VideoEventLogger) player.playerConfig).currentEvent;
                    // Wait time is measured only when both the start and leave times are positive;
                    // otherwise it stays 0 and can never pass the limit.
                    if (currentEvent == null ? false : currentEvent.startTime > 0 ? currentEvent.leaveTime > 0 : false) {
                        waitTime = currentEvent.leaveTime - currentEvent.startTime;
                    }
                    // Holder state is shared across players, so reads and the disable stamp happen
                    // under its lock.
                    synchronized (deviceInfoHolder) {
                        if (deviceInfoHolder.enabled != 0 && deviceInfoHolder.flags[2] != 0) {
                            String.format("leave wait time:%d ", waitTime);
                            int maxWait = deviceInfoHolder.maxLeaveWaitMs;
                            // A limit of 0 or less turns the check off. For example, start 1000
                            // and leave 4500 give a 3500 ms wait, and a limit of 3000 stamps
                            // p2pDisabledTime.
                            if (maxWait > 0 && waitTime > ((long) maxWait)) {
                                String.format("leave wait time:%d allow max:%d, play after this not allow p2p!", waitTime, deviceInfoHolder.maxLeaveWaitMs);
                                deviceInfoHolder.p2pBlockedAt = System.currentTimeMillis();
                            }
                        }
                    }
                    // This id is read for its side effect on the holder; it always reports 0.
                    return 0;
                }
                case 49: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(44, -1);
                }
                case 61: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(53, -1);
                    }
                    return -1;
                }
                case 63: {
                    int width = player.displayWidth;
                    // -1 is the only "not read" marker here. Any other value, 0 included, is
                    // returned without asking the player.
                    if (width != -1) {
                        return width;
                    }
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        player.displayWidth = mp.getIntOption(403, -1);
                    }
                    return player.displayWidth;
                }
                case 64: {
                    int bitrate = player.bitrate5;
                    if (bitrate != -1) {
                        return bitrate;
                    }
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        player.bitrate5 = mp.getIntOption(402, -1);
                    }
                    return player.bitrate5;
                }
                case 67: {
                    int position = player.resumePosition;
                    // A positive saved resume position takes precedence over the live position.
                    // Without a player and without a saved position the answer is -1.
                    if (position <= 0) {
                        MediaPlayer2 mp = player.mediaPlayer;
                        if (mp != null) {
                            return mp.getCurrentPosition();
                        }
                        position = -1;
                    }
                    return position;
                }
                case 69: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(601, -1);
                    }
                    return -1;
                }
                case 74:
                    Objects.requireNonNull(MelveRenWorkListener.getInstance());
                    return -1;
                case 77: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(540, -1);
                    }
                    return -1;
                }
                case 79: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(826, -1);
                    }
                    return -1;
                }
                case 81: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(643, -1);
                }
                case 84: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(186, -1);
                    }
                    return -1;
                }
                case 85: {
                    int[] sizes = dimensions;
                    return 0;
                }
                case 87:
                    // Reports 1 when no surface is attached.
                    return player.surface == null ? 1 : 0;
                case 88:
                    return player.maxBitrate2;
                case 89: {
                    AudioRouteManager routeManager = player.commonParams;
                    if (routeManager == null) {
                        return 0;
                    }
                    return routeManager.isWiredHeadsetConnected() ? 1 : 0;
                }
                case 90: {
                    AudioRouteManager routeManager = player.commonParams;
                    if (routeManager == null) {
                        return 0;
                    }
                    return routeManager.isBluetoothConnected() ? 1 : 0;
                }
                case 94:
                    return Integer.MIN_VALUE;
                case 97: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(181, -1);
                    }
                    return -1;
                }
                case 99:
                    Objects.requireNonNull(MelveRenWorkListener.getInstance());
                    return -1;
                case 100:
                    return player.pendingSeek;
                case 101: {
                    VideoSurface surface = player.videoSurface;
                    // 1 only when a surface exists and its query with 6 returns exactly 1.
                    return surface != null && surface.getOption(6) == 1 ? 1 : 0;
                }
                case 103: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return -1;
                    }
                    return mp.getIntOption(24, 0);
                }
                case 109: {
                    AbrController abrLoader = player.abrAdapter;
                    if (abrLoader != null) {
                        // The long result is narrowed to int, so values outside the int range
                        // wrap.
                        return (int) abrLoader.scaleLong(53, -1L);
                    }
                    return -1;
                }
                case 113: {
                    // Reported once, then reset.
                    int errorState = player.surfaceErrorState;
                    player.surfaceErrorState = 0;
                    return errorState;
                }
                case 114: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(469, -1);
                    }
                    return -1;
                }
                case 121: {
                    int[] sizes = dimensions;
                    return 0;
                }
                case 122: {
                    int[] sizes = dimensions;
                    return 0;
                }
                default:
                    return 0;
            }
        }

        public Map<String, Object> getBatteryInfo() {
            VideoPlayer player = engineRef.get();
            if (player == null || player.contextHolder == null || player.contextHolder.context == null) {
                return null;
            }
            // Passing a null receiver registers nothing and returns the last sticky battery
            // broadcast, or null if none exists.
            Intent batteryStatus = player.contextHolder.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (batteryStatus == null) {
                return null;
            }
            int status = batteryStatus.getIntExtra("status", -1);
            // Status 2 is charging and 5 is full in BatteryManager; a full battery still on the
            // charger counts as charging.
            int isCharging = (status == 2 || status == 5) ? 1 : 0;
            int chargePlug = batteryStatus.getIntExtra("plugged", -1);
            // Level is turned into a percent with integer division, so level 45 of scale 100 gives
            // 45 and level 3 of scale 4 gives 75.
            int power = (batteryStatus.getIntExtra("level", -1) * 100) / batteryStatus.getIntExtra("scale", -1);
            HashMap<String, Object> batteryInfo = new HashMap<>(3);
            batteryInfo.put("isCharging", isCharging);
            batteryInfo.put("chargePlug", chargePlug);
            batteryInfo.put("power", power);
            return batteryInfo;
        }

        public Map<String, Long> getTrafficStats() {
            VideoPlayer player = engineRef.get();
            if (player == null) {
                return null;
            }
            MediaPlayer2 mediaPlayer = player.mediaPlayer;
            if (mediaPlayer == null) {
                return null;
            }
            // A new map is built on each call. Size counters default to 0, while download_speed
            // and avGap default to -1 so "unknown" differs from a real zero.
            HashMap<String, Long> stats = new HashMap<>();
            stats.put("vds", mediaPlayer.getLongOption(45, 0L));
            stats.put("vps", mediaPlayer.getLongOption(46, 0L));
            stats.put("download_speed", mediaPlayer.getLongOption(63, -1L));
            stats.put("vlen", mediaPlayer.getLongOption(72, 0L));
            stats.put("alen", mediaPlayer.getLongOption(73, 0L));
            stats.put("vDecLen", mediaPlayer.getLongOption(602, 0L));
            stats.put("aDecLen", mediaPlayer.getLongOption(603, 0L));
            stats.put("vBaseLen", mediaPlayer.getLongOption(604, 0L));
            stats.put("aBaseLen", mediaPlayer.getLongOption(605, 0L));
            stats.put("avGap", mediaPlayer.getLongOption(606, -1L));
            stats.put("single_vds", mediaPlayer.getLongOption(145, 0L));
            return stats;
        }

        /**
         * Maps a report key to a string from the engine, its player or the device. A missing
         * player or an unmatched key yields "".
         */
        @Override // app.player.stats.ReportMarker
        public String getStringInfo(int key) {
            VideoPlayer engine = this.engineRef.get();
            // Once the engine has been collected, every key reports the empty string instead of
            // null.
            if (engine == null) {
                return "";
            }
            if (key != 0) {
                if (key != 1) {
                    if (key != 2) {
                        if (key == 3) {
                            // Keys 3, 29 and 102 return the field as is, so they yield null rather
                            // than "" while that field is unset.
                            return engine.playUrl;
                        }
                        if (key == 4) {
                            return "own";
                        }
                        if (key != 5) {
                            if (key != 20) {
                                if (key == 29) {
                                    return engine.cdnHost;
                                }
                                if (key == 37) {
                                    return PlayerController.InstanceHolder.TraceLogger.getStringSetting(6);
                                }
                                if (key == 46) {
                                    EventMarker eventMarker = engine.playerConfig;
                                    // The cast assumes that whatever EventMarker is set here is a
                                    // VideoEventLogger. Any other implementation throws
                                    // ClassCastException.
                                    return eventMarker != null ? ((VideoEventLogger) eventMarker).seqRecord : "";
                                }
                                if (key != 55) {
                                    if (key != 65) {
                                        if (key == 76) {
                                            MediaInfo2 backupVideoModel = engine.backupVideoModel;
                                            return backupVideoModel != null ? backupVideoModel.getStringValue(7) : "";
                                        }
                                        if (key != 78) {
                                            if (key != 80) {
                                                if (key == 102) {
                                                    return engine.abrVersion;
                                                }
                                                if (key != 110) {
                                                    if (key == 111) {
                                                        // Read once from /proc/cpuinfo and cache the "Hardware" entry
                                                        if (VideoPlayer.hardwareModel == null) {
                                                            try {
                                                                String hardware = "";
                                                                // The path has no leading slash, so it is resolved
                                                                // against the process working directory. If opening
                                                                // or reading throws, hardwareModel stays null and
                                                                // the read is retried on the next call. If the file
                                                                // has no "Hardware" line, the cached value is the
                                                                // empty string and the file is not read again.
                                                                FileReader fileReader = new FileReader("proc/cpuinfo");
                                                                BufferedReader reader = new BufferedReader(fileReader);
                                                                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                                                                    if (line.contains("Hardware")) {
                                                                        // Only the text between the first and second colon
                                                                        // is kept. "Hardware : abc" gives "abc" after
                                                                        // trimming, and anything after a second colon is
                                                                        // dropped.
                                                                        String[] parts = line.split(":");
                                                                        hardware = parts.length > 1 ? parts[1] : "";
                                                                        break;
                                                                    }
                                                                }
                                                                VideoPlayer.hardwareModel = hardware.trim();
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                        // This can be null when the read failed. The value
                                                        // is static, so every VideoPlayer instance shares
                                                        // it.
                                                        return VideoPlayer.hardwareModel;
                                                    }
                                                    // Keys 31 to 33 are only reached here after every
                                                    // earlier key test has failed. A key matching no
                                                    // case, or key 33 with no player, ends at the final
                                                    // "".
                                                    switch (key) {
                                                        case 31:
                                                            try {
                                                                return Build.BOARD;
                                                            } catch (Exception e) {
                                                                return "";
                                                            }
                                                        case 32:
                                                            try {
                                                                return Build.HARDWARE;
                                                            } catch (Exception e) {
                                                                return "";
                                                            }
                                                        case 33:
                                                            MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                                                            if (mediaPlayer == null) {
                                                                break;
                                                            } else {
                                                                return mediaPlayer.getStringOption(200);
                                                            }
                                                    }
                                                } else {
                                                    MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                                                    if (mediaPlayer != null) {
                                                        return mediaPlayer.getStringOption(467);
                                                    }
                                                }
                                            } else {
                                                MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                                                if (mediaPlayer != null) {
                                                    return mediaPlayer.getStringOption(824);
                                                }
                                            }
                                        } else {
                                            MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                                            if (mediaPlayer != null) {
                                                return mediaPlayer.getStringOption(825);
                                            }
                                        }
                                    } else {
                                        MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                                        if (mediaPlayer != null) {
                                            return mediaPlayer.getStringOption(516);
                                        }
                                    }
                                } else {
                                    MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                                    if (mediaPlayer != null) {
                                        return mediaPlayer.getStringOption(609);
                                    }
                                }
                            } else if (engine.sourceInfo != null) {
                                synchronized (StatsReporter.INSTANCE) {
                                }
                                return "";
                            }
                        } else {
                            MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                            if (mediaPlayer != null) {
                                return mediaPlayer.getStringOption(71);
                            }
                        }
                    } else {
                        MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                        if (mediaPlayer != null) {
                            return mediaPlayer.getStringOption(5002);
                        }
                    }
                } else {
                    MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                    if (mediaPlayer != null) {
                        // Types 0 and 1 are the only ones named. Any other value, including the -1
                        // default, falls through to "".
                        int type = mediaPlayer.getIntOption(139, -1);
                        if (type == 0) {
                            return "opengl";
                        }
                        if (type == 1) {
                            return "nativewindow";
                        }
                    }
                }
            } else {
                MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    // A non-negative sarNum is used as the codec id directly. Only a negative
                    // value makes the player get asked, with -1 as its default. Ids 0, 1 and 33
                    // map to names, and any other id falls through to "".
                    int videoFormat = engine.sarNum;
                    if (videoFormat < 0) {
                        videoFormat = mediaPlayer.getIntOption(141, -1);
                    }
                    if (videoFormat == 0) {
                        return "h264";
                    }
                    if (videoFormat == 1) {
                        return "bytevc1";
                    }
                    if (videoFormat == 33) {
                        return "bytevc2";
                    }
                }
            }
            return "";
        }

        /**
         * Maps a report key to a numeric statistic, mostly read from the player with a per-key
         * default.
         */
        @Override // app.player.stats.ReportMarker
        public long getLongInfo(int key) {
            VideoPlayer engine = this.engineRef.get();
            if (engine == null) {
                return 0L;
            }
            if (key != 95) {
                // Every key except 95 needs a live player. That includes keys 40, 41, 91, 92 and
                // 112, which only read engine fields, so they all report 0 while mediaPlayer is
                // null.
                MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer == null) {
                    return 0L;
                }
                if (key != 7) {
                    if (key != 45) {
                        if (key != 66) {
                            if (key != 68) {
                                if (key != 75) {
                                    if (key != 96) {
                                        if (key != 112) {
                                            if (key != 91) {
                                                if (key != 92) {
                                                    switch (key) {
                                                        case 10:
                                                            // -2147483648 is Integer.MIN_VALUE. Some options use
                                                            // it as the "not available" default and others use
                                                            // -1, so a real -1 from those options stays
                                                            // distinguishable from a missing value.
                                                            return mediaPlayer.getLongOption(69, -2147483648L);
                                                        case 11:
                                                            return mediaPlayer.getLongOption(70, -2147483648L);
                                                        case 12:
                                                            return mediaPlayer.getLongOption(75, -2147483648L);
                                                        case 13:
                                                            return mediaPlayer.getLongOption(76, -2147483648L);
                                                        case 14:
                                                            return mediaPlayer.getLongOption(77, -2147483648L);
                                                        case 15:
                                                            return mediaPlayer.getLongOption(78, -2147483648L);
                                                        case 16:
                                                            return mediaPlayer.getLongOption(156, -2147483648L);
                                                        case 17:
                                                            return mediaPlayer.getLongOption(155, -2147483648L);
                                                        case 18:
                                                            return mediaPlayer.getLongOption(163, -2147483648L);
                                                        case 19:
                                                            return mediaPlayer.getLongOption(162, -2147483648L);
                                                        default:
                                                            switch (key) {
                                                                case 38:
                                                                    return mediaPlayer.getLongOption(307, -2147483648L);
                                                                case 39:
                                                                    return mediaPlayer.getLongOption(308, -2147483648L);
                                                                case 40:
                                                                    return engine.loadStartTime;
                                                                case 41:
                                                                    return engine.endTime2;
                                                                default:
                                                                    switch (key) {
                                                                        case 51:
                                                                            return mediaPlayer.getLongOption(267, -2147483648L);
                                                                        case 52:
                                                                            return mediaPlayer.getLongOption(268, -2147483648L);
                                                                        case 53:
                                                                            return mediaPlayer.getLongOption(269, -2147483648L);
                                                                        case 54:
                                                                            return mediaPlayer.getLongOption(606, -1L);
                                                                        default:
                                                                            switch (key) {
                                                                                case 56:
                                                                                    return mediaPlayer.getLongOption(45, -1L);
                                                                                case 57:
                                                                                    return mediaPlayer.getLongOption(607, -1L);
                                                                                case 58:
                                                                                    return mediaPlayer.getLongOption(608, -1L);
                                                                                default:
                                                                                    switch (key) {
                                                                                        case 70:
                                                                                            return mediaPlayer.getLongOption(636, -1L);
                                                                                        case 71:
                                                                                            return mediaPlayer.getLongOption(637, -1L);
                                                                                        case 72:
                                                                                            return mediaPlayer.getLongOption(638, -1L);
                                                                                        case 73:
                                                                                            return mediaPlayer.getLongOption(639, -1L);
                                                                                        default:
                                                                                            switch (key) {
                                                                                                case 104:
                                                                                                    return mediaPlayer.getLongOption(73, -1L);
                                                                                                case 105:
                                                                                                    // Key 105 reads option 72, the same option key 68
                                                                                                    // reads, so both keys always report the same value.
                                                                                                    return mediaPlayer.getLongOption(72, -1L);
                                                                                                case 106:
                                                                                                    // These three options fall back to the engine's
                                                                                                    // cacheSize2 instead of a sentinel, so a player that
                                                                                                    // lacks them still reports that size.
                                                                                                    return mediaPlayer.getLongOption(579, engine.cacheSize2);
                                                                                                case 107:
                                                                                                    return mediaPlayer.getLongOption(577, engine.cacheSize2);
                                                                                                case 108:
                                                                                                    return mediaPlayer.getLongOption(578, engine.cacheSize2);
                                                                                                default:
                                                                                                    switch (key) {
                                                                                                        case 115:
                                                                                                            return mediaPlayer.getLongOption(583, -2147483648L);
                                                                                                        case 116:
                                                                                                            return mediaPlayer.getLongOption(588, -2147483648L);
                                                                                                        case 117:
                                                                                                            return mediaPlayer.getLongOption(584, -2147483648L);
                                                                                                        case 118:
                                                                                                            return mediaPlayer.getLongOption(589, -2147483648L);
                                                                                                        case 119:
                                                                                                            return mediaPlayer.getLongOption(585, -2147483648L);
                                                                                                        case 120:
                                                                                                            return mediaPlayer.getLongOption(590, -2147483648L);
                                                                                                        default:
                                                                                                            // Unknown keys report 0, the same as a collected
                                                                                                            // engine or a missing player. Callers cannot tell
                                                                                                            // these cases apart.
                                                                                                            return 0L;
                                                                                                    }
                                                                                            }
                                                                                    }
                                                                            }
                                                                    }
                                                            }
                                                    }
                                                }
                                                // Key 92 gives bytesTotal, key 91 gives durationMs
                                                // below, and key 112 gives bufferedMs further down.
                                                return engine.bytesTotal;
                                            }
                                            return engine.durationMs;
                                        }
                                        return engine.bufferedMs;
                                    }
                                    return mediaPlayer.getLongOption(526, -1L);
                                }
                                return mediaPlayer.getLongOption(171, -1L);
                            }
                            return mediaPlayer.getLongOption(72, -1L);
                        }
                        return mediaPlayer.getLongOption(517, -1L);
                    }
                    return mediaPlayer.getLongOption(152, -1L);
                }
                return mediaPlayer.getLongOption(68, -2147483648L);
            }
            // Key 95 is answered before the player check, so it is -1 even when mediaPlayer is
            // null.
            return -1L;
        }

        @Override // app.player.stats.ReportMarker
        public void onEventInfo(int event, Map args) {
            VideoPlayer engine = this.engineRef.get();
            switch (event) {
                default:
                    return;
            }
        }

        @Override // app.player.stats.ReportMarker
        public String getEngineSummary() {
            VideoPlayer engine = this.engineRef.get();
            if (engine != null && engine.audioDelay != 0) {
                PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
                String tmpId = engine.traceId;
                if (!TextUtils.isEmpty(tmpId)) {
                    controller.lock.lock();
                    controller.lock.unlock();
                }
                return null;
            }
            int delay = engine != null ? engine.audioDelay : 0;
            String engineInfo = "videoEngine is:" + engine + ", dataloader enable:" + delay;
            return null;
        }
    }

    /**
     * Forwards buffering percentages from the player to the engine, which it holds only weakly.
     */
    public static class BufferProgressListener implements MediaPlayer2.BufferingUpdateListener {
        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override // media.player.core.MediaPlayer2.BufferingUpdateListener
        public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
            // The reference is weak, so a pending buffering callback does not keep the engine
            // alive. Updates that arrive after the engine is collected are dropped.
            VideoPlayer engine = this.ownerRef.get();
            if (engine != null) {
                // With autoPlay set, every update is treated as fully buffered, whatever
                // percentage the player sent.
                if (engine.autoPlay) {
                    percent = 100;
                }
                // The stored value and the status report are updated before the main-thread post,
                // so they happen even when posting is not possible.
                engine.hdrMode = percent;
                engine.reportStatus(2, percent);
                if (engine.eventDispatcher.canPostToMainThread()) {
                    engine.eventDispatcher.postMessage(403, percent, 0, null);
                } else {
                    EngineCallback tag = engine.listener;
                }
            }
        }
    }

    /**
     * Releases a player and its data loader, in that order, off the caller's path. The task keeps
     * its own references, so it still works after the engine has dropped its own.
     */
    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 mediaPlayer, AbrController mediaDataLoader) {
            this.player = mediaPlayer;
            this.dataLoader = mediaDataLoader;
        }

        @Override // java.lang.Runnable
        public void run() {
            // With no player, the data loader is not released either. Both are released only
            // through a non-null player.
            if (this.player != null) {
                try {
                    this.player.release();
                    // Clearing the reference makes a second run a no-op for the player.
                    this.player = null;
                    if (this.dataLoader != null) {
                        // This is reached only if player.release() returned normally. If it
                        // throws, the player reference stays set and the data loader is not
                        // released, so running the task again retries both.
                        this.dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    // The exception is converted and discarded, so run() never throws into
                    // whatever thread executes it.
                    e.toString();
                }
            }
        }
    }

    public static class EventListenerStub implements Log2.EnvironmentListener {
        public EventListenerStub() {
        }
    }

    /**
     * Deletes cache files from the directory UrlUtils reports for the context. It returns silently
     * when the context, the path or the directory is missing, or the directory is empty.
     */
    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context ctx) {
            this.context = ctx;
        }

        @Override // java.lang.Runnable
        public void run() {
            File[] files;
            if (this.context == null) {
                return;
            }
            String cachePath = UrlUtils.getCacheDir(this.context);
            if (cachePath == null) {
                return;
            }
            File dir = new File(cachePath);
            if (dir.exists() && dir.isDirectory() && (files = dir.listFiles()) != null && files.length != 0) {
                for (File file : files) {
                    // Only regular files named with 1 to 15 digits followed by ".cach" are
                    // deleted. "123456.cach" goes, while "abc.cach", "123.cache" and a 16-digit
                    // name stay. Subdirectories are not entered.
                    if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                        // The result of delete() is ignored, so a file that cannot be removed
                        // stays until a later run.
                        file.delete();
                    }
                }
            }
        }
    }
}
