/*
 * Declares the VideoPlayer class, whose only shown state is a single public boolean flag, with no
 * methods that act on it.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.bytedance.vcloud.abrmodule.IPlayStateSupplier;
import com.ss.texturerender.VideoSurface;
import com.ss.ttvideoengine.MelveRenWorkListener;

import media.abr.AbrController;
import media.abr.AbrSettings;
import media.player.core.MediaPlayer2;
import app.media.info.MediaInfo;
import app.player.info.VideoModel;
import j.t.g.network.NetworkUtils;
import app.player.report.EventReporter;
import app.player.source.ControlHelper;
import app.player.stats.EventMarker;
import app.player.stats.EventStats;
import app.player.stats.VideoEventLogger;
import app.player.url.UrlHelper;
import app.player.url.UrlUtils;
import player.renderer.RendererCallbackHolder;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * No constructor is declared, so Java supplies the default no-argument one, and every new instance
 * starts with its flag false.
 */
public class VideoPlayer {
    /**
     * Has no initializer, so it holds false until some code assigns it; being public and
     * non-final, any holder of a reference can read or overwrite it directly.
     */
    public boolean checkHijack;
}
