/*
 * Declares the player class, whose only member is a public, non-final statistics-collector
 * reference that other code may read or replace.
 */
package app.player;
import android.content.Context;
import android.media.AudioManager;
import media.player.core.MediaPlayer2;
import j.t.g.h0.api.Listener;
import app.player.device.BluetoothHelper;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.player.stats.DefaultStatsCollector;
import app.player.stats.StatsCollector;
import app.render.PlayerManager;
import com.ss.texturerender.VideoSurface;

public class VideoPlayer {
    /**
     * With no initializer, this holds null until some caller assigns a collector.
     */
    public StatsCollector statsCollector;
}
