/*
 * Provides a video player that holds a media model and a buffer timeout, with nested helpers that
 * run around playback. One task deletes numbered ".cach" files from the cache directory, and
 * another releases the media player and then its render target. A URL holder picks between a
 * primary and a backup address. The DRM callback and the buffering listener reach their owning
 * player through a weak reference, and the listener records buffering progress on that player and
 * forwards it.
 */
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
    public MediaInfo2 videoModel;
    public int bufferTimeout;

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
                        // listFiles returns null on an I/O error, so both null and an empty array
                        // mean there is nothing to clean.
                        if (files != null && files.length != 0) {
                            // Remove leftover numbered ".cach" files
                            for (File file : files) {
                                // Only plain files named with 1 to 15 digits plus ".cach" are
                                // deleted. For example, "123456.cach" matches, while "abc.cach",
                                // "12.cache" and a directory named "5.cach" are kept.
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
            // The useBackup flag decides which address is returned, so switching to the backup
            // needs no change to the primary URL.
            if (useBackup) {
                return backupUrl;
            }
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
            // Setting a new primary URL clears the backup flag, so getUrl returns the new address
            // even after an earlier switch. backupUrl itself is left unchanged.
            useBackup = false;
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        /**
         * A weak reference keeps this callback from holding the player in memory after its owner
         * is discarded.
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
                    // The render target is released only after the player releases without
                    // throwing. If release fails, both fields stay set, so running the task again
                    // retries both.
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
            // The owner may already have been garbage collected, and then the update is dropped.
            if (player == null) {
                return;
            }
            // Once the media is fully buffered, every later update reports 100. For example, an
            // incoming 87 is stored and posted as 100.
            if (player.fullyBuffered) {
                percent = 100;
            }
            player.bufferingPercent = percent;
            player.reportStatus(2, percent);
            if (player.eventDispatcher.canPostToMainThread()) {
                // Message 403 carries the percentage as its first argument.
                player.eventDispatcher.postMessage(403, percent, 0, null);
            } else {
                Tag listener = player.listener;
            }
        }
    }
}
