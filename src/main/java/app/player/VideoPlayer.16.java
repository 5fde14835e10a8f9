package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import media.abr.AbrController;
import app.util.CommonUtils;
import app.video.core.network.speed.SpeedMonitor;
import media.player.core.MediaPlayer2;
import app.video.player.control.ControlHelper;
import app.video.player.fetch.NetLoader;
import j.t.g.network.PlaybackTask;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.video.player.stats.ConnectivityMonitor;
import app.video.player.stats.ContentWatcher;
import app.player.stats.EventMarker;
import app.video.player.stats.NetworkManager;
import app.player.stats.PlaybackStats;
import app.video.player.stats.StatsProvider;
import app.video.player.stats.StopMonitorTask;
import app.player.stats.VideoEventLogger;
import app.video.player.util.BluetoothHelper;
import app.video.player.util.UrlUtils;
import app.video.render.FrameCallback;
import app.video.render.PlayerManager;
import app.video.render.effect.SurfaceConfig;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.AudioProcessor;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoPlayer {

    private static final int STREAM_TYPE_MUSIC = 3;

    public Runnable pendingTask;
    public Handler handler;
    public ControlHelper controlHelper;
    public int playState;
    public SurfaceHolder surfaceHolder;
    public int renderMode;
    public PlaybackTask cacheTask;
    public MediaPlayer2 mediaPlayer;
    public String videoId;
    public PlayerManager effectManager;
    public VideoSurface videoSurface;
    public int bufferDuration;
    public int targetFps = 30;
    public Set<Integer> errorCodes = new HashSet<>();
    public int retryDelayMs = 500;
    public int lastErrorCode = -1;
    public int errorCount;
    public String cacheKey;
    public boolean dashPlayback;
    public boolean cacheEnabled;
    public boolean paused;
    public boolean prepared;
    public boolean dynamicEnabled;
    public int videoWidth;
    public int errorSubCode;
    public int adaptStatus;
    public int aspectHeight;
    public int adaptCount;
    public int errorCode;
    public int denoiseLevel;
    public int bufferingMode;
    public int drmType;
    public float aspectRatio;
    public float scaleRatio;
    public int bufferLowMs;
    public int bufferHighMs;
    public int bitDepth;
    public int lastSubCode;
    public int decodeMode;
    public boolean stopSystemPlayer;
    public boolean autoRotate;
    public boolean audioRenderStarted;
    public int bufferingState;
    public int retryCount;
    public int seekMode;
    public int loopCount;
    public int renderType;
    public int startPosition;
    public int playbackCount;
    public SurfaceCallback surfaceCallback;
    public long startTimeMs;
    public long endTime;
    public boolean isStopped;
    public boolean isCompleted;
    public boolean isRendering;
    public boolean isBuffering;
    public boolean hasFirstFrameShown;
    public boolean hardwareFallback;
    public int bufferCount;
    public int seekCount;
    public boolean autoPlay;
    public boolean isLooping;
    public boolean frameSkip;
    public boolean isPrepared;
    public boolean pendingAutoPlay;
    public boolean firstSeekDone;
    public boolean encryptEnabled;
    public long loadStartTime;
    public UrlHolder currentPlayUrl;
    public String recordedUrl;
    public int bufferTime;
    public int loadTimeout;
    public int resumePosition;
    public int bufferState;
    public DrmProxy drmHandler;
    public boolean stoppedFlag;
    public Context appContext;
    public Map<String, SourceInfo> cacheEntries;
    public EventMarker playerConfig;
    public BluetoothHelper bluetoothHelper;

    // Deletes leftover numbered ".cach" files from the player's cache directory.
    public static class CacheCleaner implements Runnable {

        public Context context;

        public CacheCleaner(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (context == null) {
                return;
            }
            String dir = UrlUtils.getCacheDir(context);
            if (dir == null) {
                return;
            }
            File dirFile = new File(dir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return;
            }
            File[] files = dirFile.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                // One to fifteen digits followed by ".cach": "123.cach" is deleted, while
                // "a1.cach" and names with 16 digits are kept. Delete failures are ignored.
                if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                    file.delete();
                }
            }
        }
    }

    public class SourceInfo {

        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;

        public SourceInfo(String url, String ip, int w, int h, String label) {
            this.url = url;
            this.ip = ip;
            width = w;
            height = h;
            this.label = label;
        }
    }

    public class UrlHolder {

        public String url;
        public String backupUrl;
        public boolean useBackup;

        public String getUrl() {
            return useBackup ? backupUrl : url;
        }

        /**
         * Setting a new primary URL switches back off the backup.
         */
        public void setUrl(String url) {
            this.url = url;
            useBackup = false;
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
            // The data loader is released only if the player's release did not throw; exceptions
            // are swallowed.
            if (player != null) {
                try {
                    player.release();
                    player = null;
                    if (dataLoader != null) {
                        dataLoader.release();
                        dataLoader = null;
                    }
                } catch (Exception ex) {
                    ex.toString();
                }
            }
        }
    }

    public static class ErrorCallback implements MediaPlayer2.ErrorListener {

        /**
         * Held weakly so the listener does not keep the player from being collected.
         */
        public final WeakReference<VideoPlayer> playerRef;

        public ErrorCallback(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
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
            openUrl(videoUrl, videoStream);
        } else if (!UrlUtils.isLocalUrl(videoUrl)) {
            // Only non-local URLs starting with "http" (which includes https) go through
            // openConnection and get a "single" cache entry; its width and height slots hold the
            // frameSkip and encryptEnabled flags as 0/1.
            if (videoUrl.indexOf("http") == 0) {
                cacheEntries.put(currentPlayUrl.url, new SourceInfo("", "", frameSkip ? 1 : 0, encryptEnabled ? 1 : 0, "single"));
                markCacheUsed();
                openConnection(videoUrl);
            } else {
                openUrl(videoUrl, videoStream);
            }
        } else {
            openUrl(videoUrl, videoStream);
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
            surface.OooO0oO(33, 0);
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
                BluetoothHelper bt2 = bluetoothHelper;
                if (bt2 != null) {
                    EventMarker cfg2 = playerConfig;
                    int btState = bt2.getState();
                    VideoEventLogger vel2 = (VideoEventLogger) cfg2;
                    vel2.stats.bluetoothState = btState;
                }
            }

            VideoEventLogger vel3 = (VideoEventLogger) playerConfig;
            ContentWatcher netInfo = vel3.contentWatcher;
            // The flag is cleared before unregistering, so a repeated stop does not unregister the
            // observer twice.
            if (netInfo.registered) {
                netInfo.registered = false;
                netInfo.context.getContentResolver().unregisterContentObserver(netInfo.observer);
            }

            NetworkManager netMgr = vel3.networkManager;
            ConnectivityMonitor cm = netMgr.monitor;
            ConnectivityMonitor.runOn(
                cm.executor,
                new StopMonitorTask(cm, netMgr));

            if (vel3.activeEvent != 0) {
                boolean updateEndTime = true;
                long now = System.currentTimeMillis();

                // Ending a stall or seek here clears updateEndTime, so renderTracker.complete runs
                // only when neither was active.
                if (vel3.activeEvent == 4) {
                    vel3.stallTracker.end("exit", 0);
                    updateEndTime = false;
                }

                if (vel3.activeEvent == 3) {
                    vel3.seekTracker.finish("exit");
                    vel3.stats.seekEndTime = now;
                    updateEndTime = false;
                }

                vel3.activeEvent = 0;

                PlaybackStats s3 = vel3.stats;
                // A prepared session that started but never showed a first frame records leaveTime
                // once, keeping the earliest exit; every other case overwrites stopTime.
                if (vel3.prepared && s3.startTime > 0 && s3.firstFrameTime <= 0) {
                    if (s3.leaveTime <= 0) {
                        s3.leaveTime = now;
                    }
                } else {
                    s3.stopTime = now;
                }

                if (updateEndTime) {
                    vel3.renderTracker.complete(null);
                }

                // Cleared after recording, so the exit record is written once per pending report.
                // videoPtr stays -1 without a provider, and the long is narrowed to int.
                if (vel3.pendingReport) {
                    StatsProvider provider = vel3.provider;
                    long videoPtr = -1;
                    if (provider != null) {
                        videoPtr = ((StatsProviderImpl) provider).getLongValue(67);
                    }
                    vel3.reportTracker.record((int) videoPtr, "exit");
                    vel3.pendingReport = false;
                }

                PlaybackStats s4 = vel3.stats;
                // The exit report is sent only if no report time has been stored yet.
                if (s4.reportTime <= 0) {
                    Map endOfPlay = vel3.buildExitInfo();
                    ((StatsProviderImpl) vel3.provider).report(2, endOfPlay);
                }

                vel3.onStop(reason);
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
        if (info.hasFormat(MediaInfo.StreamFormat.DASH)) {
            canPlay = true;
        } else if (info.hasFormat(MediaInfo.StreamFormat.MP4)) {
            if (!cacheEnabled || !canPlayMedia(info)) {
                return false;
            }
            canPlay = true;
        } else if (info.hasFormat(MediaInfo.StreamFormat.HLS)) {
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
            surface.OooO0oO(26, videoWidth);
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
            FrameCallback callback = surface.OooO0oO;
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
            if (info.hasFormat(MediaInfo.StreamFormat.DASH) || info.getPlayType() == MediaInfo.PlayType.LIVE) {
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
            if (!info.hasFormat(MediaInfo.StreamFormat.HLS)) {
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
            releaseNow();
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
            eventDispatcher.sendMessageWithArgs(101, width, height, null);
        } else {
            setPlayerOption(width, height);
        }
    }

    public void setSourceKey(String sourceKey) {
        if (eventDispatcher.isNotOnEngineThread(false)) {
            eventDispatcher.sendMessageWithArgs(19, 0, 0, sourceKey);
        } else {
            applySourceKey(sourceKey);
        }
    }

    public final void applyTrackInfo(AbrController loader, MediaInfo media) {
        if (media != null) {
            // Streams are registered only when ABR is enabled by level or mode and the list is
            // non-empty. Null entries are skipped.
            if (abrLevel != 0 || abrEnabledMode != 0) {
                List<MediaInfo2> streams = media.getStreams();
                if (streams != null && streams.size() != 0) {
                    for (MediaInfo2 stream : streams) {
                        if (stream == null) {
                            continue;
                        }
                        String key = stream.getStringValue(15);
                        if (syncOnEngine) {
                            PlayerController ctrl = PlayerController.InstanceHolder.instance;
                            // In state 0, acquiring and releasing the lock blocks until any
                            // current holder finishes, and only then is the key registered.
                            if (ctrl.state == 0) {
                                ctrl.lock.lock();
                                ctrl.lock.unlock();
                            }
                            PlayerController.InstanceHolder.instance.registerKey(key);
                        } else {
                            PlayerController instance = PlayerController.InstanceHolder.instance;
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
                    loader.setIntValue(6, abrPolicy);
                    loader.setIntValue(7, abrCount);
                }
            }
        }
    }
}
