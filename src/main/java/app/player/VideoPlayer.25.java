/*
 * Declares a player class with an inner holder that picks between a primary and a backup URL, and
 * a DRM callback that refers to its player only weakly.
 */
package app.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.Map;

import app.logging.Log2;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo2;
import app.media.info.SourceEntry;
import app.player.report.StatsReporter;
import app.player.stats.EventMarker;
import app.player.stats.ReportMarker;
import app.player.stats.VideoEventLogger;
import app.player.util.UrlUtils;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;

public class VideoPlayer {

    /**
     * Non-static, so each holder is tied to an enclosing player instance.
     */
    public class UrlHolder {
        public boolean useBackup;
        public String backupUrl;
        public String url;

        /**
         * Returns backupUrl whenever useBackup is set, even if backupUrl is null.
         */
        public String getUrl() {
            return this.useBackup ? this.backupUrl : this.url;
        }

        /**
         * Clearing useBackup makes getUrl return this new primary URL until the flag is set again.
         */
        public void setUrl(String u) {
            this.url = u;
            this.useBackup = false;
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        /**
         * The player can be garbage-collected while this callback is still held; get() then
         * returns null.
         */
        public final WeakReference<VideoPlayer> engineRef;

        public DrmCallbackRef(VideoPlayer engine) {
            this.engineRef = new WeakReference<>(engine);
        }

    }
}
