/*
 * Holds a player's decode settings, listener and event dispatcher, along with small nested
 * helpers. InfoListener and DrmCallbackRef keep only weak references to their player, so a
 * registered callback does not on its own keep that player reachable. CacheCleaner is a Runnable
 * that deletes numbered cache files from the context's cache directory. UrlHolder switches between
 * a primary and a backup URL.
 */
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

public class VideoPlayer {
    public AuthState listener;
    public boolean hardwareDecode;
    public String codecType;
    public EventDispatcher eventDispatcher;

    public static class InfoListener implements MediaPlayer2.MediaPlayerPrepareListener {
        /**
         * Once the player has been collected, get() returns null, so any code reading this
         * reference must check for null.
         */
        public final WeakReference<VideoPlayer> playerRef;

        public InfoListener(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }
    }

    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context ctx) {
            this.context = ctx;
        }

        @Override
        public void run() {
            // With no context there is no cache directory to resolve, so the task does nothing.
            if (context == null) return;
            String cacheDir = UrlUtils.cacheDir(context);
            if (cacheDir == null) return;
            File cacheFile = new File(cacheDir);
            if (cacheFile.exists() && cacheFile.isDirectory()) {
                File[] files = cacheFile.listFiles();
                // listFiles() returns null when the path cannot be listed, and an empty array
                // skips the loop.
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        // Only regular files named with 1 to 15 digits plus ".cach" are deleted,
                        // so "123.cach" goes but "a1.cach" and a 16-digit name stay; the delete
                        // result is ignored.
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

        /**
         * The private constructor limits creation to code inside VideoPlayer, and each holder is
         * tied to one player instance.
         */
        private UrlHolder() {
        }

        public String getUrl() {
            // When useBackup is true, backupUrl is returned even if it is null.
            return useBackup ? backupUrl : url;
        }

        public void setUrl(String url) {
            this.url = url;
            // Setting a new primary URL also clears useBackup, so getUrl returns the new value at
            // once.
            this.useBackup = false;
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        public final WeakReference<VideoPlayer> ownerRef;

        public DrmCallbackRef(VideoPlayer owner) {
            ownerRef = new WeakReference<>(owner);
        }
    }
}
