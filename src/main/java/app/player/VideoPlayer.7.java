package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.webkit.URLUtil;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import com.ss.ttm.player.AudioProcessor;
import j.t.g.clock.TimeSource;
import j.t.g.network.NetworkUtils;
import app.player.stats.AudioRouteManager;
import app.player.stats.ContextHolder;
import app.player.stats.DequeueTask;
import app.player.stats.EventMarker;
import app.player.stats.InfoSource;
import app.player.stats.PlaybackStats;
import app.player.stats.UrlKeyRegistry;
import app.player.stats.VideoEventLogger;
import app.player.EntryRemover;
import app.player.util.BackgroundExecutor;
import app.player.util.BluetoothHelper;
import app.player.util.PlayerError;
import app.player.util.ThreadUtils;
import app.util.CommonUtils;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import org.json.JSONObject;

public class VideoPlayer {

    public Handler handler;
    public int playState;
    public String sourceUrl;
    public MediaInfo mediaInfo;
    public int frameRate;
    public MediaPlayer2 mediaPlayer;
    public String videoId;
    public VideoSurface videoSurface;
    public Handler playHandler;
    public AbrController abrAdapter;
    public String playUrl;
    public int targetFps = 30;
    public Set<Integer> errorCodes = new HashSet<>();
    public int retryDelayMs = 500;
    public int lastErrCode = -1;
    public int bufferState;
    public boolean needCache;
    public boolean hardwareAccelerated;
    public boolean preload;
    public boolean isPaused;
    public int audioDelay;
    public int bufferVolume;
    public int retryCount;
    public int asyncInitMode;
    public int aspectWidth;
    public int errorCount;
    public int bufferLowMs;
    public int bufferHighMs;
    public int videoWidth;
    public int videoHeight;
    public int dashSegment;
    public int cacheSize;
    public int bandwidthLimit;
    public float maxFrameRate;
    public int playbackState;
    public int loadState;
    public boolean prepared;
    public boolean pauseRequested;
    public boolean autoRotate;
    public boolean isStopped2;
    public int currentStrategy;
    public boolean pendingResumeReport;
    public String decryptKey;
    public boolean autoPlay;
    public boolean disableFapi;
    public String dataSource;
    public String pendingSource;
    public boolean liveStream;
    public TimeSource timeSource;
    public int resumeCount;
    public boolean needResolve;
    public boolean autoPlay2;
    public boolean needsUrlUpdate;
    public boolean isPlayWhenReady;
    public boolean needsRestart;
    public boolean startRequested;
    public long bufferStartTime;
    public int hashSelectMode;
    public boolean pendingPlay;
    public int expireTime;
    public AudioProcessor audioProcessor;
    public final long createdAt;
    public int urlValidateMode;
    public long startPosition;
    public String recordedUrl;
    public List<String> cacheKeys;
    public DrmProxy drmHandler;
    public int openReason;
    public String urlInfoJson;
    public boolean isSecure;
    public ContextHolder contextHolder;
    public Context appContext;
    public Resolution currentResolution;
    public Map<String, SourceInfo> cacheEntries;
    public EventMarker eventMarker;
    public BluetoothHelper bluetoothHelper;
    public MessageDispatcher dispatcher;

    public class SourceInfo {
        public String url;
        public String key;
        public int type;
        public int index;
        public String tag;

        public SourceInfo(String url, String key, int type, int index, String tag) {
            this.url = url;
            this.key = key;
            this.type = type;
            this.index = index;
            this.tag = tag;
        }
    }

    public class UrlHolder {
        public String url;
        public String fallbackUrl;
        public boolean useFallback;

        public UrlHolder() {}

        /**
         * Returns fallbackUrl while useFallback is set, otherwise url.
         */
        public String getUrl() {
            if (useFallback) {
                return fallbackUrl;
            }
            return url;
        }

        /**
         * Setting a url clears useFallback, so getUrl returns the new url even if the fallback was
         * active.
         */
        public void setUrl(String url) {
            this.url = url;
            useFallback = false;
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
                    ABRResult result = abrController.getPredictResult();
                    if (result != null && result.OooO00o.size() > 0) {
                        Objects.requireNonNull(result.OooO00o(0));
                        int bitrate = (int) 0L;
                        String message = "[ABR] predict next segment bitrate:" + bitrate + "bps, this:" + player;
                        return bitrate;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Releases the player first and the ABR controller second, nulling each field after it is
     * released, so running the task again does nothing. The controller is released only when a
     * player is still held. If the player's release throws, both fields stay set.
     */
    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController abrController;

        public ReleaseTask(MediaPlayer2 player, AbrController abrController) {
            this.player = player;
            this.abrController = abrController;
        }

        @Override
        public void run() {
            MediaPlayer2 mediaPlayer = player;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                    player = null;
                    AbrController controller = abrController;
                    if (controller != null) {
                        controller.release();
                        abrController = null;
                    }
                } catch (Exception exception) {
                    exception.toString();
                }
            }
        }
    }

