/*
 * Groups small helper types for a video player: a record of one media source, a holder that
 * switches between a primary and a fallback URL, and a runnable that tears down a player together
 * with its ABR controller. The holder's flag chooses which URL is read. The release task nulls
 * each field it has released, so a second run after a full release does nothing.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.webkit.URLUtil;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import com.ss.ttm.player.AudioProcessor;
import j.t.g.clock.TimeSource;
import j.t.g.network.NetworkUtils;
import app.player.stats.AudioRouteManager;
import app.player.stats.ContextHolder;
import app.player.stats.DequeueTask;
import app.player.stats.EventMarker;
import app.player.stats.InfoSource;
import app.player.stats.PlaybackStats;
import app.player.stats.UrlKeyRegistry;
import app.player.stats.VideoEventLogger;
import app.player.EntryRemover;
import app.player.util.BackgroundExecutor;
import app.player.util.BluetoothHelper;
import app.player.util.PlayerError;
import app.player.util.ThreadUtils;
import app.util.CommonUtils;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import org.json.JSONObject;

public class VideoPlayer {

    /**
     * Plain field holder filled in one step by its constructor; as a non-static inner class it can
     * only be created through an enclosing VideoPlayer instance.
     */
    public class SourceInfo {
        public String url;
        public String key;
        public int type;
        public int index;
        public String tag;

        public SourceInfo(String url, String key, int type, int index, String tag) {
            this.url = url;
            this.key = key;
            this.type = type;
            this.index = index;
            this.tag = tag;
        }
    }

    public class UrlHolder {
        public String url;
        public String fallbackUrl;
        public boolean useFallback;

        public UrlHolder() {}

        /**
         * Returns fallbackUrl while useFallback is set, even if that is null; for example url "a",
         * fallbackUrl "b" and useFallback true yield "b".
         */
        public String getUrl() {
            if (useFallback) {
                return fallbackUrl;
            }
            return url;
        }

        /**
         * Clears the fallback flag so a newly set primary URL is read at once instead of an
         * earlier fallback.
         */
        public void setUrl(String url) {
            this.url = url;
            useFallback = false;
        }
    }

    /**
     * Static, so it keeps no reference to an enclosing VideoPlayer.
     */
    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController abrController;

        public ReleaseTask(MediaPlayer2 player, AbrController abrController) {
            this.player = player;
            this.abrController = abrController;
        }

        @Override
        public void run() {
            MediaPlayer2 mediaPlayer = player;
            // Nothing is released when player is null, not even abrController.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                    player = null;
                    // The controller is released only after player.release() returns normally; if
                    // that call throws, the exception is caught and not rethrown, and both fields
                    // stay set.
                    AbrController controller = abrController;
                    if (controller != null) {
                        controller.release();
                        abrController = null;
                    }
                } catch (Exception exception) {
                    exception.toString();
                }
            }
        }
    }
}
