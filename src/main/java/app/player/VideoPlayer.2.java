/*
 * Holds six public int settings for a video player and has no methods, so callers read and write
 * the values directly and nothing here checks values or requires any order of calls.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.util.Pair;
import android.view.Surface;
import com.bytedance.android.sodecompress.StaticHelper;
import com.ss.ttm.player.IMediaDataSource;

import app.config.store.OptionStore;
import app.player.core.ContextProvider;
import app.player.core.EngineConfig;
import app.player.core.PlaybackController;
import app.player.env.AppEnvironment;
import app.player.media.MediaInfo;
import app.player.render.config.RenderConfig;
import app.player.settings.RemoteSettings;
import app.player.stats.StatsCollector;
import app.player.task.StartupTask;
import app.player.util.ConfigReporter;
import app.player.util.NetworkMonitor;
import app.player.util.StorageUtils;
import app.player.util.TaskRunner;
import app.player.util.UsageTracker;
import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each field starts at 0 by Java default until a caller assigns it. The fields are public and
 * mutable with no locking, so writers on different threads must coordinate elsewhere.
 */
public class VideoPlayer {
    public int startTimeMs;
    public int bufferTimeout;
    /**
     * These flag-like fields are ints rather than booleans, so values other than 0 and 1 can be
     * stored and nothing here restricts them.
     */
    public int asyncInit;
    public int cacheEnabled;
    public int dashEnabled;
    public int bashEnabled;
}
