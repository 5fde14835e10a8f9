/*
 * VideoPlayer keeps a volume scale and a pending source, and nests three helpers. A runnable
 * clears numbered cache files, a URL holder switches between a primary and a backup address, and a
 * DRM callback refers back to the player only weakly.
 */
package app.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import app.common.report.ReportUtils;
import media.player.core.MediaPlayer2;
import j.t.g.j0.buffer.PendingList;
import app.player.control.ControlHelper;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.SourceEntry;
import app.player.info.VideoInfo;
import app.player.live.LiveSource;
import app.player.stats.EventReporter;
import app.player.stats.EventSink;
import app.player.stats.PlaybackStats;
import app.player.stats.StatsListener;
import app.player.stats.VideoEventLogger;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

public class VideoPlayer {
   public float volumeScale;
   public PendingSource pendingSource;

   // Deletes the numbered ".cach" files from the cache directory.
   public static class CacheCleaner implements Runnable {
      public Context context;

      public CacheCleaner(Context context) {
         this.context = context;
      }

      @Override
      public void run() {
         File[] files;
         // Each guard ends the run quietly: no context, no cache path, a missing or non-directory
         // path, or a null or empty listing.
         if (this.context != null) {
            String cacheDir = UrlUtils.getCacheDirectory(this.context);
            if (cacheDir != null) {
               File dir = new File(cacheDir);
               if (dir.exists() && dir.isDirectory() && (files = dir.listFiles()) != null && files.length != 0) {
                  for (File file : files) {
                     // Only plain files named with 1 to 15 digits plus ".cach" match. For example
                     // "12345.cach" matches, while "a1.cach", a 16-digit name or a subdirectory is
                     // skipped.
                     if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                        file.delete();
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * The constructor is private, so only VideoPlayer code can create instances.
    */
   public class UrlHolder {
      public String url;
      public String backupUrl;
      public boolean useBackup;

      private UrlHolder() {
      }

      public String getUrl() {
         return this.useBackup ? this.backupUrl : this.url;
      }

      public void setUrl(String url) {
         this.url = url;
         // Clearing useBackup makes getUrl return the new primary URL even after an earlier switch
         // to the backup.
         this.useBackup = false;
      }
   }

   public static class DrmCallbackRef implements DrmProxy.DrmCallback {
      public final WeakReference<VideoPlayer> ownerRef;

      public DrmCallbackRef(VideoPlayer owner) {
         // The weak reference does not keep the player from being garbage collected, so the owner
         // may be gone when the callback runs.
         this.ownerRef = new WeakReference<VideoPlayer>(owner);
      }
   }
}
