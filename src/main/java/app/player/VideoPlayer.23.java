/*
 * Holds a media player wrapper and its background helpers. One task deletes cache files with
 * numeric names from the app's cache directory. Another releases a media player and then its ABR
 * controller. A buffering listener forwards progress to its owning VideoPlayer through a weak
 * reference, then reports it and posts it through the owner's dispatcher.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.android.pimeta.player.PiMetaPlayer$a;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.media.info.SourceFeatures;
import app.media.info.SourceResult;
import app.player.fetch.ControlHelper;
import app.player.util.BluetoothHelper;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import j.t.g.network.DnsCallback;
import app.player.p2p.DeviceInfo;
import media.abr.AbrController;
import media.player.core.MediaPlayer;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import org.json.JSONObject;

public class VideoPlayer {
    public PlayerListener listener;
    public MediaPlayer mediaPlayer;
    public boolean hardwareDecode;

    /**
     * Meant to run as a Runnable. It returns without deleting anything if the context is null, the
     * cache path is null, the path is missing or not a directory, or the listing is null or empty.
     */
    public static class CacheCleaner implements Runnable {

        public Context context;

        public CacheCleaner(Context appContext) {
            this.context = appContext;
        }

        @Override
        public void run() {
            Context appContext = this.context;
            if (appContext == null) {
                return;
            }

            String cacheDir = UrlUtils.getCacheDir(appContext);
            if (cacheDir == null) {
                return;
            }
            File root = new File(cacheDir);
            if (!root.exists() || !root.isDirectory()) {
                return;
            }
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File eachFile : files) {
                if (!eachFile.isFile())
                    continue;
                String fileName = eachFile.getName();
                // Only plain files named with one to fifteen digits plus ".cach" are deleted. For
                // example, "1234.cach" matches, but "abc.cach", "1234.cache" and a sixteen-digit
                // name do not. The delete result is ignored, so a failed delete is silent.
                if (fileName.matches("^[0-9]{1,15}\\.cach$")) {
                    //noinspection ResultOfMethodCallIgnored
                    eachFile.delete();
                }
            }
        }
    }

    /**
     * Holds a source's URL, host, size and label. The host argument is stored in the field named
     * ip. The class is non-static, so every instance needs an enclosing VideoPlayer.
     */
    public class SourceInfo {

        public int width;
        public int height;
        public String label;
        public String url;
        public String ip;

        public SourceInfo(String url, String hostname, int width, int height, String label) {
            this.url = url;
            this.ip = hostname;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }

    public static class ReleaseTask implements Runnable {

        public MediaPlayer mediaPlayer;
        public AbrController abrController;

        public ReleaseTask(MediaPlayer mediaPlayer, AbrController abrController) {
            this.mediaPlayer = mediaPlayer;
            this.abrController = abrController;
        }

        /**
         * The controller is released only after the player releases without throwing. If the
         * player field is already null, the controller is left untouched. Both fields are nulled
         * after release, so a second run releases nothing again.
         */
        @Override
        public void run() {
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                try {
                    player.release();
                    mediaPlayer = null;
                    AbrController controller = abrController;
                    if (controller != null) {
                        controller.release();
                        abrController = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    public static class BufferProgressListener implements MediaPlayer.MediaPlayerBufferListener {

        /**
         * A weak reference keeps this listener from holding the player in memory. Callbacks that
         * arrive after the player is collected are dropped.
         */
        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            // While autoPlay is set, progress is forced to 100 whatever the player reports. That
            // value is stored in hdrMode and reported with code 2.
            if (player.autoPlay) {
                percent = 100;
            }
            player.hdrMode = percent;
            player.reportStatus(2, percent);

            MessageDispatcher dispatcher = player.eventDispatcher;
            // When the dispatcher allows main-thread posting, message 403 carries the percent as
            // its first argument.
            if (dispatcher.canPostToMainThread()) {
                dispatcher.postMessage(403, percent, 0, null);
            } else {
                PlayerListener listener = player.listener;
            }
        }
    }

}
