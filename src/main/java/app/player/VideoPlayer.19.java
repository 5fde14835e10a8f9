/*
 * Holds a player class whose only shown member is an inner record type bundling a URL, an IP
 * string, two integers and a label, all set once by its constructor.
 */
package app.player;

import android.os.SystemClock;
import android.text.TextUtils;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.player.p2p.config.P2pSettings;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.player.util.UrlUtils;
import app.util.CommonUtils;
import com.ss.texturerender.VideoSurface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import media.player.core.MediaPlayer2;
import video.sr.strategy.SRController;

public class VideoPlayer {

    /**
     * Declared non-static, so each instance is built through an enclosing VideoPlayer, as in
     * player.new SourceInfo(...).
     */
    public class SourceInfo {
        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;

        /**
         * Stores arguments unchecked: dnsCacheOpen goes to width, serverDnsOpen to height, urlDesc
         * to label; for example (u, i, 1, 0, d) yields width 1, height 0.
         */
        public SourceInfo(String url, String ip, int dnsCacheOpen, int serverDnsOpen, String urlDesc) {
            this.url = url;
            this.ip = ip;
            width = dnsCacheOpen;
            height = serverDnsOpen;
            label = urlDesc;
        }
    }
}
