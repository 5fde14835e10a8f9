package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.media.info.SourceEntry;
import app.player.p2p.DeviceInfo;
import app.player.p2p.StatsReporter;
import app.player.stats.BufferState;
import app.player.stats.BufferTracker;
import app.player.stats.DataStats;
import app.player.stats.EventMarker;
import app.player.stats.EventStats;
import app.player.stats.PlaybackStats;
import app.player.stats.PlaybackStats2;
import app.player.stats.ReportMarker;
import app.player.stats.VideoEventLogger;
import app.player.util.BackgroundExecutor;
import app.player.util.BluetoothHelper;
import app.player.util.UrlUtils;
import app.render.FrameCallback;
import com.ss.texturerender.VideoSurface;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;

/**
 * Holds the playback, buffering and reporting state of one player. PlayerEventHandler updates this
 * state from player events.
 */
public class VideoPlayer {
    public Runnable pendingRunnable;
    public Handler handler;
    public AuthState listener;
    public Surface surface;
    public String sourceUrl;
    public SurfaceHolder surfaceHolder;
    public MediaInfo mediaInfo;
    public Resolution previousResolution;
    public MediaPlayer2 mediaPlayer;
    public SourceEntry sourceInfo;
    public VideoSurface videoSurface;
    public AbrController abrAdapter;
    public int targetFps = 30;
    public Set<Integer> errorCodes = new HashSet<>();
    public int retryDelayMs = 500;
    public int lastErrorCode = -1;
    public int channelCount;
    public String cdnHost;
    public boolean paused;
    public boolean isLiveStream;
    public boolean isCompleted;
    public boolean dashPlayback;
    public boolean hardwareDecode;
    public int rotation;
    public int abrMode;
    public int bufferingMode;
    public int p2pMode;
    public int bufferLowMs;
    public int bufferHighMs;
    public int bufferStartMs;
    public int minBitrate;
    public int maxBitrate;
    public int mediaType;
    public int dnsTimeMs;
    public int cacheDuration;
    public int codecLevel;
    public int adaptStatus;
    public String errorUrl;
    public int bitrateIndex;
    public int bitrateIndex2;
    public int bitrateIndex3;
    public int videoWidth;
    public int videoHeight;
    public int bufferLevel;
    public int bufferLevel2;
    public int audioDecoderCount;
    public int playState;
    public int videoTrack;
    public int audioTrack;
    public int cacheSize;
    public int loopCount;
    public int bufferStage;
    public float playbackSpeed;
    public float playbackRate;
    public int errorCode;
    public boolean trackRegistered;
    public int videoMode;
    public int surfaceOption;
    public int decoderCount;
    public int renderMode;
    public int bufferingState;
    public int duration;
    public int playerType;
    public long cacheSize2;
    public boolean isPrepared;
    public long resetTimeMs;
    public boolean prepared2;
    public boolean bufferingBeforeStart;
    public long bufferTimeout;
    public boolean hasFirstFrameShown;
    public boolean audioRenderStarted;
    public boolean hasAudio;
    public String codecType;
    public String hostOverride;
    public boolean asyncInit;
    public long bufferStartTime;
    public int bufferLevel3;
    public int asyncMode;
    public boolean autoPlay3;
    public boolean isRendering;
    public boolean hasAudio2;
    public String currentUrl;
    public int maxBitrate2;
    public int lastRenderTime;
    public boolean forceRefresh;
    public boolean forceDisableOes;
    public boolean hasTexture;
    public int abrEnabledMode;
    public String traceId;
    public int resumePosition;
    public Context appContext;
    public Resolution currentResolution;
    public EventMarker playerConfig;
    public BluetoothHelper bluetoothHelper;
    public EventDispatcher eventDispatcher;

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
                            mp.setVideoSurface(player.videoSurface);
                            VideoSurface videoSurface = player.videoSurface;
                            Surface surface = player.surface;
                            FrameCallback renderer = videoSurface.OooO0oO;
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
                        VideoEventLogger player2 = (VideoEventLogger) player.playerConfig;
                        player2.setErrorCode(-2002, false);
                        player2.stateCode = 2;
                        player2.dataStats.addStat("wait", ext);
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
                        player.videoSurface.OooO0oO(33, 1);
                        break;
                    }
                    break;
                }
                case -268435436: {
                    AuthState authState = player.listener;
                    break;
                }
                case -268435404: {
                    MediaPlayer2 mp2 = player.mediaPlayer;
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
                            BufferTracker pendingQueue2 = ((VideoEventLogger) player.playerConfig).pendingQueue;
                            BufferTracker.Segment seg2 = pendingQueue2.new Segment();
                            // The start time stamped here is what costMs is measured from when the
                            // switch to this bitrate is reported.
                            seg2.startTime = System.currentTimeMillis();
                            seg2.url = ((PlayerInfoProvider) pendingQueue2.stats.player).getStringInfo(102);
                            seg2.prevBitrate = current;
                            seg2.bitrate = bitrate;
                            seg2.segmentIndex = ((PlayerInfoProvider) pendingQueue2.stats.player).getIntStat(103);
                            seg2.bandwidth = ((PlayerInfoProvider) pendingQueue2.stats.player).getLongInfo(104);
                            seg2.rtt = ((PlayerInfoProvider) pendingQueue2.stats.player).getLongInfo(105);
                            seg2.level = ((PlayerInfoProvider) pendingQueue2.stats.player).getIntStat(109);
                            pendingQueue2.segments.add(seg2);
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
                    EventStats netStats2 = netStats.netStats;
                    long startTime = netStats.netMonitor.startTime;
                    Objects.requireNonNull(netStats2);
                    long timestamp = System.currentTimeMillis();
                    EventStats.Record record = netStats2.record;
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
                    PlaybackStats2 playback = netStats2.playback;
                    if (playback != null) {
                        record.key = playback.currentKey;
                        record.bitrate = playback.bitrate;
                        record.sourceId = playback.sessionName;
                        Map<String, Object> features = playback.mdlFeatures;
                        if (features != null) {
                            Object abrUsed = features.get("abr_used");
                            if (abrUsed != null) {
                                netStats2.record.abrUsed = (Integer) abrUsed;
                            }
                        }
                        ReportMarker provider = playback.player;
                        if (provider != null) {
                            HashMap<String, Long> loadMap = (HashMap) CoroutineUtils.parseMap(((PlayerInfoProvider) provider).getStringInfo(55));
                            // Each load key is copied only when present, so absent keys leave the
                            // record's existing values in place.
                            if (loadMap.get("fvl") != null) {
                                netStats2.record.firstVideoLoad = loadMap.get("fvl");
                            }
                            if (loadMap.get("fal") != null) {
                                netStats2.record.firstAudioLoad = loadMap.get("fal");
                            }
                            if (loadMap.get("dvl") != null) {
                                netStats2.record.downVideoLoad = loadMap.get("dvl");
                            }
                            if (loadMap.get("dal") != null) {
                                netStats2.record.downAudioLoad = loadMap.get("dal");
                            }
                            if (loadMap.get("bvl") != null) {
                                netStats2.record.bufVideoLoad = loadMap.get("bvl");
                            }
                            if (loadMap.get("bal") != null) {
                                netStats2.record.bufAudioLoad = loadMap.get("bal");
                            }
                            netStats2.record.hitCount = ((PlayerInfoProvider) playback.player).getIntStat(88);
                            netStats2.record.missCount = ((PlayerInfoProvider) playback.player).getIntStat(89);
                            netStats2.record.cacheHit = ((PlayerInfoProvider) playback.player).getIntStat(90);
                            netStats2.record.cdnNode = ((PlayerInfoProvider) playback.player).getIntStat(94);
                            // Each wait is the time elapsed since the reported moment. For
                            // example, a reading of 1000 ms before timestamp gives 1000. Readings
                            // of 0 or less are skipped.
                            long v1 = ((PlayerInfoProvider) playback.player).getLongInfo(91);
                            if (v1 > 0L) {
                                netStats2.record.waitTime1 = timestamp - v1;
                            }
                            long v2 = ((PlayerInfoProvider) playback.player).getLongInfo(92);
                            if (v2 > 0L) {
                                netStats2.record.waitTime2 = timestamp - v2;
                            }
                            long v3 = ((PlayerInfoProvider) playback.player).getLongInfo(95);
                            if (v3 > 0L) {
                                netStats2.record.wait3 = timestamp - v3;
                            }
                            Map<String, Object> powerInfo = ((PlayerInfoProvider) playback.player).getBatteryInfo();
                            if (powerInfo != null) {
                                netStats2.record.power = (Integer) powerInfo.get("power");
                                netStats2.record.charging = (Integer) powerInfo.get("isCharging");
                            }
                        }
                    }
                    // An empty map is passed with event 3 once the record is filled.
                    if (netStats2.playback != null && netStats2.playback.player != null) {
                        HashMap hashMap2 = new HashMap();
                        ((PlayerInfoProvider) netStats2.playback.player).onEventInfo(3, hashMap2);
                    }
                    break;
                }
                case -268435392: {
                    EventMarker eventPipeline2 = player.playerConfig;
                    if (eventPipeline2 != null) {
                        ((VideoEventLogger) eventPipeline2).maskErrCount = ext;
                        break;
                    }
                    break;
                }
                case -268435406: {
                    VideoEventLogger netStats3 = (VideoEventLogger) player.playerConfig;
                    netStats3.netStats.addEvent(ext, "wait");
                    netStats3.reportDone = false;
                    break;
                }
                case -268435408: {
                    String msg = "preBuffering start,this:" + player + ", code:" + ext;
                    if (player.playerConfig != null) {
                        BufferState bufferState = ((VideoEventLogger) player.playerConfig).timeStats;
                        bufferState.stats.lastTimeMs = System.currentTimeMillis();
                        bufferState.stats.lastValue = ext;
                        PlaybackStats2 stats2 = bufferState.playback;
                        if (stats2 != null) {
                            stats2.parseDnsConfig();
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
                    AuthState listener2 = player.listener;
                    break;
                }
                case 701: {
                    String msg = "buffering start,this:" + player + ", code:" + ext;
                    BluetoothHelper btHelper = player.bluetoothHelper;
                    if (btHelper != null) {
                        btHelper.pause();
                    }
                    VideoSurface videoSurface = player.videoSurface;
                    if (videoSurface != null) {
                        videoSurface.OooO0oO(33, 0);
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
                        BufferState bufferState2 = ((VideoEventLogger) player.playerConfig).timeStats;
                        if (bufferState2 != null && bufferState2.playback != null && bufferState2.playback.player != null) {
                            HashMap hashMap3 = new HashMap();
                            // When playerState is positive, the URL and IP come from videoStats.
                            // Otherwise they come from the host fields.
                            if (bufferState2.playback.playerState > 0) {
                                hashMap3.put("cur_url", bufferState2.playback.videoStats.url);
                                hashMap3.put("cur_ip", bufferState2.playback.videoStats.ip);
                            } else {
                                hashMap3.put("cur_url", bufferState2.playback.hostName);
                                hashMap3.put("cur_ip", bufferState2.playback.ipAddress);
                            }
                            String hostUrl = bufferState2.playback.playerState > 0
                                    ? bufferState2.playback.videoStats.url
                                    : bufferState2.playback.hostName;
                            // If parsing the host fails, cur_host is left out of the map and the
                            // other entries are still sent.
                            try {
                                hashMap3.put("cur_host", Uri.parse(hostUrl).getHost());
                            } catch (Exception e) {
                                e.toString();
                            }
                            ((PlayerInfoProvider) bufferState2.playback.player).onEventInfo(0, hashMap3);
                        }
                    }
                    if (player.eventDispatcher.canPostToMainThread()) {
                        HashMap hashMap4 = new HashMap();
                        hashMap4.put("bufferStartAction", startAction);
                        hashMap4.put("traceid", player.traceId);
                        player.eventDispatcher.postMessage(415, ext, bufMode, hashMap4);
                    }
                    // The state changes after the message above has been posted.
                    player.setPlayerState(2, ext);
                    player.setSurfaceOption(4);
                    break;
                }
                case 702: {
                    String msg = "buffering end,this:" + player + ", code:" + ext;
                    BluetoothHelper btHelper2 = player.bluetoothHelper;
                    if (btHelper2 != null && player.bufferingState == 1) {
                        btHelper2.resume();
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
                                bufferPipeline.timeStats.setState("wait");
                            }
                            PlaybackStats stats3 = bufferPipeline.currentEvent;
                            if (stats3 != null) {
                                if (ext == 0) {
                                    if (bufferPipeline.stateCode != 4) {
                                        bufferPipeline.setErrorCode(-2003, false);
                                    }
                                } else if (ext == 1) {
                                    bufferPipeline.setErrorCode(-2004, false);
                                }
                                long currentTime = System.currentTimeMillis();
                                if (stats3.bufferEndTime <= 0L) {
                                    stats3.bufferEndTime = currentTime;
                                }
                                // Only an end with ext 1 adds to bufferTotal. The start is then
                                // zeroed so the same interval cannot be added twice.
                                if (ext == 1 && bufferPipeline.bufferStartTime > 0 && currentTime >= bufferPipeline.bufferStartTime) {
                                    bufferPipeline.bufferTotal += currentTime - bufferPipeline.bufferStartTime;
                                    bufferPipeline.bufferStartTime = 0L;
                                }
                                stats3.lastBufferEnd = currentTime;
                            }
                            if (ext == 0) {
                                DeviceInfo deviceInfo = DeviceInfo.SrSwitch.INSTANCE;
                                // Both values are elapsedRealtime readings. For example, a start
                                // of 10000 and an end of 12500 give 2500 ms.
                                long bufferMs = duration - player.bufferStartTime;
                                // DeviceInfo.SrSwitch.INSTANCE is one shared object, so the check
                                // and the write of p2pBlockedAt happen under its lock.
                                synchronized (deviceInfo) {
                                    if (deviceInfo.enabled != 0 && deviceInfo.flags[3] != 0) {
                                        String msg2 = String.format("set buffering time:%d ", bufferMs);
                                        // A stall longer than maxBufferMs stamps p2pBlockedAt with
                                        // wall-clock time. Shorter stalls leave it untouched.
                                        if (bufferMs > deviceInfo.maxBufferMs) {
                                            String msg3 = String.format("reach max buffering time:%d not allow p2p",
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
                            StatsReporter reporter = StatsReporter.GlobalLocks.INSTANCE;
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
                        player.videoSurface.OooO0oO(33, 1);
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
     * Holds the player weakly, like PlayerEventHandler.
     */
    public static class InfoListener implements MediaPlayer2.MediaPlayerPrepareListener {
        public final WeakReference<VideoPlayer> playerRef;

        public InfoListener(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }
    }

    /**
     * Deletes the regular files in the cache directory whose names are 1 to 15 digits followed by
     * ".cach".
     */
    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context ctx) {
            this.context = ctx;
        }

        @Override
        public void run() {
            if (context == null) return;
            String cacheDir = UrlUtils.cacheDir(context);
            if (cacheDir == null) return;
            File cacheFile = new File(cacheDir);
            if (cacheFile.exists() && cacheFile.isDirectory()) {
                File[] files = cacheFile.listFiles();
                // listFiles returns null when the directory cannot be read. In that case nothing
                // is deleted.
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        // For example, "123.cach" is deleted, while "abc.cach", "123.cache" and
                        // subdirectories are kept.
                        if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                            file.delete();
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

        private UrlHolder() {
        }

        /**
         * Returns backupUrl only while useBackup is set.
         */
        public String getUrl() {
            return useBackup ? backupUrl : url;
        }

        public void setUrl(String url) {
            this.url = url;
            // Setting a new primary URL also switches back from the backup.
            this.useBackup = false;
        }
    }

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
     * Holds the owner weakly so a DRM callback does not keep the player alive.
     */
    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        public final WeakReference<VideoPlayer> ownerRef;

        public DrmCallbackRef(VideoPlayer owner) {
            ownerRef = new WeakReference<>(owner);
        }
    }
}
