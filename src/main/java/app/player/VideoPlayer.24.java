/*
 * Groups helper types for a VideoPlayer: a Runnable that releases a MediaPlayer2 and its
 * AbrController, a holder that switches between a primary and a backup URL, an ABR strategy and an
 * error listener that reach the player only through weak references, and a record of one source's
 * URL, IP, size and label. The strategy reads the player's abrAdapter each time it is asked, so it
 * sees whatever adapter is set at that moment.
 */
package app.player;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Pair;
import android.view.Surface;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import app.video.player.p2p.DeviceInfo;
import app.video.player.resolver.Resolver;
import app.player.stats.AudioRouteManager;
import app.player.stats.ContextHolder;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.ReportMarker;
import app.player.stats.VideoEventLogger;
import app.video.player.util.PlayerError;
import app.video.player.util.UrlUtils;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import com.ss.ttvideoengine.MelveRenWorkListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class VideoPlayer {

    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 player, AbrController dataLoader) {
            this.player = player;
            this.dataLoader = dataLoader;
        }

        @Override
        public void run() {
            // The data loader is released only when a player is present and its release did not
            // throw; fields are nulled so a second run does nothing.
            MediaPlayer2 mp = this.player;
            if (mp != null) {
                try {
                    mp.release();
                    this.player = null;
                    if (this.dataLoader != null) {
                        this.dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    // Any failure during release is swallowed, so the task never throws to its
                    // executor.
                    e.toString();
                }
            }
        }
    }

    public class UrlHolder {
        public String backupUrl;
        public boolean useBackup;
        public String url;

        public String getUrl() {
            // With useBackup set, backupUrl is returned even if it is null.
            return this.useBackup ? this.backupUrl : this.url;
        }

        public void setUrl(String value) {
            this.url = value;
            // Setting a new primary URL clears the backup flag, so getUrl returns the new value.
            this.useBackup = false;
        }
    }

    public static class BitrateStrategy extends ABRStrategy {
        /**
         * A weak reference lets the player be collected while the strategy is still registered.
         */
        public final WeakReference<VideoPlayer> playerRef;

        @Override
        public int probeBitrate(int bitrateBps) {
            VideoPlayer player = playerRef.get();
            // Returns -1 if the player was collected, has no adapter, the result is null or its
            // list is empty.
            if (player == null || player.abrAdapter == null) {
                return -1;
            }
            ABRResult result = player.abrAdapter.getResult();
            if (result != null) {
                if (result.OooO00o.size() > 0) {
                    // Throws if the first entry is null.
                    Objects.requireNonNull(result.OooO00o(0));
                    int bitrate = (int) 0L;
                    String.format("[ABR] predict next segment bitrate:%dbps, this:%s", bitrate, player);
                    return bitrate;
                }
            }
            return -1;
        }

        public BitrateStrategy(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }
    }

    public static class ErrorCallback implements MediaPlayer2.ErrorListener2 {
        /**
         * Held weakly so the listener does not keep the player alive.
         */
        public final WeakReference<VideoPlayer> playerRef;

        public ErrorCallback(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }
    }

    public class SourceInfo {
        public String ip;
        public String label;
        public int height;
        public String url;
        public int width;

        public SourceInfo(String _url, String ip, int width, int height, String label) {
            this.url = _url;
            this.ip = ip;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }
}
