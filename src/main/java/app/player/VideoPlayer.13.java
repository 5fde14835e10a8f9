/*
 * Holds player settings as three public mutable fields and no methods, so any code holding an
 * instance reads or writes them directly and nothing here checks the values.
 */
package app.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.webkit.URLUtil;
import app.player.custom.CustomSource;
import app.player.model.VideoInfo;
import app.player.model.VideoModel;
import app.player.monitor.PlayerMonitor;
import app.player.network.NetworkStats;
import app.player.stats.IVideoEventLogger;
import app.player.stats.VideoEventLogger;
import app.player.util.BackgroundExecutor;
import app.player.util.PlayerError;
import app.player.util.PlayerUtils;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import com.ss.ttm.player.AudioProcessor;
import com.ss.ttm.player.IMediaDataSource;
import com.ss.ttm.player.NativeAudioProcessor;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Callers set the fields after construction, and the class imposes no order of assignment or
 * thread confinement.
 */
public class VideoPlayer {
    /**
     * Stays null until a caller assigns one, and nothing here checks for null.
     */
    public EngineCallback engineCallback;
    /**
     * Starts at 30 and accepts any int, including zero or negative values.
     */
    public int maxFrameRate = 30;
    /**
     * Starts as false, the Java default for a boolean field, until a caller sets it.
     */
    public boolean reuseSocket;
}
