package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.bytedance.vcloud.abrmodule.IPlayStateSupplier;
import com.ss.texturerender.VideoSurface;
import com.ss.ttvideoengine.MelveRenWorkListener;

import media.abr.AbrController;
import media.abr.AbrSettings;
import media.player.core.MediaPlayer2;
import app.media.info.MediaInfo;
import app.player.info.VideoModel;
import j.t.g.network.NetworkUtils;
import app.player.report.EventReporter;
import app.player.source.ControlHelper;
import app.player.stats.EventMarker;
import app.player.stats.EventStats;
import app.player.stats.VideoEventLogger;
import app.player.url.UrlHelper;
import app.player.url.UrlUtils;
import player.renderer.RendererCallbackHolder;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoPlayer {
    private static final int PLAY_STATE_STOPPED = 0;
    private static final int PLAY_STATE_PLAYING = 1;

    public boolean isPrepared2;
    public Context appContext;
    public EventMarker playerConfig;
    public Set<Integer> errorCodes = new HashSet<>();
    public Handler handler;

    public boolean paused;
    public int playState;
    public MediaPlayer2 mediaPlayer;
    public RendererCallbackHolder fetchTask;
    public ModelCache trackManager;
    public Handler playHandler;
    public boolean bufferPaused;

    public boolean hasFirstFrameShown;
    public String userAgent;
    public int apiVersion;
    public String fallbackUrl2;

    public String encryptedSource;
    public boolean encryptEnabled;
    public boolean checkHijack;

    public String licenseUrl;
    public int maxQueueSize;

    public String customUrl;
    public int abrPolicy;
    public int abrLevel;
    public boolean abrActive;
    public int abrEnabledMode;
    public int abrBufferMs;
    public float abrSensitivity;
    public float abrWeight;
    public float abrRatio;
    public float abrBias;
    public int abrCount;
    public int abrMinLevel;
    public int abrMaxLevel;

    public int cacheDuration;
    public int activeCount;

    public String hostOverride;
    public boolean isFrozen;

    public String cdnHost;
    public int p2pMode;
    public int audioDelay;

    public String videoId;
    public String codecName2;
    public String customState;
    public String cacheKey;
    public boolean cacheEnabled2;
    public int cacheLevel;

    public Runnable pendingTask;
    public String audioUrl;

    public int openReason;
    public float playbackRate;

    public String playUrl;
    public int accumulatedTime;
    public MediaInfo mediaInfo;
    public boolean bashEnabled;
    public boolean dynamicEnabled;

    public int videoWidth2;
    public Surface surface;
    public SurfaceHolder surfaceHolder;
    public VideoSurface videoSurface;
    public Map<Resolution, Integer> callbackIndexMap;
    public Resolution currentResolution;

    public int denoiseLevel;
    public long playPositionMs;
    public int playAttempts;
    public int audioBitrate;
    public int colorRange;

    public int audioTrack;
    public int bitrateIndex2;
    public int bitrateIndex;
    public int codecType;
    public int errorCode;

    public String backupUrl;
    public int errorCode2;
    public String errorUrl;
    public String proxyUrl;
    public String codecName;
    public Boolean enableHardware;
    public int videoWidth;
    public ControlHelper controlHelper;
    public ArrayList<String> hostWhitelist;
    public String sourceUrl;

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
                        if (this.mediaPlayer != null && this.mediaPlayer.getState() == 5) {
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
                mediaPlayer.setVideoSurface(null);
            }
            // The player is released and dropped only if its state is 0 after reset. In any other
            // state it is kept.
            if (mediaPlayer != null && mediaPlayer.getState() == 0) {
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
        // Encryption, when enabled, is applied before normalization.
        this.playUrl = UrlHelper.normalize(this.encryptEnabled ? UrlUtils.encrypt(url) : url);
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
                                    VideoModel model = entry.model;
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
                if (cacheEntry != null && (!cacheEntry.expired || (!connected && PlayerSettings.InstanceHolder.INSTANCE.isOfflineCacheEnabled() && this.audioDelay > 0))) {
                    VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
                    EventStats eventStats = logger.currentEvent;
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
                            playHandler.post(new ConstructorTag(this));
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
            EventStats eventStats = ((VideoEventLogger) this.playerConfig).currentEvent;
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

    public final String resolveUrl(String currentPlayUrl, HashMap requestHeaderMap) {
        String result = currentPlayUrl;
        boolean replaceHost = true;

        if (bashEnabled && !TextUtils.isEmpty(result) && !result.startsWith("mem://bash")) {
            logMessage("sam is support bash:" + canPlayMedia(mediaInfo));
            if (canPlayMedia(mediaInfo)) {
                int segmentFormat = 2;
                if (mediaInfo.supportsFormat(MediaInfo.StreamFormat.DASH))  segmentFormat = 1;
                // The regex turns each backslash-slash pair in the stream description into a plain
                // slash, so "a\/b" becomes "a/b". Segment format is 1 when DASH is supported and 2
                // otherwise.
                result = String.format("mem://bash/url_index:%d/check_hijack:%d/segment_format:%d/%s", callbackIndexMap.get(currentResolution),  checkHijack ? 1 : 0, segmentFormat, mediaInfo.getStringOption(8).replaceAll("\\\\/", "/"));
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
                ((DefaultABRModule) abrModule).OooO00o(new AbrStateSupplier(this));
                ((DefaultABRModule) abrModule).OooO0Oo(34, abrMinLevel);
                ((DefaultABRModule) abrModule).OooO0Oo(35, abrMaxLevel);
                ((DefaultABRModule) abrModule).OooO0Oo(6, abrPolicy);
                ((DefaultABRModule) abrModule).OooO0Oo(7, abrCount);
                ((DefaultABRModule) abrModule).OooO0oO(26, playPositionMs);
                ((DefaultABRModule) abrModule).OooOO0O(25, 0f);
                ((DefaultABRModule) abrModule).OooOO0O(23, 0f);
                ((DefaultABRModule) abrModule).OooOO0O(24, 0f);
                ((DefaultABRModule) abrModule).OooOO0O(27, 0f);
                ((DefaultABRModule) abrModule).OooOO0O(28, 0f);
                ((DefaultABRModule) abrModule).OooO0Oo(21, MelveRenWorkListener.OooO00o().OooO00o);
                // Tracks are applied last, after all module options are set.
                applyTracks((DefaultABRModule) abrModule, mediaInfo);
            }
        }
        return abrModule;
    }
}
