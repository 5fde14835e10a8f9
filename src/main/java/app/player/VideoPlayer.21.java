package app.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import app.media.info.DrmProxy;
import app.player.stats.EventMarker;
import app.player.stats.VideoEventLogger;
import app.player.url.UrlUtils;
import app.render.FRAppCallback;
import app.util.CommonUtils;
import com.ss.texturerender.VideoSurface;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import video.sr.strategy.ConfigCallback;
import video.sr.strategy.SRController;
import video.sr.strategy.SRStrategyConfig;

/**
 * Every listener below holds the player through a weak reference so it never keeps the player
 * alive, and returns without effect once the player is collected.
 */
public class VideoPlayer {
    public ConstructorTag listener;
    public MessageDispatcher eventDispatcher;
    public VideoSurface videoSurface;
    public EventMarker playerConfig;
    public SRController abrConfig;
    public Runnable pendingTask;
    public Handler handler;
    public boolean checkResolution;
    public boolean renderAttached;
    public int countLimit = 30;
    public Set<Integer> codeSet = new HashSet<>();
    public int intervalMs = 500;
    public int selectedIndex = -1;
    public int mode;
    public String label;
    public boolean enabled;
    public int errorCode;
    public int errorType;
    public int retryCount;
    public int bufferCount;
    public int seekCount;
    public int loopCount;
    public float speed;
    public int srState;
    public boolean isCompleted;
    public boolean prepared2;
    public int frameCount;
    public int abrEnabledMode;
    public int abrLevel;
    public Resolution currentResolution;
    public boolean paused;
    public boolean prepared;

    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 player, AbrController dataLoader) {
            this.player = player;
            this.dataLoader = dataLoader;
        }

        @Override
        public void run() {
            // The loader is released only after player.release() returns normally; if that call
            // throws, the exception is swallowed, both fields stay set and the loader is left
            // unreleased. A null player skips the loader as well.
            if (player != null) {
                try {
                    player.release();
                    player = null;
                    if (dataLoader != null) {
                        dataLoader.release();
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

        public CacheCleaner(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // With a null context, no cache path or no such directory, nothing is deleted.
            if (this.context != null) {
                String dir = UrlUtils.getCacheDirPath(this.context);
                if (dir != null) {
                    File dirFile = new File(dir);
                    if (dirFile.exists() && dirFile.isDirectory()) {
                        File[] files = dirFile.listFiles();
                        if (files != null) {
                            if (files.length != 0) {
                                for (File file : files) {
                                    // Deletes only regular files directly inside the cache
                                    // directory whose whole name is 1 to 15 digits plus ".cach",
                                    // such as "1234567.cach"; subdirectories are not entered and a
                                    // failed delete is ignored.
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

    public class OverridableValue {
        public String value;
        public String overrideValue;
        public boolean useOverride;

        private OverridableValue() {}

        public String getValue() {
            if (useOverride) {
                return overrideValue;
            }
            return value;
        }

        /**
         * Setting a value drops any override, so getValue returns it until useOverride is set
         * again.
         */
        public void setValue(String newValue) {
            value = newValue;
            useOverride = false;
        }
    }

    public static class PlayerCallback implements ConfigCallback {
        public final WeakReference<VideoPlayer> playerRef;

        public PlayerCallback(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onStrategyChanged(SRController strategyConfig) {
            VideoPlayer videoPlayer = playerRef.get();
            if (videoPlayer == null) {
                return;
            }
            int defaultState = strategyConfig.defaultState;
            int i = strategyConfig.state;
            int maxCount = strategyConfig.maxCount;
            boolean configValid = strategyConfig.configValid;
            Boolean enableFR = strategyConfig.config.enableSR;
            if (enableFR != null) {
                enableFR.booleanValue();
            }
            int errorCode = strategyConfig.errorCode;
            boolean powerChecked = strategyConfig.powerChecked;
            // State 2 only closes SR, and only when maxCount is non-zero and defaultState is not
            // 1; every other state is handled below.
            if (i == 2) {
                if (maxCount != 0 && 1 != defaultState) {
                    videoPlayer.openSr(0, errorCode);
                    // SR failed to open: step back from the current resolution to the saved one
                    if (videoPlayer.abrLevel > 0 && videoPlayer.abrEnabledMode == 0) {
                        Resolution level = strategyConfig.level;
                        Resolution savedLevel = strategyConfig.savedLevel;
                        if (level != null && savedLevel != null) {
                            Resolution current = videoPlayer.currentResolution;
                            // The saved level is restored only while the player still sits on the
                            // strategy's level and that level differs from the saved one, so a
                            // matching resolution causes no switch.
                            if (current != null && current.compareTo(level) == 0 && level.compareTo(savedLevel) != 0) {
                                videoPlayer.switchSource(savedLevel, null);
                                String str = "[SRLog]onSRStrategy sr open fail switch resolution to " + savedLevel;
                            }
                        }
                    }
                }
            } else if (1 != defaultState) {
                videoPlayer.renderAttached = powerChecked;
                if (configValid && maxCount != 1) {
                    videoPlayer.openSr(1, 0);
                } else if (!configValid && maxCount != 0) {
                    videoPlayer.openSr(0, errorCode);
                }
            }
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        public final WeakReference<VideoPlayer> ownerRef;

        public DrmCallbackRef(VideoPlayer player) {
            this.ownerRef = new WeakReference<>(player);
        }
    }

    public static class BufferProgressListener implements MediaPlayer2.BufferingUpdateListener {
        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer player) {
            this.ownerRef = new WeakReference<>(player);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer2 mediaPlayer, int progress) {
            VideoPlayer playerInstance = ownerRef.get();
            if (playerInstance == null) {
                return;
            }
            // In autoPlay mode progress is always reported as 100.
            if (playerInstance.autoPlay) {
                progress = 100;
            }
            playerInstance.hdrMode = progress;
            playerInstance.reportStatus(2, progress);
            // Messages 403 here and 402 below are posted only when the dispatcher can reach the
            // main thread; otherwise nothing is sent.
            if (playerInstance.eventDispatcher.canPostToMainThread()) {
                playerInstance.eventDispatcher.postMessage(403, progress, 0, (Object) null);
            } else {
                ConstructorTag tag = playerInstance.listener;
            }
        }
    }

    public static class BufferingListener implements MediaPlayer2.VideoSizeListener {
        public final WeakReference<VideoPlayer> playerRef;

        public BufferingListener(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer2 mediaPlayer, int width, int height) {
            VideoPlayer videoPlayer = playerRef.get();
            if (videoPlayer == null) {
                return;
            }
            SRStrategyConfig updateConfig = new SRStrategyConfig();
            updateConfig.currentWidth = width;
            updateConfig.currentHeight = height;
            // The SR controller gets the new dimensions before the texture and resolution checks
            // below.
            videoPlayer.abrConfig.updateConfig(updateConfig);
            VideoSurface videoSurface = videoPlayer.videoSurface;
            if (videoSurface != null) {
                FRAppCallback appCallback = videoSurface.OooO0oO;
                if (appCallback != null) {
                    appCallback.updateTexDimension(width, height);
                }
                if (videoPlayer.checkResolution) {
                    FRAppCallback appCallback2 = videoPlayer.videoSurface.OooO0oO;
                    // With no app callback, or one that rejects this size, SR is closed with error
                    // -7891.
                    if (appCallback2 == null ? true : !appCallback2.supportProcessResolution(width, height)) {
                        videoPlayer.openSr(0, -7891);
                    }
                }
            }
            // map the player's option 912 to the hdr_type passed to the render effect
            int intValue = mediaPlayer.getIntOption(912, -1);
            int hdrType;
            // Any other value, including the -1 default when the option is unset, gives hdrType 0.
            if (intValue == 16) {
                hdrType = 1;
            } else if (intValue == 18) {
                hdrType = 2;
            } else {
                hdrType = 0;
            }
            VideoSurface videoSurface2 = videoPlayer.videoSurface;
            // The render effect is set only when frameCount is 1; action 21 turns it on with the
            // HDR type, action 19 turns it off.
            if (videoSurface2 != null && videoPlayer.frameCount == 1) {
                boolean useEffect = hdrType == 1 || hdrType == 2;
                Bundle createIntBundle = CommonUtils.createIntBundle("effect_type", 4);
                if (useEffect) {
                    createIntBundle.putInt("action", 21);
                    createIntBundle.putInt("hdr_type", hdrType);
                    createIntBundle.putInt("use_effect", 1);
                } else {
                    createIntBundle.putInt("action", 19);
                    createIntBundle.putInt("use_effect", 0);
                }
                FRAppCallback appCallback3 = videoSurface2.OooO0oO;
                if (appCallback3 != null) {
                    appCallback3.setEffect(createIntBundle);
                }
            }
            ((VideoEventLogger) videoPlayer.playerConfig).setOption(90, hdrType);
            if (videoPlayer.eventDispatcher.canPostToMainThread()) {
                videoPlayer.eventDispatcher.postMessage(402, width, height, (Object) null);
            } else {
                ConstructorTag tag = videoPlayer.listener;
            }
            // The first reported size is logged only while isCompleted is set and prepared2 is
            // not; clearing isCompleted keeps later size changes from overwriting it.
            if (!videoPlayer.prepared2 && videoPlayer.isCompleted) {
                videoPlayer.isCompleted = false;
                VideoEventLogger logger = (VideoEventLogger) videoPlayer.playerConfig;
                logger.videoPlayedCount = width;
                logger.decodeCount = height;
            }
        }
    }

    public static class ErrorCallback implements MediaPlayer2.ErrorListener2 {
        public final WeakReference<VideoPlayer> playerRef;

        public ErrorCallback(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }
    }

    public static class PlayerEventHandler implements MediaPlayer2.CompletionListener2 {
        public final WeakReference<VideoPlayer> playerRef;

        public PlayerEventHandler(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }
    }
}
