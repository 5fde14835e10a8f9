/*
 * Holds playback fields plus three nested helpers: a runnable that deletes numbered cache files
 * from the cache directory, a holder that picks between a primary and a backup URL, and a runnable
 * that releases a media player and then its data loader. The two runnables are static and carry
 * their targets in their own fields, so they keep no reference to an outer instance.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import com.bytedance.android.pimeta.player.PiMetaPlayer$a;
import com.ss.texturerender.VideoSurface;
import com.ss.ttvideoengine.MelveRenWorkListener;
import app.util.CommonUtils;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import j.t.g.h0.dispatch.ListenerWrapper;
import app.video.player.metrics.StatsCollector;
import video.sr.strategy.SRController;
import app.player.stats.BufferState;
import app.player.stats.CacheState;
import app.player.stats.EventMarker;
import app.player.stats.EventStats;
import app.player.stats.PlaybackStats;
import app.player.stats.RetryTracker;
import app.player.stats.SizeChangeTracker;
import app.player.stats.VideoEventLogger;
import j.t.g.stats.StatsTracker;
import app.video.player.util.UrlUtils;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoPlayer {
    public StatsCollector statsCollector;
    /**
     * Holds -1 until some code assigns an error code.
     */
    public int errorCode = -1;
    public int bashEnabled;

    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context context) {
            this.context = context;
        }

        // Deletes leftover numeric ".cach" files from the cache directory
        @Override
        public void run() {
            Context context = this.context;
            // With a null context, or a null cache path below, the run does nothing.
            if (context != null) {
                String cachePath = UrlUtils.getCacheDir(context);
                if (cachePath != null) {
                    File cacheDir = new File(cachePath);
                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        File[] files = cacheDir.listFiles();
                        // listFiles gives null when the directory cannot be read; a null or empty
                        // array ends the run.
                        if (files != null && files.length != 0) {
                            File[] entries = files;
                            int count = files.length;

                            for (int i = 0; i < count; ++i) {
                                File file = entries[i];
                                // Only regular files whose whole name is 1 to 15 digits plus
                                // ".cach" match, so "123456.cach" is deleted while "abc.cach",
                                // "1.cache" or a 16-digit name are kept.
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

        public UrlHolder() {
        }

        public String getUrl() {
            // With url "a", backupUrl "b" and useBackup true, the result is "b"; with useBackup
            // false it is "a".
            return this.useBackup ? this.backupUrl : this.url;
        }

        public void setUrl(String url) {
            this.url = url;
            // A new primary URL clears the backup flag, so getUrl returns it even if the backup
            // was in use.
            this.useBackup = false;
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
            // A null player skips the data loader too, so the loader is released only together
            // with a player.
            if (this.player != null) {
                try {
                    this.player.release();
                    // Clearing the fields makes a second run a no-op; if release throws, the
                    // fields stay set and the data loader is not released.
                    this.player = null;
                    if (this.dataLoader != null) {
                        this.dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }

        }
    }
}
