package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import media.abr.AbrController;
import j.g.cache.CacheStore;
import app.video.core.api.MediaPlayerCore;
import media.player.core.MediaPlayerWrapper;
import media.player.core.PlayerBase;
import media.player.core.PlayerConfig;
import app.video.player.model.AudioStreamInfo;
import app.media.info.MediaInfo;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import j.t.g.strategy.StrategyData;
import j.t.g.strategy.StrategyManager;
import app.video.player.task.PlayerTask;
import j.t.g.stats.StatsTracker;
import app.video.player.util.BluetoothHelper;
import app.video.player.util.UrlUtils;
import app.video.render.PlayerManager;
import com.ss.ttm.player.AudioProcessor;
import java.io.File;
import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer {

    public EventMarker playerConfig;

    // 当前 Surface
    public Surface surface;

    public boolean isReady;

    public Handler handler;

    public boolean cacheEnabled;
    public List<String> cacheKeys;

    public boolean isBuffering;

    public int pauseBuffer;

    public int codecType;

    public int audioTrack = -1;

    public String codecName;
    public String playerKey;
    public int displayMode;

    public boolean liveStream;
    public boolean hasAudio;
    public boolean completed;
    public boolean buffering;
    public boolean firstSeekDone;
    public long playPositionMs;

    public ArrayList<String> candidateUrls;
    public int videoFps;
    public int droppedFrames2;
    public int sarNum;
    public int sarDen;
    public int bitrate5;
    public int displayWidth;
    public long bufferedDuration;
    public float playbackRate2;
    public boolean isPrepared;
    public boolean prepared2;
    public AudioProcessor audioProcessor;

    public BluetoothHelper bluetoothHelper;

    public boolean forceDisableOes;
    public boolean hasTexture;

    public static class BufferProgressListener implements MediaPlayerCore.BufferingUpdateListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onBufferingUpdate(MediaPlayerCore mp, int percent) {

            // The listener holds the player weakly, so it cannot keep a discarded player alive.
            // Updates after collection are dropped.
            VideoPlayer p = ownerRef.get();
            if (p == null) {
                return;
            }

            // In autoPlay mode progress is always reported as fully buffered.
            if (p.autoPlay) {
                percent = 100;
            }
            p.hdrMode = percent;

            p.reportStatus(2, percent);

            // Message 403 is posted only when the dispatcher can reach the main thread. Otherwise
            // the update is not forwarded.
            if (p.eventDispatcher.canPostToMainThread()) {
                p.eventDispatcher.postMessage(403, percent, 0, null);
            } else {
                Tag listener = p.listener;
            }
        }
    }

    public final void resetState() {

        autoPlay = false;

        liveStream = false;

        isRetryPending = false;

        hasAudio = false;

        completed = false;

        MediaPlayerCore player = this.mediaPlayer;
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

    public Set<Integer> errorCodes = new HashSet<>();

    public int retryDelayMs = 500;

    public int targetFps = 30;

    public int asyncInitMode;
    public String videoId;
    public boolean autoPlay;
    public int playState;
    public boolean autoPlay3;
    public String directUrl;
    public String dataSource;
    public String hardwareTag;
    public boolean hasAudio2;
    public MediaInfo mediaInfo;
    public boolean hardwareAccelerated;
    public boolean isRetryPending;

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
                    CacheStore cache = task.store.caches.get("vod");
                    if (!TextUtils.isEmpty("hw_nin_tags")) {
                        cache.loadIfNeeded(cache.source);
                        JSONArray value;
                        // Read from the in-memory JSON first, then fall back to SharedPreferences
                        if ((cache.flags & 1) > 0) {
                            cache.lock.readLock().lock();
                            JSONObject json = cache.json;
                            if (json != null && !json.isNull("hw_nin_tags")) {
                                value = cache.json.optJSONArray("hw_nin_tags");
                            } else {
                                value = null;
                            }
                            cache.lock.readLock().unlock();
                        } else {
                            value = null;
                        }
                        if (value == null && (cache.flags & 2) > 0) {
                            SharedPreferences preferences = cache.preferences;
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
        if (mediaPlayer.getState() != 1 && mediaPlayer.getState() != 2 && mediaPlayer.getState() != 5) {
            errorCount = 0;
        }
    }

    public int lastPosition;
    public int playerMode;
    public int resolutionIndex;
    public int trackIndex;
    public float playbackSpeed;
    public int seekPosition;

    public int renderRotationAdapt;

    public final void loadRenderRotationConfig() {
        PlayerTask.init();
        // The current value is passed as the default, so a missing key leaves the setting
        // unchanged.
        renderRotationAdapt = PlayerTask.Holder.INSTANCE.getInt("native_render_rotation_adapt", renderRotationAdapt);
    }

    public final MediaPlayerCore createPlayer() {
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
                    } else if (!(PlayerConfig.getIntSetting(6, 0) == 1
                            || PlayerConfig.getIntSetting(1, 0) != 0
                            && (PlayerConfig.getIntSetting(11, 0) == 1 || PlayerConfig.getIntSetting(7, 0) != 1
                            && PlayerConfig.getIntSetting(8, 0) != 1 && PlayerConfig.getIntSetting(10, 0) < 3))) {
                        if (PlayerConfig.getBooleanSetting(2, false)
                                && (PlayerConfig.getIntSetting(7, 0) == 1 || PlayerConfig.getIntSetting(10, 0) >= 3)) {
                            PlayerConfig.setIntSetting(2, 0);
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
                            Method method = cls.getDeclaredMethod("create", new Class[]{MediaPlayerCore.class, Context.class, HashMap.class});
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
                                Method method = cls.getDeclaredMethod("create", new Class[]{MediaPlayerCore.class, Context.class});
                                method.setAccessible(true);
                                wrapper.player = (PlayerBase) method.invoke(cls, new Object[]{wrapper, ct});
                                PlayerProxy.exoAvailable = true;
                            } catch (Throwable th2) {
                                wrapper.loadFailed = true;
                                wrapper.loadErrorMessage = wrapper.loadErrorMessage + th2.toString();
                                if (th2 instanceof InvocationTargetException) {
                                    Throwable targetEx = ((InvocationTargetException) th2).getTargetException();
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
                            Class<?> cls2 = Class.forName("com.ss.ttmplayer.player.TTPlayerClient");
                            Method method2 = cls2.getDeclaredMethod("create", new Class[]{MediaPlayerCore.class, Context.class});
                            method2.setAccessible(true);
                            wrapper.player = (PlayerBase) method2.invoke(cls2, new Object[]{wrapper, ct});
                        } catch (Throwable th3) {
                            wrapper.loadFailed = true;
                            wrapper.loadErrorMessage = wrapper.loadErrorMessage + th3.toString();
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
                    systemPlayer.mediaPlayer = new MediaPlayer();
                    systemPlayer.owner = wrapper;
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

    public String customState;

    public final void releaseResources() {
        StrategyManager sz = StrategyManager.Holder.INSTANCE;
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

        PlayerController vm = PlayerController.Holder.INSTANCE;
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
                PlayerController controller = PlayerController.Holder.INSTANCE;
                String url = candidateUrls.get(i);
                controller.taskQueueIdle.removeUrl(url);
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

    public static class ReleaseTask implements Runnable {

        public MediaPlayerCore player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayerCore mp, AbrController dl) {
            player = mp;
            dataLoader = dl;
        }

        @Override
        public void run() {
            MediaPlayerCore mp = player;
            // With no player, nothing is released, even if a data loader is set.
            if (mp != null) {
                try {
                    // The player is released before the data loader. If player release throws, the
                    // loader stays unreleased.
                    mp.release();
                    player = null;

                    AbrController dl = dataLoader;
                    if (dl != null) {
                        dl.release();
                        dataLoader = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    public static class CacheCleaner implements Runnable {

        public Context context;

        public CacheCleaner(Context ct) {
            context = ct;
        }

        @Override
        public void run() {
            Context ct = context;
            if (ct == null) return;
            String cacheDir = UrlUtils.getCacheDir(ct);
            if (cacheDir == null) return;
            File directory = new File(cacheDir);
            if (!directory.exists() || !directory.isDirectory()) return;
            File[] files = directory.listFiles();
            // listFiles returns null on an I/O error, and that case is treated like an empty
            // directory.
            if (files == null || files.length == 0) return;

            for (File file : files) {
                // Only plain files directly in the cache dir are deleted, with no recursion.
                // Example: "12345.cach" is deleted, while "a1.cach", "12345.cache" and a 16-digit
                // name are kept.
                if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                    file.delete();
                }
            }
        }
    }

    public Runnable pendingTask;
    public AudioStreamInfo backupVideoModel;
    public AudioStreamInfo audioStream;
    public static boolean playerClassLoaded;
    public long bufferedPositionMs;
    public boolean hasFirstFrameShown;
    public boolean audioRenderStarted;
    public HashMap<Integer, Integer> extraParams;
    public boolean isBuffering2;
    public long loadStartTime;
    public FileDescriptor fileDescriptor;
    public int errorCount;
    public Map<Integer, String> errorMessages;
    public HashMap<String, String> extraParams2;
    public MediaPlayerCore mediaPlayer;
    public int resumePosition;
    public Boolean enableHardware;
    public int currentStrategy;
    public SurfaceHolder surfaceHolder;
    public boolean hardwareFallback;
    public Context appContext;

}
