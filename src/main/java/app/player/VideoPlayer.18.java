package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import com.bytedance.android.pimeta.player.PiMetaPlayer$a;
import com.ss.texturerender.VideoSurface;
import com.ss.ttvideoengine.MelveRenWorkListener;
import app.util.CommonUtils;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import j.t.g.h0.dispatch.ListenerWrapper;
import app.video.player.metrics.StatsCollector;
import video.sr.strategy.SRController;
import app.player.stats.BufferState;
import app.player.stats.CacheState;
import app.player.stats.EventMarker;
import app.player.stats.EventStats;
import app.player.stats.PlaybackStats;
import app.player.stats.RetryTracker;
import app.player.stats.SizeChangeTracker;
import app.player.stats.VideoEventLogger;
import j.t.g.stats.StatsTracker;
import app.video.player.util.UrlUtils;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoPlayer {
    public static boolean latencyReported = false;
    public Runnable pendingTask;
    public Handler handler;
    public Tag listener;
    public Surface surface;
    public String sourceUrl;
    public String backupUrl;
    public MediaPlayer2 mediaPlayer;
    public StatsCollector statsCollector;
    public boolean checkResolution;
    public VideoSurface videoSurface;
    public AbrController abrAdapter;
    public int pendingSeek;
    public int targetFps = 30;
    public Set<Integer> errorCodes = new HashSet<>();
    public int retryDelayMs = 500;
    public int errorCode = -1;
    public int bitDepth;
    public String config;
    public boolean paused;
    public boolean prepared;
    public boolean loopStatus;
    public boolean sessionActive;
    public boolean needBuffering;
    public int rotation;
    public int videoWidth;
    public int videoHeight;
    public int audioTrack;
    public int bitrateIndex3;
    public int playerGeneration;
    public int bitrateIndex;
    public int bufferingMode;
    public int bufferLevel;
    public int bashEnabled;
    public int abrMode;
    public int retryInterval;
    public int audioDelay;
    public int abrState;
    public int codecMaxInputSize;
    public int seekCount;
    public int idleCount;
    public int recoverCount;
    public int loadStep;
    public int hardwareAccel;
    public float brightness;
    public float playbackRate;
    public float readyRatio;
    public int currentVw;
    public boolean hasNearReadyMetric;
    public int syncPolicy;
    public int syncSource;
    public int bufferHigh;
    public boolean isPrepared2;
    public int bufferingState;
    public int duration;
    public int bufferLow;
    public int errorCode2;
    public long startTimeMs;
    public long endTime;
    public long bytesTotal;
    public boolean isPrepared;
    public boolean prepared2;
    public boolean hasFirstFrameShown;
    public boolean isBuffering;
    public boolean audioRenderStarted;
    public boolean isCompleted;
    public boolean dynamicEnabled;
    public boolean isErrorHandled;
    public boolean isStarted;
    public boolean isPlayWhenReady;
    public boolean released;
    public long bufferStartTime;
    public int bufferLevel3;
    public boolean isFrozen;
    public int renderNotifyMode;
    public boolean hardwareAccelerated;
    public boolean isRendering;
    public int srOpenState;
    public SRController abrConfig;
    public boolean isAttached;
    public int seekRetryCount;
    public String encryptedSource;
    public long durationMs;
    public boolean forceRefresh;
    public long bufferedMs;
    public long lastBitrate2;
    public int audioTrack2;
    public ListenerWrapper listenerWrapper;
    public boolean abrActive;
    public int timeoutCount;
    public boolean firstFrame;
    public boolean timeReportDisabled;
    public String codecName2;
    public int switchCount;
    public Context appContext;
    public HashMap<String, String> requestHeaders;
    public EventMarker eventMarker;
    public MessageDispatcher messageDispatcher;

    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context context) {
            this.context = context;
        }

        // Deletes leftover numeric ".cach" files from the cache directory
        @Override
        public void run() {
            Context context = this.context;
            if (context != null) {
                String cachePath = UrlUtils.getCacheDir(context);
                if (cachePath != null) {
                    File cacheDir = new File(cachePath);
                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        File[] files = cacheDir.listFiles();
                        // A null listFiles() result, for example from an I/O error, or an empty
                        // directory leaves nothing to do.
                        if (files != null && files.length != 0) {
                            File[] entries = files;
                            int count = files.length;

                            for (int i = 0; i < count; ++i) {
                                File file = entries[i];
                                // The name must be 1 to 15 digits followed by ".cach". "123.cach"
                                // is deleted, while "abc.cach" and a 16-digit name are kept.
                                // Directories are never deleted.
                                if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public class UrlHolder {
        public String url;
        public String backupUrl;
        public boolean useBackup;

        public UrlHolder() {
        }

        public String getUrl() {
            return this.useBackup ? this.backupUrl : this.url;
        }

        /**
         * Setting a new primary URL clears useBackup, so getUrl returns the new URL until
         * useBackup is set again.
         */
        public void setUrl(String url) {
            this.url = url;
            this.useBackup = false;
        }
    }

    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 player, AbrController dataLoader) {
            this.player = player;
            this.dataLoader = dataLoader;
        }

        @Override
        public void run() {
            // The data loader is released only if player.release() did not throw. Any exception is
            // swallowed, and the fields are nulled so a second run does nothing.
            if (this.player != null) {
                try {
                    this.player.release();
                    this.player = null;
                    if (this.dataLoader != null) {
                        this.dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }

        }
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
            if (videoSurface != null && videoSurface.OooO0oO != null) {
                videoSurface.OooO0oO.pause(false, true);
            }

            // The player is reset only after the surface, SR and renderer pause steps above, and
            // before resetPlayerState().
            mp.reset();
            this.resetPlayerState();
        }

        SRController srConfig = this.abrConfig;
        srConfig.config.maxFps = null;
        srConfig.config.currentVideoFormatType = null;
        srConfig.config.currentDuration = null;
        srConfig.config.currentWidth = null;
        srConfig.config.currentHeight = null;
        srConfig.config.currentFps = null;
        srConfig.config.hdr = null;
        srConfig.configValid = false;
        // The single false value is reused to clear several unrelated flags below.
        boolean powerChecked = false;
        srConfig.powerChecked = powerChecked;
        srConfig.errorCode = 0;
        srConfig.state = -1;
        srConfig.maxCount = -1;
        // currentCount is set to a fresh random value on each reset rather than zeroed.
        srConfig.currentCount = CommonUtils.randomInt(100);
        Resolution res = Resolution.Standard;
        srConfig.savedLevel = srConfig.level = res;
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
        PlaybackStats currentEventStats = eventLogger.eventBase;
        // The old stats' playerState is carried over into the replacement PlaybackStats, so it
        // survives a reset while every other stats field starts fresh.
        int pauseTime = currentEventStats.playerState;
        MelveRenWorkListener networkListener = PlaybackStats.networkListener;
        if (networkListener != null) {
            // The discarded stats' weak observer is removed from the shared network listener under
            // that listener's lock. Without this, the old instance would keep receiving network
            // callbacks after reset.
            WeakReference<NetworkObserver> listenerRef = currentEventStats.weakListener;
            if (listenerRef != null) {
                networkListener.OooO0OO.lock();
                networkListener.OooO0Oo.remove(listenerRef);
                networkListener.OooO0OO.unlock();
            }
        }

        PlaybackStats newEventStats = new PlaybackStats(eventLogger.player, eventLogger.reportEnabled, eventLogger.appContext);
        eventLogger.eventBase = newEventStats;
        newEventStats.playerState = pauseTime;

        eventLogger.retryTracker = new RetryTracker(newEventStats);
        eventLogger.timeStats.stats = eventLogger.eventBase;
        eventLogger.dataStats.stats = eventLogger.eventBase;
        eventLogger.netStats.stats = eventLogger.eventBase;
        eventLogger.pendingQueue.stats = eventLogger.eventBase;
        eventLogger.stateMachine.stats = eventLogger.eventBase;
        eventLogger.options = eventLogger.new Options();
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
        player.getState();
        // latencyReported is static, so startup latency is sent at most once per process across
        // all players. The flag is set only after a 1003 timestamp exists, so an early call with
        // no timestamp allows a later retry. The latency is cast to int before being stored.
        if (!latencyReported && player.getState() == 1) {
            PlayerController controller = PlayerController.InstanceHolder.TraceLogger;
            long timestamp = controller.getTimestamp(1003);
            if (timestamp != -1L) {
                long latency = player.getLongStat(500, timestamp);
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
                            PlaybackStats stats = timeStats.stats;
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

                                info.playerLatency = ((StatsProviderImpl) timeStats.stats.player).getLongInfo(56);
                                HashMap<String, Long> latencies = (HashMap) CoroutineUtils.toMap(
                                        ((StatsProviderImpl) timeStats.stats.player).getStringInfo(55));
                                if (latencies.get("fvl") != null) {
                                    info.firstVideoLatency = (Long) latencies.get("fvl");
                                }

                                if (latencies.get("fal") != null) {
                                    info.firstAudioLatency = (Long) latencies.get("fal");
                                }

                                if (latencies.get("dvl") != null) {
                                    info.decodeVideoLatency = (Long) latencies.get("dvl");
                                }

                                if (latencies.get("dal") != null) {
                                    info.decodeAudioLatency = (Long) latencies.get("dal");
                                }

                                if (latencies.get("bvl") != null) {
                                    info.bufferVideoLatency = (Long) latencies.get("bvl");
                                }

                                if (latencies.get("bal") != null) {
                                    info.bufferAudioLatency = (Long) latencies.get("bal");
                                }

                                timeStats.stats.networkTypeSnapshot = PlaybackStats.getNetworkType();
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
                ((PiMetaPlayer$a) this.listener).OooO0O0(this, this.duration);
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

                    Map params2 = CommonUtils.pairMap("pts", "-1", "type", "non");
                    params2.put("diff", Long.toString(diff));
                    CommonUtils.addJsonToList(params2, eventLogger.fetchLogs);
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
            surface.OooO0oO(1, state);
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
                ((PiMetaPlayer$a) this.listener).OooO0OO(this, this.bufferingState);
            }
        }

    }
}
