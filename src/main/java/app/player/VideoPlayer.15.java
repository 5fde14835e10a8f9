/*
 * Holds one process-wide integer setting in a public static field that starts at 0 and can be
 * reassigned by any code.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import media.abr.AbrController;
import player.renderer.RendererCallbackHolder;
import player.renderer.StateCallback;
import media.player.core.MediaPlayer2;
import app.media.info.MediaInfo;
import app.media.info.SourceEntry;
import app.media.player.report.StatsReporter;
import app.player.stats.DataStats;
import app.player.stats.EventMarker;
import app.player.stats.VideoEventLogger;
import j.t.g.strategy.StrategyManager;
import app.media.player.util.BluetoothHelper;
import app.media.player.util.UrlUtils;
import app.media.render.FrameCallback;
import com.ss.texturerender.VideoSurface;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Declares no instance state or methods, so the field below is reached through the class itself
 * rather than an object.
 */
public class VideoPlayer {
    /**
     * Not final, so any assignment replaces the single value shared by all readers of this class.
     */
    public static int abrMode = 0;
}
