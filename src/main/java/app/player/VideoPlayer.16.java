/*
 * Holds a player's aspect ratio and start position, and groups small helpers around it.
 * CacheCleaner sweeps numbered cache files from the directory UrlUtils reports, and UrlHolder
 * chooses between a primary URL and a backup URL. ReleaseTask frees a MediaPlayer2 and then its
 * AbrController. ErrorCallback reaches the player only through a weak reference.
 */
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
    public float aspectRatio;
    public int startPosition;

    // Deletes leftover numbered ".cach" files from the player's cache directory.
    public static class CacheCleaner implements Runnable {

        public Context context;

        public CacheCleaner(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Each guard returns quietly, so a missing context, cache path or directory, or an
            // empty listing, deletes nothing.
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
                // Only regular files named with one to fifteen digits plus ".cach" match:
                // "12345.cach" is deleted, but "a12.cach", a sixteen-digit name or "12345.cache"
                // are kept, and subdirectories are never entered.
                if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                    // The delete result is ignored, so a file that cannot be removed stays for a
                    // later run.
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
            // While useBackup is set, callers get backupUrl even if url is filled in.
            return useBackup ? backupUrl : url;
        }

        public void setUrl(String url) {
            this.url = url;
            // Setting a new primary URL clears the backup switch, so getUrl returns this url until
            // useBackup is set again.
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
            // dataLoader is released only when player is non-null, and only after player.release
            // returns normally.
            if (player != null) {
                try {
                    player.release();
                    player = null;
                    if (dataLoader != null) {
                        dataLoader.release();
                        dataLoader = null;
                    }
                } catch (Exception ex) {
                    // If player.release throws, the exception is swallowed, player stays set and
                    // dataLoader is not released.
                    ex.toString();
                }
            }
        }
    }

    public static class ErrorCallback implements MediaPlayer2.ErrorListener {

        /**
         * The weak reference lets the player be garbage collected while this listener is still
         * held elsewhere.
         */
        public final WeakReference<VideoPlayer> playerRef;

        public ErrorCallback(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }
    }
}
