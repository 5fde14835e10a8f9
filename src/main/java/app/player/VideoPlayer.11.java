package app.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.ss.texturerender.VideoSurface;
import app.graphics.RenderTarget;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.player.dns.DnsParser;
import app.player.stats.EventStats;
import app.player.stats.PlaySession;
import app.player.stats.PlaybackStats;
import app.player.stats.StatsProvider;
import app.player.stats.VideoEventLogger;
import app.player.stats.VideoEventLoggerImpl;
import app.player.util.BluetoothHelper;
import app.player.util.PlayerError;
import app.player.util.StorageUtils;
import app.util.CommonUtils;
import media.player.core.MediaPlayer2;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class VideoPlayer {
    public Runnable pendingTask;
    public Handler handler;
    public int dnsState;
    public MediaInfo mediaInfo;
    public String playerKey;
    public int loopCount;
    public DnsParser dnsParser;
    public MediaPlayer2 mediaPlayer;
    public MediaInfo2 videoModel;
    public VideoSurface videoSurface;
    public int targetFps = 30;
    public Set<Integer> errorCodes = new HashSet<>();
    public int retryDelayMs = 500;
    public int lastErrorCode = -1;
    public int seekPosition;
    public String decoderName;
    public boolean looping;
    public boolean muted;
    public boolean asyncInit;
    public int videoWidth;
    public int videoHeight;
    public int rotation;
    public int duration;
    public int currentPosition;
    public int bitrate;
    public int audioBitrate;
    public int apiVersion;
    public int codecType;
    public int renderType;
    public int bufferTimeout;
    public int networkTimeout;
    public int playbackState;
    public int prepareState;
    public int cacheSize;
    public int maxBufferSize;
    public int audioTrack;
    public float playbackSpeed;
    public boolean playing;
    public long startTimeMs;
    public long prepareTimeMs;
    public long firstFrameTimeMs;
    public boolean released;
    public int retryCount;
    public int switchCount;
    public boolean firstUrlPending;
    public boolean preloadEnabled;
    public boolean skipDnsParse;
    public boolean hasError;
    public boolean dnsParseFlag;
    public ArrayList<String> videoKeys;
    public ArrayList<String> sourceUrls;
    public String registryKey;
    public Map<Integer, String> urlOptions;
    public boolean errorHandled;
    public Resolution currentResolution;
    public Map<Resolution, Integer> urlIndexMap;
    public Map<Resolution, String> definitionUrls;
    public Map<Integer, String> secondaryUrls;
    public EventStats eventStats;
    public VideoEventLogger eventLogger;
    public BluetoothHelper bluetoothHelper;
    public MessageDispatcher eventDispatcher;

    /**
     * Deletes numbered cache files from the app cache directory. A null context or a missing cache
     * path makes it do nothing.
     */
    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Context context = this.context;
            if (context != null) {
                String cacheDirPath = StorageUtils.getCacheDirPath(context);
                if (cacheDirPath != null) {
                    File cacheDir = new File(cacheDirPath);
                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        File[] files = cacheDir.listFiles();
                        // listFiles() returns null when the directory cannot be read, which is
                        // treated like an empty directory.
                        if (files != null && files.length != 0) {
                            // Remove leftover numbered ".cach" files
                            for (File file : files) {
                                // Only regular files whose whole name is 1 to 15 digits plus
                                // ".cach" are deleted, so "123.cach" goes while "123.cache",
                                // "a1.cach" and directories stay.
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

        public UrlHolder() {}

        public String getUrl() {
            // Returns the backup only while useBackup is set.
            if (useBackup) {
                return backupUrl;
            }
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
            // A new primary URL drops any switch to the backup.
            useBackup = false;
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        /**
         * A weak reference so the callback does not keep the player alive.
         */
        public final WeakReference<VideoPlayer> ownerRef;

        public DrmCallbackRef(VideoPlayer owner) {
            ownerRef = new WeakReference<>(owner);
        }
    }

    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public RenderTarget renderTarget;

        public ReleaseTask(MediaPlayer2 player, RenderTarget renderTarget) {
            this.player = player;
            this.renderTarget = renderTarget;
        }

        @Override
        public void run() {
            MediaPlayer2 player = this.player;
            if (player != null) {
                try {
                    // The player is released before the render target. Each field is nulled after
                    // its release, so a second run does nothing. An exception from
                    // player.release() skips the render target and is swallowed.
                    player.release();
                    this.player = null;
                    RenderTarget renderTarget = this.renderTarget;
                    if (renderTarget != null) {
                        renderTarget.release();
                        this.renderTarget = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    public static class BufferingListener implements MediaPlayer2.OnBufferingUpdateListener {
        public final WeakReference<VideoPlayer> ownerRef;

        public BufferingListener(VideoPlayer owner) {
            ownerRef = new WeakReference<>(owner);
        }

        public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
            VideoPlayer player = ownerRef.get();
            if (player == null) {
                return;
            }
            // Once fully buffered, every update reports 100 whatever percent the player sends.
            if (player.fullyBuffered) {
                percent = 100;
            }
            player.bufferingPercent = percent;
            player.reportStatus(2, percent);
            if (player.eventDispatcher.canPostToMainThread()) {
                player.eventDispatcher.postMessage(403, percent, 0, null);
            } else {
                Tag listener = player.listener;
            }
        }
    }

    public final String pickPlayUrl(String key, String uniqueKey, long size, String[] urls, Resolution resolution,
            String fallbackUrl, MediaInfo2 model, String sourceUrl, String fileHash) {
        MediaInfo mediaInfo = this.mediaInfo;
        if (mediaInfo != null) {
            mediaInfo.setStreamType(MediaInfo.StreamType.HLS);
        }
        PlayerUrlRegistry registry = PlayerUrlRegistry.Holder.INSTANCE;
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
            logInfo(playUrl);
            if (playUrl.startsWith("mdl://")) {
                ((VideoEventLoggerImpl) eventLogger).session.urlSource = 2;
            } else {
                ((VideoEventLoggerImpl) eventLogger).session.urlSource = 1;
            }
            ((VideoEventLoggerImpl) eventLogger).currentUrl = playUrl;
            // The unique key takes priority and the plain key is the fallback.
            this.registryKey = TextUtils.isEmpty(uniqueKey) ? key : uniqueKey;
            if (!TextUtils.isEmpty(sourceUrl)) {
                sourceUrls.add(sourceUrl);
            }
            if (!TextUtils.isEmpty(key)) {
                videoKeys.add(key);
            }
            PlayerUrlRegistry currentRegistry = PlayerUrlRegistry.Holder.INSTANCE;
            String registryKey = this.registryKey;
            if (!TextUtils.isEmpty(registryKey)) {
                // Track every player that plays under the same key
                try {
                    currentRegistry.lock.lock();
                    ArrayList<VideoPlayer> players = currentRegistry.playersByKey.get(registryKey);
                    if (players == null) {
                        players = new ArrayList<>();
                        currentRegistry.playersByKey.put(registryKey, players);
                    }
                    // A player is listed only once per key, however often a URL is picked.
                    if (!players.contains(this)) {
                        players.add(this);
                        players.size();
                    }
                } finally {
                    // The lock is released even if the list update throws.
                    currentRegistry.lock.unlock();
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
                MediaInfo2 videoModel = this.videoModel;
                if (videoModel != null) {
                    int dashMode = videoModel.dashMode;
                    if (dashMode == 0) {
                        logInfo(CommonUtils.newStringBuilder("nolan parse first url, resolution:")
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
                        if (dashMode == 1) {
                            secondaryUrl = secondaryUrls.get(videoModel.getIntValue(3));
                        }
                        initialUrl = url;
                    }
                } else {
                    initialUrl = url;
                }
            } else {
                initialUrl = url;
            }
            VideoEventLoggerImpl eventLogger = (VideoEventLoggerImpl) this.eventLogger;
            eventLogger.initialUrl = initialUrl;
            PlaySession session = eventLogger.session;
            if (session != null) {
                session.initialUrl = initialUrl;
            }
            eventLogger.secondaryUrl = secondaryUrl;
        }
        String[] urls = null;
        MediaInfo2 videoModel = this.videoModel;
        if (videoModel != null) {
            urls = videoModel.getStringArrayValue(16);
        } else {
            MediaInfo mediaInfo = this.mediaInfo;
            if (mediaInfo != null) {
                urls = mediaInfo.getUrls(currentResolution, urlOptions);
            }
        }
        if (urls != null && urls.length > 0) {
            // urlIndexMap must hold an entry for currentResolution; a missing one throws
            // NullPointerException when unboxed.
            int index = urlIndexMap.get(currentResolution).intValue();
            // An index past the end of the list falls back to the URL passed in.
            if (index < urls.length) {
                VideoEventLogger eventLogger = this.eventLogger;
                String playUrl = urls[index];
                ((VideoEventLoggerImpl) eventLogger).setPlayUrl(playUrl);
                String selectedUrl = urls[index];
            } else {
                ((VideoEventLoggerImpl) this.eventLogger).setPlayUrl(url);
            }
        } else {
            ((VideoEventLoggerImpl) this.eventLogger).setPlayUrl(url);
        }
    }

    public final void finishPlayback(PlayerError error) {
        VideoEventLogger eventLogger = this.eventLogger;
        if (eventLogger != null) {
            BluetoothHelper bluetoothHelper = this.bluetoothHelper;
            if (bluetoothHelper != null) {
                int state = bluetoothHelper.getState();
                ((VideoEventLoggerImpl) eventLogger).playStats.bluetoothState = state;
            }
            VideoEventLogger currentLogger = this.eventLogger;
            int apiVersion = this.apiVersion;
            VideoEventLoggerImpl logger = (VideoEventLoggerImpl) currentLogger;
            long currentTimeMillis = System.currentTimeMillis();
            int endSession;
            // A seek (state 4) or buffering (state 3) still in progress is closed with "error",
            // and the session is then left open. session.finish() runs only when neither was
            // active.
            if (logger.loadState == 4) {
                logger.seekEvent.finish("error", 0);
                endSession = 0;
            } else {
                endSession = 1;
            }
            if (logger.loadState == 3) {
                logger.bufferEvent.finish("error");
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
                position = ((PlayerStatsProvider) provider).getLongValue(67);
                if (logger.playStats.renderStartTime <= 0L) {
                    Map extraInfo = logger.getExtraInfo();
                    ((PlayerStatsProvider) logger.provider).setMapValue(2, extraInfo);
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
                logger.renderEvent.finish((int) position, "error");
                logger.renderEventActive = false;
            }
            logger.playStats.errorInfo = error.getInfo();
            logger.playStats.errorCode = error.code;
            logger.setState(4);
        }
        VideoSurface videoSurface = this.videoSurface;
        if (videoSurface != null) {
            videoSurface.OooO0oO(33, 0);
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
            long currentTimeMillis = System.currentTimeMillis();
            ((VideoEventLoggerImpl) eventLogger).onDnsStart(currentTimeMillis, 0);
        }
        // If the URL cannot be parsed, dnsState stays 2 and the DNS start is already logged, but
        // no parser is created or started.
        try {
            URL parsedUrl = new URL(url);
            (this.dnsParser = new DnsParser(appContext, parsedUrl.getHost(), null)).listener = new DnsCallback(this);
            // A nonzero retry count marks this lookup as a retry.
            if (retryCount != 0) {
                this.dnsParser.isRetry = true;
            }
            DnsParser dnsParser = this.dnsParser;
            dnsParser.dnsParseFlag = dnsParseFlag;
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
                    Long dnsInfoTime = this.mediaInfo.getLongValue(216);
                    dnsParser.dnsInfo = dnsInfo;
                    dnsParser.dnsInfoTime = dnsInfoTime;
                }
            }
            this.dnsParser.start();
        } catch (Exception e) {
            // A URL that cannot be parsed skips DNS resolution
        }
    }
}
