package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import media.abr.AbrController;
import player.renderer.RendererCallbackHolder;
import player.renderer.StateCallback;
import media.player.core.MediaPlayer2;
import app.media.info.MediaInfo;
import app.media.info.SourceEntry;
import app.media.player.report.StatsReporter;
import app.player.stats.DataStats;
import app.player.stats.EventMarker;
import app.player.stats.VideoEventLogger;
import j.t.g.strategy.StrategyManager;
import app.media.player.util.BluetoothHelper;
import app.media.player.util.UrlUtils;
import app.media.render.FrameCallback;
import com.ss.texturerender.VideoSurface;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class VideoPlayer {
    public static int abrMode = 0;
    public RendererCallbackHolder rendererCallback;
    public String sourceUrl;
    public MediaInfo mediaInfo;
    public String backupUrl;
    public MediaPlayer2 mediaPlayer;
    public String videoId;
    public SourceEntry sourceInfo;
    public VideoSurface videoSurface;
    public AbrController abrAdapter;
    public int bitrateIndex;
    public int p2pMode;
    public int codecType;
    public int codecLevel;
    public int bufferLevel;
    public int bufferStartMs;
    public int audioBitrate;
    public int audioRequestCount;
    public int channelCount;
    public int cacheSize;
    public int analyzeDuration;
    public int audioTrack;
    public int loopCount;
    public int avgBitrate;
    public int lipSyncMs;
    public int cacheDuration;
    public int adaptStatus;
    public int audioChannels;
    public int frameRate;
    public int bufferHighMs;
    public int bufferLowMs;
    public int errorCode;
    public boolean isPrepared2;
    public boolean isPaused;
    public boolean autoRotate;
    public int bufferingState;
    public int videoTrack;
    public int retryCount;
    public LinkedList<Pair<Surface, Integer>> pendingSurfaces;
    public boolean isPrepared;
    public long resetTimeMs;
    public boolean timerPending;
    public boolean hasFirstFrameShown;
    public int seekTarget;
    public int playRate;
    public boolean disableFapi;
    public String tagValue;
    public String subTag;
    public boolean hasAudio;
    public boolean isPlayWhenReady;
    public boolean hardwareAccelerated;
    public ArrayList<String> candidateUrls;
    public ArrayList<String> audioTracks;
    public String playerKey;
    public boolean isAttached;
    public int maxBufferMs;
    public int fapiVersion;
    public boolean forceDisableOes;
    public boolean hasTexture;
    public int mdlCacheClear;
    public int abrEnabledMode;
    public int audioSeekPos;
    public int pauseBuffer;
    public int noBufferUpdate;
    public int currentPosition;
    public int renderRotation;
    public int renderScale;
    public int bytevc1DecoderOpt;
    public int preDemux;
    public String traceId;
    public int aiBarrage;
    public int queryWindow;
    public int mediaCodecAsync;
    public boolean deinterlace;
    public int interlacedCheck;
    public long bufferedPositionMs;
    public Context appContext;
    public Map<Resolution, Integer> callbackIndexMap;
    public Map<Resolution, String> definitionUrls;
    public HashMap<String, String> headers;
    public EventMarker playerConfig;
    public BluetoothHelper bluetoothHelper;
    public MessageDispatcher eventDispatcher;
    public String engineId;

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
            this.mediaPlayer.setParam(100, this.playRate);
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
                this.videoSurface.OooO0oO(33, 1);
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
            this.videoSurface.OooO0oO(33, 1);
        }

        // When the dispatcher can post, the state change is delivered as message 414 with z as arg
        // 1/0. Otherwise the callback runs inline, and the holder is dropped so this path fires it
        // only once.
        if (this.eventDispatcher.canPostToMainThread()) {
            this.eventDispatcher.postMessage(414, z ? 1 : 0, 0, null);
        } else {
            RendererCallbackHolder rendererCallback = this.rendererCallback;
            if (rendererCallback != null) {
                StateCallback callback = rendererCallback.callback;
                if (callback != null) {
                    callback.onStateChanged(z);
                }
                this.rendererCallback = null;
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
                    StatsReporter reporter = StatsReporter.InstanceHolder.instance;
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
                videoSurface.OooO0oO(33, 0);
            }

            // Seek logging is skipped entirely while firstStart is set. With z set, only the error
            // code below is applied.
            if (!((VideoEventLogger) this.playerConfig).firstStart) {
                if (!z) {
                    long currentTimeMillis = System.currentTimeMillis();
                    VideoEventLogger videoEventLogger = (VideoEventLogger) this.playerConfig;
                    if (videoEventLogger.stateCode == 3) {
                        videoEventLogger.timeStats.markEvent("seek");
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
                    int i2 = ++videoEventLogger3.switchFailCount;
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
                    dataStats7.eventRecord.index = i2;

                    DataStats dataStats8 = videoEventLogger3.dataStats;
                    if (dataStats8.playStats != null) {
                        dataStats8.eventRecord.currentKey = dataStats8.playStats.currentKey;
                        dataStats8.eventRecord.bitrate = dataStats8.playStats.bitrate;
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

        String str2 = "setDatasource after url:" + url;
        logLongMessage(str2);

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

                synchronized (StatsReporter.InstanceHolder.instance) {
                }
                if (!TextUtils.isEmpty(null)) {
                    throw null;
                }
            }
        }

        // For flagged sources, parameter 310 gets bufferLevel, and the logger's retryIndex is kept
        // equal to it.
        if (sourceEntry.flag > 0) {
            this.mediaPlayer.setParam(310, this.bufferLevel);
            EventMarker playerConfig = this.playerConfig;
            if (playerConfig != null) {
                int bufferLevel2 = this.bufferLevel;
                ((VideoEventLogger) playerConfig).retryIndex = bufferLevel2;
            }
        }

        this.sourceInfo = sourceEntry;
        System.currentTimeMillis();
        EventMarker playerConfig2 = this.playerConfig;
        if (playerConfig2 != null) {
            int value = this.bitrateIndex;
            VideoEventLogger logger = (VideoEventLogger) playerConfig2;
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
        this.mediaPlayer.setDataSourceUri(appContext, Uri.parse(sourceEntry.url), sourceEntry.headers);
    }

    public final void attachExtraSurfaces() {
        VideoSurface videoSurface = this.videoSurface;
        if (videoSurface != null) {
            // Surfaces are only drained once videoSurface exists, so until then they stay queued.
            // Pairs polled while the frame callback is null are dropped, not re-queued.
            while (this.pendingSurfaces.peek() != null) {
                Pair pair = this.pendingSurfaces.poll();
                VideoSurface videoSurface2 = this.videoSurface;
                Surface surface = (Surface) pair.first;
                int value = (Integer) pair.second;

                FrameCallback frameCallback = videoSurface2.OooO0oO;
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

                this.mediaPlayer.setAudioMuted(z);
            }
        }
    }
}
