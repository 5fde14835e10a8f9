/*
 * Keeps playback state for a video player: a nested holder chooses between a primary and a backup
 * address, and a runnable deletes cached media files from the app's cache directory. Nothing shown
 * links the cleaner to the holder or to the fields, and all of them are public and accessed
 * directly.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import app.component.PlayerComponent;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.meter.CacheMete;
import app.player.control.ControlHelper;
import app.player.stats.EventMarker;
import app.player.stats.NetworkChangeListener;
import app.player.stats.VideoEventBase;
import app.player.stats.VideoEventLogger;
import app.player.util.NetworkUtils;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import app.util.CommonUtils;
import com.ss.ttvideoengine.MelveRenWorkListener;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class VideoPlayer {

    public class UrlHolder { // 主、备用地址

        public String url;
        public String backupUrl;
        public boolean useBackup;

        public String getUrl() {

            // When useBackup is set, backupUrl is returned even if it is null.
            if (useBackup) {
                return backupUrl;
            }
            return url;
        }

        /**
         * A new primary address clears useBackup so it is tried first, while backupUrl stays
         * unchanged.
         */
        public void setUrl (String url) {

            this.url = url;
            this.useBackup = false;
        }
    }

    /**
     * Static, so it keeps no reference to an enclosing VideoPlayer, only the given context.
     */
    public static class CacheCleaner implements Runnable {

        public Context context;

        public CacheCleaner (Context context) {

            this.context = context;
        }

        @Override
        public void run() {
            // Returns quietly on a null context, no cache directory, a non-directory path or an
            // empty listing.
            if (null == context) return;

            String cacheDir = UrlUtils.getCacheDirectory(context);
            if (null == cacheDir) {
                return;
            }
            File dir = new File(cacheDir);
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();
            if (null == files || files.length == 0) {
                return;
            }

            for (File file : files) {
                // Deletes only regular files named one to fifteen digits plus ".cach":
                // "12345.cach" matches, "a1.cach" does not, and a failed delete is ignored.
                if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                    file.delete();
                }
            }
        }
    }

    public Set<Integer> errorCodes = new HashSet<Integer>();
    public float frameRate;
    public int playbackSpeed;
}
