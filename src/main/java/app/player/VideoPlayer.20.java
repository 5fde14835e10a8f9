package app.player;

import android.content.Context;
import android.text.TextUtils;
import app.abr.strategy.core.ABRSetting;
import media.abr.AbrController;
import media.player.core.EventListener;
import media.player.core.MediaPlayer2;
import app.video.player.device.BluetoothHelper;
import app.video.player.device.UrlUtils;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.video.player.stats.EventBase;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.video.render.RenderCallback;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.bytedance.vcloud.abrmodule.IPlayStateSupplier;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class VideoPlayer {

    /**
     * This field is static, so every VideoPlayer shares it and the logger reports the same value
     * for all of them.
     */
    public static int adaptType = 0;
    public Tag listener;
    public MediaInfo mediaInfo;
    // 上一个分辨率
    public Resolution previousResolution;
    public MediaPlayer2 mediaPlayer;
    public VideoSurface videoSurface;
    public AbrController abrAdapter;
    public int targetFps = 30;
    public Set<Integer> errorCodes = new HashSet<>();
    public int retryDelayMs = 500;
    public int audioTrack;
    // 编码类型，如 bytevc1 / bytevc2
    public String cacheKey;
    public boolean timerEnabled;
    public int errorCount;
    public int cacheSize;
    public int adaptStatus;
    public int audioChannels;
    public float playbackSpeed;
    public int bitrateIndex;
    public int sourceIndex;
    public int trackIndex;
    public int timerState;
    public int bufferingState;
    public int playerKind;
    // 每次切换分辨率的时间
    public long bytesTotal;
    public boolean prepared2;
    public int currentStrategy;
    public String fileUrl;
    // 切换分辨率时传入的参数
    public Map<Integer, String> errorNames;
    public int maxBitrate2;
    public long lastBitrate2;
    public long abrStartTime;
    public long audioTimeoutMs;
    public long maxCacheBitrate;
    public long minDownloadSize;
    public float maxTimeMs;
    public float minTimeMs;
    public float baseBitrateMs;
    public String abrVersion;
    public String fallbackUrl;
    public boolean abrActive;
    public int abrLevel;
    // 当前播放/准备播放的分辨率
    public Resolution currentResolution;
    public EventMarker playerConfig;
    public BluetoothHelper bluetoothHelper;
    public MessageDispatcher eventDispatcher;

    /**
     * 关闭播放器任务
     */
    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 player, AbrController dataLoader) {
            this.player = player;
            this.dataLoader = dataLoader;
        }

        @Override
        public void run() {
            // The player is released first. The data loader is released only when a player was
            // present and its release did not throw. If release throws, the exception is swallowed
            // and both fields keep their values, so running the task again retries.
            MediaPlayer2 player = this.player;
            if (player != null) {
                try {
                    player.release();
                    this.player = null;
                    AbrController dataLoader = this.dataLoader;
                    if (dataLoader != null) {
                        dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * 缓冲进度回调
     */
    public static class BufferProgressListener implements MediaPlayer2.BufferingUpdateListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer player) {
            ownerRef = new WeakReference<>(player);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
            // The listener holds the player weakly, so a pending callback cannot keep it alive. If
            // the player is already collected, the update is dropped.
            VideoPlayer player = ownerRef.get();
            if (player == null) {
                return;
            }

            // With autoPlay set, progress is always reported as 100, whatever value the player
            // passed. The value is stored, reported as status 2 and posted as message 403 only
            // when posting to the main thread is possible.
            if (player.autoPlay) {
                percent = 100;
            }
            player.hdrMode = percent;
            player.reportStatus(2, percent);
            if (player.eventDispatcher.canPostToMainThread()) {
                player.eventDispatcher.postMessage(403, percent, 0, null);
            } else {
                Tag listener = player.listener;
            }
        }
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
                abr.put("acsm", ABRSetting.minLevel);
                abr.put("stbr", lastBitrate2);
                abr.put("uebr", abrStartTime);
                abr.put("stre", fallbackUrl);
                abr.put("dgbt", audioTimeoutMs);
                EventBase eventBase = ((VideoEventLogger) this.playerConfig).eventBase;
                if (eventBase != null) {
                    eventBase.mdlFeatures = abr;
                }
                // The extra ABR parameters are built only when ABR is active or abrLevel is
                // positive. Otherwise the earlier extraParams stay as they were.
                if (abrActive || abrLevel > 0) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("adtp", adaptType);
                    extra.put("sptp", 0);
                    extra.put("astp", ABRSetting.currentLevel);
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
                    EventBase extraBase = ((VideoEventLogger) this.playerConfig).eventBase;
                    if (extraBase != null) {
                        extraBase.extraParams = extra;
                    }
                }
            }
            ((VideoEventLogger) this.playerConfig).setOption(11, maxBitrate2);
            VideoSurface videoSurface = this.videoSurface;
            ((VideoEventLogger) this.playerConfig).setOption(79, videoSurface != null && videoSurface.OooO0O0(6) == 1 ? 1 : 0);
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
                String des = describeResolution(currentResolution);
                String des2 = describeResolution(previousResolution);
                ((VideoEventLogger) playerConfig).onSwitchUrl(des, des2, false);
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
            String des = describeResolution(currentResolution);
            String des2 = describeResolution(previousResolution);
            ((VideoEventLogger) playerConfig).onSwitchUrl(des, des2, true);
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
            videoSurface.OooO0oO(33, 0);
        }
    }

    /**
     * 清除缓存文件的任务
     */
    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (context != null) {
                String cacheDirectory = UrlUtils.getCacheDirectory(context);
                if (cacheDirectory != null) {
                    File file = new File(cacheDirectory);
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        // listFiles returns null on an I/O error or when the path is not a
                        // directory. An empty or null result deletes nothing.
                        if (files != null && files.length != 0) {
                            for (File file2 : files) {
                                // Only plain files named with 1 to 15 digits plus ".cach" are
                                // deleted. For example, "12345.cach" goes, while "a1.cach",
                                // "12345.cache" and a 16-digit name stay. Subdirectories are not
                                // entered.
                                if (file2.isFile() && file2.getName().matches("^[0-9]{1,15}\\.cach$")) {
                                    file2.delete();
                                }
                            }
                        }
                    }
                }
            }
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
                RenderCallback renderCallback = videoSurface.OooO0oO;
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
                Tag listener = player.listener;
            }
        }
    }

    public static class BitrateStrategy extends ABRStrategy {
        public final WeakReference<VideoPlayer> playerRef;

        private BitrateStrategy(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public int probeBitrate(int bitrate) {
            VideoPlayer player = this.playerRef.get();
            // -1 is returned when the player is gone, no adapter is set, there is no result, or
            // the result list is empty.
            if (player == null || player.abrAdapter == null) {
                return -1;
            }
            ABRResult result = player.abrAdapter.getResult();
            if (result == null) {
                return -1;
            }

            int count = result.OooO00o.size();
            if (count <= 0) {
                return -1;
            }

            // This throws NullPointerException when the first result entry is null.
            Objects.requireNonNull(result.OooO00o(0));
            long probeBitrate = 0L;

            String message = "[ABR] predict next segment bitrate:" + (int) probeBitrate + "bps, this:" + player;
            return (int) probeBitrate;
        }
    }

    public static class AbrStateSupplier implements IPlayStateSupplier {
        public AbrStateSupplier(VideoPlayer player) {
            new WeakReference<>(player);
        }
    }
}
