/*
 * Holds playback state for a video player and three helpers that work around it. A buffering
 * listener keeps only a weak reference to its player, stores each buffering percentage on it,
 * reports it, and forwards it as message 403 when the dispatcher can reach the main thread. A
 * release task frees a player core and then its ABR controller, clearing each reference once it is
 * released. A cache cleaner deletes numbered cache files from the app's cache directory.
 */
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

    public int audioTrack = -1;

    public static class BufferProgressListener implements MediaPlayerCore.BufferingUpdateListener {

        /**
         * The reference is weak so the listener does not keep a player alive; once the player is
         * collected, updates are dropped.
         */
        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onBufferingUpdate(MediaPlayerCore mp, int percent) {

            VideoPlayer p = ownerRef.get();
            if (p == null) {
                return;
            }

            // With autoPlay set, every update is treated as fully buffered, so a callback of 37 is
            // stored and posted as 100.
            if (p.autoPlay) {
                percent = 100;
            }
            p.hdrMode = percent;

            p.reportStatus(2, percent);

            // The percentage is posted only when the dispatcher can reach the main thread;
            // otherwise it goes no further than the status report above.
            if (p.eventDispatcher.canPostToMainThread()) {
                p.eventDispatcher.postMessage(403, percent, 0, null);
            } else {
                Tag listener = p.listener;
            }
        }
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
            // With no player set, nothing is released, not even the controller.
            if (mp != null) {
                try {
                    // The controller is released only after the player's release returns; if that
                    // release throws, the exception is caught and the controller keeps its
                    // reference.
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
            // A missing context, path, directory, listing or file ends the run without deleting
            // anything.
            if (ct == null) return;
            String cacheDir = UrlUtils.getCacheDir(ct);
            if (cacheDir == null) return;
            File directory = new File(cacheDir);
            if (!directory.exists() || !directory.isDirectory()) return;
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) return;

            for (File file : files) {
                // Only regular files named with 1 to 15 digits plus ".cach" are deleted, so
                // "123456.cach" goes but "abc.cach" and "12.cache" stay, and subdirectories are
                // skipped.
                if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                    file.delete();
                }
            }
        }
    }
    public AudioStreamInfo backupVideoModel;
    public MediaPlayerCore mediaPlayer;

}
