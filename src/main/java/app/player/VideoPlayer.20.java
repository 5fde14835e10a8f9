/*
 * Helpers nested in the player handle teardown, buffering updates, cache cleanup and bitrate
 * probing. ReleaseTask frees the player and then its ABR controller; CacheCleaner deletes numbered
 * cache files from the cache directory. The buffering listener and bitrate strategy reach the
 * owning player only through a WeakReference, so they never keep it alive and do nothing once it
 * has been collected. Buffering progress is stored on the player, reported, and posted as message
 * 403 when the event dispatcher can reach the main thread.
 */
package app.player;

import android.content.Context;
import android.text.TextUtils;
import app.abr.strategy.core.ABRSetting;
import media.abr.AbrController;
import media.player.core.EventListener;
import media.player.core.MediaPlayer2;
import app.video.player.device.BluetoothHelper;
import app.video.player.device.UrlUtils;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.video.player.stats.EventBase;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.video.render.RenderCallback;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.bytedance.vcloud.abrmodule.IPlayStateSupplier;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class VideoPlayer {
    public float maxTimeMs;

    /**
     * 关闭播放器任务
     */
    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 player, AbrController dataLoader) {
            this.player = player;
            this.dataLoader = dataLoader;
        }

        /**
         * The loader is released only when a player was present and its release did not throw.
         * Each field is cleared right after its own release, so running the task again finds
         * player null and does nothing.
         */
        @Override
        public void run() {
            MediaPlayer2 player = this.player;
            if (player != null) {
                try {
                    player.release();
                    this.player = null;
                    AbrController dataLoader = this.dataLoader;
                    if (dataLoader != null) {
                        dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * 缓冲进度回调
     */
    public static class BufferProgressListener implements MediaPlayer2.BufferingUpdateListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer player) {
            ownerRef = new WeakReference<>(player);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
            // A collected owner means the callback arrives after the player is gone, so the update
            // is dropped.
            VideoPlayer player = ownerRef.get();
            if (player == null) {
                return;
            }

            // With autoPlay set, any reported value is treated as fully buffered, e.g. 40 becomes
            // 100 before it is stored, reported and posted.
            if (player.autoPlay) {
                percent = 100;
            }
            player.hdrMode = percent;
            player.reportStatus(2, percent);
            // The percent travels as the first message argument; the second is always 0 and there
            // is no payload.
            if (player.eventDispatcher.canPostToMainThread()) {
                player.eventDispatcher.postMessage(403, percent, 0, null);
            } else {
                Tag listener = player.listener;
            }
        }
    }

    /**
     * 清除缓存文件的任务
     */
    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // A null context, a null cache path, or a path that is missing or not a directory all
            // end the task without deleting anything.
            if (context != null) {
                String cacheDirectory = UrlUtils.getCacheDirectory(context);
                if (cacheDirectory != null) {
                    File file = new File(cacheDirectory);
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null && files.length != 0) {
                            for (File cacheFile : files) {
                                // Only plain files named with one to fifteen digits plus ".cach"
                                // are removed, e.g. "123456.cach" goes while "abc.cach",
                                // "1234.cache" and subdirectories stay.
                                if (cacheFile.isFile() && cacheFile.getName().matches("^[0-9]{1,15}\\.cach$")) {
                                    // The result of delete is not checked, so a file that cannot
                                    // be removed is silently left in place.
                                    cacheFile.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static class BitrateStrategy extends ABRStrategy {
        public final WeakReference<VideoPlayer> playerRef;

        private BitrateStrategy(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        /**
         * Returns -1 when the player was collected, has no ABR adapter, the adapter has no result,
         * or the result list is empty; otherwise the probed value is 0.
         */
        @Override
        public int probeBitrate(int bitrate) {
            VideoPlayer player = this.playerRef.get();
            if (player == null || player.abrAdapter == null) {
                return -1;
            }
            ABRResult result = player.abrAdapter.getResult();
            if (result == null) {
                return -1;
            }

            int count = result.OooO00o.size();
            if (count <= 0) {
                return -1;
            }

            // A null first entry in the result list throws NullPointerException here instead of
            // returning -1.
            Objects.requireNonNull(result.OooO00o(0));
            long probeBitrate = 0L;

            String message = "[ABR] predict next segment bitrate:" + (int) probeBitrate + "bps, this:" + player;
            return (int) probeBitrate;
        }
    }

    public static class AbrStateSupplier implements IPlayStateSupplier {
        public AbrStateSupplier(VideoPlayer player) {
            new WeakReference<>(player);
        }
    }
}
