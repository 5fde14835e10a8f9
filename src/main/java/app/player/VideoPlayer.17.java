package app.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import media.abr.AbrConfig;
import media.abr.AbrController;
import media.abr.PlayerHelper;
import app.common.base.data.model.DataModel;
import app.util.CommonUtils;
import media.player.core.MediaPlayer2;
import app.video.player.fetch.Fetcher;
import app.video.player.fetch.FetcherRegistry;
import app.events2.Listener;
import app.events2.ListenerRegistry;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.video.player.model.PlayerDataSource;
import app.video.player.report.StatsReporter;
import video.sr.strategy.SRController;
import video.sr.strategy.SRStrategyConfig;
import app.video.player.stats.EventLogger;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.video.render.FrameCallback;
import app.video.render.Log2;
import app.video.render.PlayerManager;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.ss.texturerender.VideoSurface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class VideoPlayer {

    public static Log2.EnvironmentListener environmentListener = null;
    public int playState;
    public DataModel dataModel;
    public Surface surface;
    public String sourceId;
    public SurfaceHolder surfaceHolder;
    public MediaInfo mediaInfo;
    public String sessionTag;
    public int bufferState2;
    public MediaPlayer2 mediaPlayer;
    public String videoId;
    public PlayerDataSource dataSource;
    public boolean checkResolution;
    public PlayerManager effectManager;
    public VideoSurface videoSurface;
    public boolean renderAttached;
    public int renderMode;
    public Listener fetcher;
    public Boolean enableHardware;
    public int pendingSeek;
    public String engineTag;
    public boolean autoStart;
    public int surfaceType;
    public int scaleMode;
    public int renderRotation;
    public int sourceType;
    public int reportMode;
    public boolean isPrepared2;
    public boolean isLooping;
    public int bufferingState;
    public int renderState;
    public int duration;
    public int featureFlags;
    public int codecType;
    public boolean autoPlay;
    public int bitrate4;
    public LinkedList<Pair<Surface, Integer>> pendingSurfaces;
    public PlayerListener playerListener;
    public boolean isPrepared;
    public boolean isPaused;
    public int videoWidth2;
    public boolean released;
    public boolean isReady;
    public int cacheMode;
    public int loadState;
    public int asyncMode;
    public boolean isRendering;
    public String renderErrorInfo;
    public SRController abrConfig;
    public Queue<Bundle> messageQueue;
    public int reportEnabled;
    public int maxBitrate2;
    public int syncMode;
    public int directSurfaceMode;
    public long surfaceClearTime;
    public int surfaceErrorState;
    public int outputQueueSize;
    public HashMap<Integer, Integer> extraParams;
    public boolean preloadFlag;
    public boolean hasTexture;
    public int audioTrackIndex;
    public int videoTrackIndex;
    public int subtitleTrackIndex;
    public String fileUrl;
    public String backupUrl;
    public String sourceUrl;
    public String fileKey;
    public boolean queryDirectly;
    public long handle;
    public int logLevel;
    public Context appContext;
    public Boolean enableCache;
    public int scaleType;
    public EventLogger eventLogger;
    public MessageDispatcher eventDispatcher;

    public static class EnvironmentListenerStub implements Log2.EnvironmentListener {
        public EnvironmentListenerStub() {
        }
    }

    public final void configureAbrModule(AbrController abrController, MediaInfo mediaInfo) {
        HashMap<Integer, String> hashMap;
        List<MediaInfo2> sources = mediaInfo.getSources();
        // Without sources, nothing at all is passed to the ABR module.
        if (sources == null || sources.size() == 0) {
            return;
        }
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList<Object> arrayList2 = new ArrayList<>();
        // Null entries are skipped. Type 0 entries go to the first list and all others to the
        // second, but only when string value 15 is non-empty.
        for (MediaInfo2 mediaInfo2 : sources) {
            if (mediaInfo2 != null) {
                if (mediaInfo2.mediaType == 0) {
                    PlayerHelper playerHelper = new PlayerHelper();
                    String stringValue = mediaInfo2.getStringValue(15);
                    mediaInfo2.getIntValue(3);
                    int intValue = mediaInfo2.getIntValue(1);
                    mediaInfo2.getIntValue(2);
                    if (!TextUtils.isEmpty(stringValue)) {
                        arrayList.add(playerHelper);
                    }
                    // abrConfig must be non-null whenever a type 0 entry is present.
                    SRStrategyConfig sRStrategyConfig = this.abrConfig.config;
                    Integer num = sRStrategyConfig.maxWidth;
                    Integer num2 = sRStrategyConfig.maxHeight;
                    if (num != null && num2 != null && intValue <= num.intValue()) {
                        num2.intValue();
                    }
                    Resolution resolution = mediaInfo2.format;
                    if (resolution != null) {
                        resolution.getIndex();
                    }
                    String stringValue2 = mediaInfo2.getStringValue(32);
                    if (stringValue2 != null) {
                        try {
                            Integer.parseInt(stringValue2);
                        } catch (NumberFormatException unused) {
                        }
                    }
                } else {
                    AbrConfig abrConfig2 = new AbrConfig();
                    String stringValue3 = mediaInfo2.getStringValue(15);
                    mediaInfo2.getIntValue(3);
                    if (!TextUtils.isEmpty(stringValue3)) {
                        arrayList2.add(abrConfig2);
                    }
                }
            }
        }
        ((DefaultABRModule) abrController).OooOO0o(arrayList, arrayList2);
        // Each track index is paired with one URL: audio with fileUrl, video with backupUrl and
        // subtitle with sourceUrl. A source is built when either part is present, with the URL
        // under key 32.
        Resolution valueOf = Resolution.valueOf(this.audioTrackIndex);
        if (valueOf != null || !TextUtils.isEmpty(this.fileUrl)) {
            if (!TextUtils.isEmpty(this.fileUrl)) {
                hashMap = new HashMap<>();
                hashMap.put(32, this.fileUrl);
            } else {
                hashMap = null;
            }
            MediaInfo2 buildSource = mediaInfo.buildSource(valueOf, hashMap, true);
            if (buildSource != null) {
                ((DefaultABRModule) abrController).OooO0oO(2, buildSource.getIntValue(3));
            }
        }
        Resolution valueOf2 = Resolution.valueOf(this.videoTrackIndex);
        if (valueOf2 != null || !TextUtils.isEmpty(this.backupUrl)) {
            HashMap<Integer, String> backupParams = null;
            if (!TextUtils.isEmpty(this.backupUrl)) {
                backupParams = new HashMap<>();
                backupParams.put(32, this.backupUrl);
            }
            MediaInfo2 buildSource2 = mediaInfo.buildSource(valueOf2, backupParams, true);
            if (buildSource2 != null) {
                ((DefaultABRModule) abrController).OooO0oO(12, buildSource2.getIntValue(3));
            }
        }
        Resolution valueOf3 = Resolution.valueOf(this.subtitleTrackIndex);
        if (valueOf3 != null || !TextUtils.isEmpty(this.sourceUrl)) {
            HashMap<Integer, String> sourceParams = null;
            if (!TextUtils.isEmpty(this.sourceUrl)) {
                sourceParams = new HashMap<>();
                sourceParams.put(32, this.sourceUrl);
            }
            MediaInfo2 buildSource3 = mediaInfo.buildSource(valueOf3, sourceParams, true);
            if (buildSource3 != null) {
                ((DefaultABRModule) abrController).OooO0oO(13, buildSource3.getIntValue(3));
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
                applySurfaceMode(surface, 1);
                return;
            }
            StringBuilder sb2 = CommonUtils.newBuilderWithText("set surface to player = ");
            Surface videoSurface = this.videoSurface;
            if (videoSurface == null) {
                videoSurface = surface;
            }
            sb2.append(videoSurface).toString();
            VideoSurface videoSurface2 = this.videoSurface;
            // The render surface, when present, replaces the caller's surface. The caller's
            // surface then reaches the frame callback only when an effect manager also exists.
            applySurfaceMode(videoSurface2 == null ? surface : videoSurface2, 0);
            VideoSurface videoSurface3 = this.videoSurface;
            if (videoSurface3 != null && this.effectManager != null) {
                FrameCallback frameCallback = videoSurface3.OooO0oO;
                if (frameCallback != null) {
                    frameCallback.updateSurface(surface);
                }
                // eventLogger must be a VideoEventLogger here, or the cast throws
                // ClassCastException.
                PlaybackStats playbackStats = ((VideoEventLogger) this.eventLogger).currentEvent;
                if (playbackStats != null) {
                    playbackStats.surfaceUpdated = 1;
                }
            }
        }
    }

    public void handleCacheEvent(int event, long position) {
        StatsReporter reporter = StatsReporter.Holder.INSTANCE;
        PlayerDataSource dataSource = this.dataSource;
        // A data source with a positive size and a non-empty key takes precedence, and the
        // cacheMode path runs only when that check fails.
        if (dataSource != null && dataSource.size > 0 && !TextUtils.isEmpty(dataSource.key)) {
            if (event == 1) {
                String key = this.dataSource.key;
                synchronized (reporter) {
                }
            } else {
                String key = this.dataSource.key;
                synchronized (reporter) {
                }
            }
        } else if (cacheMode > 0) {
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
            if (reportEnabled != 0 && reportMode != 1) {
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
                    ? !this.eventDispatcher.sendSyncMessage(54, this.handle, 0, 0, surface, null, true)
                    : !this.eventDispatcher.sendMessageAndWait(54, this.handle, 0, 0, surface);
            // Only a failed hand-off of a non-null surface is flagged. A failed clear leaves
            // surfaceErrorState unchanged.
            if (failed && surface != null) {
                surfaceErrorState = 1;
            }
        } else {
            setSurfaceInternal(surface);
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
        videoSurface.OooO0oO(26, mode == 0 ? 0 : mode != 1 ? mode != 2 ? 0 : 2 : 1);
    }

    public void setDataSource(String filePath) {
        // Off the engine thread, the path is sent as message 14 without waiting, so it is applied
        // later on that thread.
        if (this.eventDispatcher.isNotOnEngineThread(false)) {
            this.eventDispatcher.sendMessage(14, 0, 0, filePath);
            return;
        }
        setDataSourceInternal(filePath);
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
        boolean z2 = this.renderAttached;
        this.checkResolution = z2;
        this.messageQueue.isEmpty();
        if (this.effectManager.isFeatureEnabled(0) && (this.renderAttached || this.checkResolution)) {
            this.checkResolution = true;
            z2 = true;
        }
        VideoSurface videoSurface = createVideoSurface(z2);
        // If no surface can be created, loadState is set to 0 and the manager's error info is kept
        // for reporting.
        if (videoSurface == null) {
            this.loadState = 0;
            this.renderErrorInfo = this.effectManager.errorInfo;
            return;
        }
        FrameCallback frameCallback = videoSurface.OooO0oO;
        if (frameCallback != null) {
            frameCallback.ignoreSRResolutionCheck(false);
        }
        videoSurface.OooO0oo = new VideoSurface.a() {
            public int value;
        };
        PlayerErrorListener playerErrorListener = new PlayerErrorListener(this);
        if (videoSurface.OooOO0O == null) {
            videoSurface.OooOO0O = new ArrayList<>();
        }
        // The error listener is added only if the list does not already contain it, and the list
        // is created on first use.
        if (!videoSurface.OooOO0O.contains(playerErrorListener)) {
            videoSurface.OooOO0O.add(playerErrorListener);
        }
        videoSurface.OooO0oO(34, this.bufferState2);
        VideoSurface.c stateCallback = new VideoSurface.c() {
        };
        videoSurface.OooOO0.OooO0oo = stateCallback;
        videoSurface.OooO0oO(3, 1);
        videoSurface.OooO0oO(2, this.renderMode == 2 ? 1 : 0);
        // Queued bundles are replayed into the new surface before it is stored in
        // this.videoSurface, so they are applied ahead of the default options.
        while (!this.messageQueue.isEmpty()) {
            videoSurface.OooO0o(this.messageQueue.poll());
        }
        String message = "get a surface = " + videoSurface;
        this.videoSurface = videoSurface;
        // isPlaybackReady requires this.videoSurface to be non-null, so this check and
        // applyDefaultOptions must run after the assignment above.
        if (isPlaybackReady()) {
            videoSurface.OooO0oO(33, 1);
        }
        applyDefaultOptions();
    }

    public void play() {
        StringBuilder sb = new StringBuilder("play:");
        sb.append(this);
        sb.toString();
        // Play requests are ignored in state 5.
        if (this.playState == 5) {
            return;
        }
        if (this.eventDispatcher.isNotOnEngineThread(false)) {
            this.eventDispatcher.sendEmptyMessage(1);
        } else {
            playInternal();
        }
    }

    // Walks a long message in chunks of 3900 characters.
    public void logLongMessage(String message) {
        if (this.logLevel != 1) {
            return;
        }
        if (message != null) {
            int length = message.length();
            int i = 3900;
            if (length > 3900) {
                int length2 = message.length();
                int i2 = 0;
                // An 8000-character message yields the ranges 0 to 3900, 3900 to 7800 and 7800 to
                // 8000. Messages of 3900 characters or fewer are not split.
                while (i < length2) {
                    message.substring(i2, i);
                    i2 += 3900;
                    i = Math.min(i + 3900, length2);
                }
                message.substring(i2, i);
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
        int i2 = this.scaleType;
        params.put(1, (i2 == 2 || i2 == 5) ? 0 : 1);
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
            ListenerRegistry.removeListener(this.fetcher);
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
        videoSurface.OooO0oO(29, 0);
        this.videoSurface.OooO0oO(31, 0);
        this.videoSurface.OooO0oO(30, 0);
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
            playbackPosition = queryPosition();
        }
        return playbackPosition;
    }
}