    public void play() {
        if (playHandler == null) {
            playHandler = new MessageHandler(this, ThreadUtils.getWorkLooper());
        }
        isPlayWhenReady = true;
        needsRestart = false;
        isStopped2 = false;
        resumeCount = 0;
        MediaInfo info = this.mediaInfo;
        if (info != null) {
            info.setCallback(null);
        }
        // The resume report is sent once and then consumed.
        if (pendingResumeReport) {
            ((VideoEventLogger) eventMarker).setOption(14, 1);
            pendingResumeReport = false;
        }
        // Passes true if a start was requested, a start position is set, or the player is already
        // prepared. For example, startPosition 1500 with nothing prepared still passes true.
        startPlayback(startRequested || startPosition > 0L || prepared);
        pendingPlay = false;
    }

    public void pause() {
        isPlayWhenReady = false;
        VideoEventLogger logger = (VideoEventLogger) this.eventMarker;
        InfoSource source = logger.infoSource;
        // Falls back to -1 when the logger has no info source.
        int position = source != null ? ((EngineInfoSource) source).getIntOption(67) : -1;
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
            setPlaybackState(2);
        } else {
            MediaPlayer2 player = this.mediaPlayer;
            if (player != null) {
                player.pause();
                setPlaybackState(2);
                setLoadState(2);
            }
            // ABR is stopped only on the prepared path.
            AbrController abrController = this.abrAdapter;
            if (abrController != null) {
                abrController.stop();
                ((VideoEventLogger) this.eventMarker).eventStats.abrLevel = 0;
            }
        }
        SystemClock.elapsedRealtime();
        BluetoothHelper helper = this.bluetoothHelper;
        if (helper != null) {
            helper.onPause();
        }
        VideoSurface surface = this.videoSurface;
        if (surface != null) {
            surface.OooO0oO(33, 0);
        }
    }

    /**
     * Teardown order: the registry entry is removed on a background thread keyed by createdAt,
     * playback is stopped, the render surface is released, and only then the player and ABR
     * controller.
     */
    public void destroy() {
        BackgroundExecutor.execute(new EntryRemover(createdAt));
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

        BluetoothHelper bluetoothHelper2 = bluetoothHelper;
        if (bluetoothHelper2 != null) {
            AudioRouteManager audioRouteManager = bluetoothHelper2.routeManager;
            AudioRouteManager.RouteListener listener = bluetoothHelper2.routeListener;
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
            if (drm.drmInstance != null) {
                try {
                    if (drm.proxyClass == null) {
                        drm.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                    }
                    drm.proxyClass.getDeclaredMethod("release").invoke(drm.drmInstance);
                    drm.drmInstance = null;
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                        | InvocationTargetException exception) {
                    exception.getLocalizedMessage();
                }
            }
            drmHandler = null;
        }

        playState = 5;

        // Wake every waiting thread and shut down the dispatcher's looper
        MessageDispatcher messageDispatcher = this.dispatcher;
        // With no lock, no waiter is signalled and the handler is left in place.
        Lock lock = messageDispatcher.lock;
        if (lock != null) {
            lock.lock();
            List<Condition> conditions = messageDispatcher.waitConditions;
            if (conditions != null && !conditions.isEmpty()) {
                for (int i = 0; i < messageDispatcher.waitConditions.size(); i++) {
                    messageDispatcher.waitConditions.get(i).signalAll();
                }
                messageDispatcher.waitConditions.clear();
            }
            Handler dispatcherHandler = messageDispatcher.handler;
            if (dispatcherHandler != null) {
                dispatcherHandler.removeCallbacksAndMessages(null);
                Looper looper = messageDispatcher.handler.getLooper();
                // A looper that is both shared and attached is left running, since quitting a
                // looper stops message delivery for every handler on it.
                if (!messageDispatcher.sharedLooper || !messageDispatcher.looperAttached) {
                    looper.quit();
                }
                messageDispatcher.handler = null;
            }
            messageDispatcher.lock.unlock();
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
        ((VideoEventLogger) eventMarker).eventStats.setResolution(description, "");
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
}
