/*
 * Holds helper objects for a video player: a task that releases a media player and then its
 * loader, a task that deletes cache files, a string holder with an override, and engine callbacks.
 * The callbacks reach the player only through weak references, so they return early once it has
 * been collected. The buffering listener adjusts the progress value, stores it on the player,
 * reports it, and posts it through the player's dispatcher when possible.
 */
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

public class VideoPlayer {
    public ConstructorTag listener;

    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 player, AbrController dataLoader) {
            this.player = player;
            this.dataLoader = dataLoader;
        }

        @Override
        public void run() {
            // The loader is released only when a player is present and its release did not throw;
            // otherwise both fields keep their references.
            if (player != null) {
                try {
                    player.release();
                    // Clearing the fields makes a second run of the same task do nothing.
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
            if (this.context != null) {
                // A null path or a missing directory leaves nothing to clean.
                String dir = UrlUtils.getCacheDirPath(this.context);
                if (dir != null) {
                    File dirFile = new File(dir);
                    if (dirFile.exists() && dirFile.isDirectory()) {
                        File[] files = dirFile.listFiles();
                        if (files != null) {
                            if (files.length != 0) {
                                for (File file : files) {
                                    // Only regular files named 1 to 15 digits plus ".cach" are
                                    // removed: "123.cach" matches, while "abc.cach" or a 16-digit
                                    // name does not; subdirectories are never touched.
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

    public class OverridableValue {
        public String value;
        public String overrideValue;
        public boolean useOverride;

        private OverridableValue() {}

        /**
         * While useOverride is set, overrideValue is returned even if it is null.
         */
        public String getValue() {
            if (useOverride) {
                return overrideValue;
            }
            return value;
        }

        public void setValue(String newValue) {
            // Assigning a base value clears the override flag, so later reads return this value.
            value = newValue;
            useOverride = false;
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        /**
         * Held weakly so the callback keeps no player alive.
         */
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
            // Updates arriving after the player has been collected are dropped.
            VideoPlayer playerInstance = ownerRef.get();
            if (playerInstance == null) {
                return;
            }
            // With autoPlay set, any engine value is replaced, e.g. 40 becomes 100.
            if (playerInstance.autoPlay) {
                progress = 100;
            }
            playerInstance.hdrMode = progress;
            // The same value is reported with status code 2.
            playerInstance.reportStatus(2, progress);
            // Message 403 carries the progress as its first argument and is posted only when the
            // dispatcher can reach the main thread.
            if (playerInstance.eventDispatcher.canPostToMainThread()) {
                playerInstance.eventDispatcher.postMessage(403, progress, 0, (Object) null);
            } else {
                ConstructorTag tag = playerInstance.listener;
            }
        }
    }

    public static class PlayerEventHandler implements MediaPlayer2.CompletionListener2 {
        public final WeakReference<VideoPlayer> playerRef;

        public PlayerEventHandler(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }
    }
}
