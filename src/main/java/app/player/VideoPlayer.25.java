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
    public static String hardwareModel = null;
    public MediaPlayer2 mediaPlayer;
    public Handler handler;
    public Runnable pendingTask;

    public int targetFps = 30;
    public int retryDelayMs = 500;
    public long cacheSize2;
    public long durationMs;

    public MediaInfo2 backupVideoModel;
    public SourceEntry sourceInfo;
    public String playUrl;
    public String abrVersion;
    public String traceId;
    public String cacheKey;
    public int errorCode;

    public long bytesTotal;
    public int audioDelay;
    public int sarNum;

    public long bufferedMs;
    public EventMarker playerConfig;

    public long loadStartTime;

    public long endTime2;

    public float playbackSpeed;

    public int asyncInitMode;
    public String cdnHost;
    public boolean bashEnabled;
    public boolean dashPlayback;
    public boolean prepared;

    /**
     * Holds a primary URL and a backup URL and picks one of them by a flag.
     */
    public class UrlHolder {
        public boolean useBackup;
        public String backupUrl;
        public String url;

        public String getUrl() {
            // useBackup decides which URL is used. backupUrl is returned even if it is null.
            return this.useBackup ? this.backupUrl : this.url;
        }

        public void setUrl(String u) {
            // Setting a new primary URL clears useBackup, so a backup chosen for the previous URL
            // does not hide the new one. backupUrl itself is left unchanged.
            this.url = u;
            this.useBackup = false;
        }
    }

    /**
     * Forwards buffering percentages from the player to the engine, which it holds only weakly.
     */
    public static class BufferProgressListener implements MediaPlayer2.BufferingUpdateListener {
        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override // media.player.core.MediaPlayer2.BufferingUpdateListener
        public void onBufferingUpdate(MediaPlayer2 mp, int i2) {
            // The reference is weak, so a pending buffering callback does not keep the engine
            // alive. Updates that arrive after the engine is collected are dropped.
            VideoPlayer engine = this.ownerRef.get();
            if (engine != null) {
                // With autoPlay set, every update is treated as fully buffered, whatever
                // percentage the player sent.
                if (engine.autoPlay) {
                    i2 = 100;
                }
                // The stored value and the status report are updated before the main-thread post,
                // so they happen even when posting is not possible.
                engine.hdrMode = i2;
                engine.reportStatus(2, i2);
                if (engine.eventDispatcher.canPostToMainThread()) {
                    engine.eventDispatcher.postMessage(403, i2, 0, null);
                } else {
                    Tag tag = engine.listener;
                }
            }
        }
    }

    /**
     * Holds the engine weakly so that a DRM proxy keeping this callback does not keep the engine
     * alive.
     */
    public static class DrmCallbackRef implements DrmProxy.DrmCallback {
        public final WeakReference<VideoPlayer> engineRef;

        public DrmCallbackRef(VideoPlayer engine) {
            this.engineRef = new WeakReference<>(engine);
        }

    }

    /**
     * Answers statistics queries for the reporter. The engine is held weakly, so a provider that
     * outlives the engine returns empty values instead of keeping it in memory.
     */
    public static class PlayerInfoProvider implements ReportMarker {
        public final WeakReference<VideoPlayer> engineRef;

        public PlayerInfoProvider(VideoPlayer engine) {
            this.engineRef = new WeakReference<>(engine);
        }

        /**
         * Maps a report key to a string from the engine, its player or the device. A missing
         * player or an unmatched key yields "".
         */
        @Override // app.player.stats.ReportMarker
        public String getStringInfo(int key) {
            VideoPlayer engine = this.engineRef.get();
            // Once the engine has been collected, every key reports the empty string instead of
            // null.
            if (engine == null) {
                return "";
            }
            if (key != 0) {
                if (key != 1) {
                    if (key != 2) {
                        if (key == 3) {
                            // Keys 3, 29 and 102 return the field as is, so they yield null rather
                            // than "" while that field is unset.
                            return engine.playUrl;
                        }
                        if (key == 4) {
                            return "own";
                        }
                        if (key != 5) {
                            if (key != 20) {
                                if (key == 29) {
                                    return engine.cdnHost;
                                }
                                if (key == 37) {
                                    return PlayerController.InstanceHolder.instance.getStringSetting(6);
                                }
                                if (key == 46) {
                                    EventMarker eventMarker = engine.playerConfig;
                                    // The cast assumes that whatever EventMarker is set here is a
                                    // VideoEventLogger. Any other implementation throws
                                    // ClassCastException.
                                    return eventMarker != null ? ((VideoEventLogger) eventMarker).seqRecord : "";
                                }
                                if (key != 55) {
                                    if (key != 65) {
                                        if (key == 76) {
                                            MediaInfo2 mediaInfo2 = engine.backupVideoModel;
                                            return mediaInfo2 != null ? mediaInfo2.getStringValue(7) : "";
                                        }
                                        if (key != 78) {
                                            if (key != 80) {
                                                if (key == 102) {
                                                    return engine.abrVersion;
                                                }
                                                if (key != 110) {
                                                    if (key == 111) {
                                                        // Read once from /proc/cpuinfo and cache the "Hardware" entry
                                                        if (VideoPlayer.hardwareModel == null) {
                                                            try {
                                                                String hardware = "";
                                                                // The path has no leading slash, so it is resolved
                                                                // against the process working directory. If opening
                                                                // or reading throws, hardwareModel stays null and
                                                                // the read is retried on the next call. If the file
                                                                // has no "Hardware" line, the cached value is the
                                                                // empty string and the file is not read again.
                                                                FileReader fileReader = new FileReader("proc/cpuinfo");
                                                                BufferedReader reader = new BufferedReader(fileReader);
                                                                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                                                                    if (line.contains("Hardware")) {
                                                                        // Only the text between the first and second colon
                                                                        // is kept. "Hardware : abc" gives "abc" after
                                                                        // trimming, and anything after a second colon is
                                                                        // dropped.
                                                                        String[] parts = line.split(":");
                                                                        hardware = parts.length > 1 ? parts[1] : "";
                                                                        break;
                                                                    }
                                                                }
                                                                VideoPlayer.hardwareModel = hardware.trim();
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                        // This can be null when the read failed. The value
                                                        // is static, so every VideoPlayer instance shares
                                                        // it.
                                                        return VideoPlayer.hardwareModel;
                                                    }
                                                    // Keys 31 to 33 are only reached here after every
                                                    // earlier key test has failed. A key matching no
                                                    // case, or key 33 with no player, ends at the final
                                                    // "".
                                                    switch (key) {
                                                        case 31:
                                                            try {
                                                                return Build.BOARD;
                                                            } catch (Exception e) {
                                                                return "";
                                                            }
                                                        case 32:
                                                            try {
                                                                return Build.HARDWARE;
                                                            } catch (Exception e) {
                                                                return "";
                                                            }
                                                        case 33:
                                                            MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                                                            if (mediaPlayer2 == null) {
                                                                break;
                                                            } else {
                                                                return mediaPlayer2.getStringOption(200);
                                                            }
                                                    }
                                                } else {
                                                    MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                                                    if (mediaPlayer2 != null) {
                                                        return mediaPlayer2.getStringOption(467);
                                                    }
                                                }
                                            } else {
                                                MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                                                if (mediaPlayer2 != null) {
                                                    return mediaPlayer2.getStringOption(824);
                                                }
                                            }
                                        } else {
                                            MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                                            if (mediaPlayer2 != null) {
                                                return mediaPlayer2.getStringOption(825);
                                            }
                                        }
                                    } else {
                                        MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                                        if (mediaPlayer2 != null) {
                                            return mediaPlayer2.getStringOption(516);
                                        }
                                    }
                                } else {
                                    MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                                    if (mediaPlayer2 != null) {
                                        return mediaPlayer2.getStringOption(609);
                                    }
                                }
                            } else if (engine.sourceInfo != null) {
                                synchronized (StatsReporter.GlobalLocks.LOCK) {
                                }
                                return "";
                            }
                        } else {
                            MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                            if (mediaPlayer2 != null) {
                                return mediaPlayer2.getStringOption(71);
                            }
                        }
                    } else {
                        MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                        if (mediaPlayer2 != null) {
                            return mediaPlayer2.getStringOption(5002);
                        }
                    }
                } else {
                    MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                    if (mediaPlayer2 != null) {
                        // Types 0 and 1 are the only ones named. Any other value, including the -1
                        // default, falls through to "".
                        int type = mediaPlayer2.getIntOption(139, -1);
                        if (type == 0) {
                            return "opengl";
                        }
                        if (type == 1) {
                            return "nativewindow";
                        }
                    }
                }
            } else {
                MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                if (mediaPlayer2 != null) {
                    // A non-negative sarNum is used as the codec id directly. Only a negative
                    // value makes the player get asked, with -1 as its default. Ids 0, 1 and 33
                    // map to names, and any other id falls through to "".
                    int videoFormat = engine.sarNum;
                    if (videoFormat < 0) {
                        videoFormat = mediaPlayer2.getIntOption(141, -1);
                    }
                    if (videoFormat == 0) {
                        return "h264";
                    }
                    if (videoFormat == 1) {
                        return "bytevc1";
                    }
                    if (videoFormat == 33) {
                        return "bytevc2";
                    }
                }
            }
            return "";
        }

        /**
         * Maps a report key to a numeric statistic, mostly read from the player with a per-key
         * default.
         */
        @Override // app.player.stats.ReportMarker
        public long getLongInfo(int key) {
            VideoPlayer engine = this.engineRef.get();
            if (engine == null) {
                return 0L;
            }
            if (key != 95) {
                // Every key except 95 needs a live player. That includes keys 40, 41, 91, 92 and
                // 112, which only read engine fields, so they all report 0 while mediaPlayer is
                // null.
                MediaPlayer2 mediaPlayer2 = engine.mediaPlayer;
                if (mediaPlayer2 == null) {
                    return 0L;
                }
                if (key != 7) {
                    if (key != 45) {
                        if (key != 66) {
                            if (key != 68) {
                                if (key != 75) {
                                    if (key != 96) {
                                        if (key != 112) {
                                            if (key != 91) {
                                                if (key != 92) {
                                                    switch (key) {
                                                        case 10:
                                                            // -2147483648 is Integer.MIN_VALUE. Some options use
                                                            // it as the "not available" default and others use
                                                            // -1, so a real -1 from those options stays
                                                            // distinguishable from a missing value.
                                                            return mediaPlayer2.getLongOption(69, -2147483648L);
                                                        case 11:
                                                            return mediaPlayer2.getLongOption(70, -2147483648L);
                                                        case 12:
                                                            return mediaPlayer2.getLongOption(75, -2147483648L);
                                                        case 13:
                                                            return mediaPlayer2.getLongOption(76, -2147483648L);
                                                        case 14:
                                                            return mediaPlayer2.getLongOption(77, -2147483648L);
                                                        case 15:
                                                            return mediaPlayer2.getLongOption(78, -2147483648L);
                                                        case 16:
                                                            return mediaPlayer2.getLongOption(156, -2147483648L);
                                                        case 17:
                                                            return mediaPlayer2.getLongOption(155, -2147483648L);
                                                        case 18:
                                                            return mediaPlayer2.getLongOption(163, -2147483648L);
                                                        case 19:
                                                            return mediaPlayer2.getLongOption(162, -2147483648L);
                                                        default:
                                                            switch (key) {
                                                                case 38:
                                                                    return mediaPlayer2.getLongOption(307, -2147483648L);
                                                                case 39:
                                                                    return mediaPlayer2.getLongOption(308, -2147483648L);
                                                                case 40:
                                                                    return engine.loadStartTime;
                                                                case 41:
                                                                    return engine.endTime2;
                                                                default:
                                                                    switch (key) {
                                                                        case 51:
                                                                            return mediaPlayer2.getLongOption(267, -2147483648L);
                                                                        case 52:
                                                                            return mediaPlayer2.getLongOption(268, -2147483648L);
                                                                        case 53:
                                                                            return mediaPlayer2.getLongOption(269, -2147483648L);
                                                                        case 54:
                                                                            return mediaPlayer2.getLongOption(606, -1L);
                                                                        default:
                                                                            switch (key) {
                                                                                case 56:
                                                                                    return mediaPlayer2.getLongOption(45, -1L);
                                                                                case 57:
                                                                                    return mediaPlayer2.getLongOption(607, -1L);
                                                                                case 58:
                                                                                    return mediaPlayer2.getLongOption(608, -1L);
                                                                                default:
                                                                                    switch (key) {
                                                                                        case 70:
                                                                                            return mediaPlayer2.getLongOption(636, -1L);
                                                                                        case 71:
                                                                                            return mediaPlayer2.getLongOption(637, -1L);
                                                                                        case 72:
                                                                                            return mediaPlayer2.getLongOption(638, -1L);
                                                                                        case 73:
                                                                                            return mediaPlayer2.getLongOption(639, -1L);
                                                                                        default:
                                                                                            switch (key) {
                                                                                                case 104:
                                                                                                    return mediaPlayer2.getLongOption(73, -1L);
                                                                                                case 105:
                                                                                                    // Key 105 reads option 72, the same option key 68
                                                                                                    // reads, so both keys always report the same value.
                                                                                                    return mediaPlayer2.getLongOption(72, -1L);
                                                                                                case 106:
                                                                                                    // These three options fall back to the engine's
                                                                                                    // cacheSize2 instead of a sentinel, so a player that
                                                                                                    // lacks them still reports that size.
                                                                                                    return mediaPlayer2.getLongOption(579, engine.cacheSize2);
                                                                                                case 107:
                                                                                                    return mediaPlayer2.getLongOption(577, engine.cacheSize2);
                                                                                                case 108:
                                                                                                    return mediaPlayer2.getLongOption(578, engine.cacheSize2);
                                                                                                default:
                                                                                                    switch (key) {
                                                                                                        case 115:
                                                                                                            return mediaPlayer2.getLongOption(583, -2147483648L);
                                                                                                        case 116:
                                                                                                            return mediaPlayer2.getLongOption(588, -2147483648L);
                                                                                                        case 117:
                                                                                                            return mediaPlayer2.getLongOption(584, -2147483648L);
                                                                                                        case 118:
                                                                                                            return mediaPlayer2.getLongOption(589, -2147483648L);
                                                                                                        case 119:
                                                                                                            return mediaPlayer2.getLongOption(585, -2147483648L);
                                                                                                        case 120:
                                                                                                            return mediaPlayer2.getLongOption(590, -2147483648L);
                                                                                                        default:
                                                                                                            // Unknown keys report 0, the same as a collected
                                                                                                            // engine or a missing player. Callers cannot tell
                                                                                                            // these cases apart.
                                                                                                            return 0L;
                                                                                                    }
                                                                                            }
                                                                                    }
                                                                            }
                                                                    }
                                                            }
                                                    }
                                                }
                                                // Key 92 gives bytesTotal, key 91 gives durationMs
                                                // below, and key 112 gives bufferedMs further down.
                                                return engine.bytesTotal;
                                            }
                                            return engine.durationMs;
                                        }
                                        return engine.bufferedMs;
                                    }
                                    return mediaPlayer2.getLongOption(526, -1L);
                                }
                                return mediaPlayer2.getLongOption(171, -1L);
                            }
                            return mediaPlayer2.getLongOption(72, -1L);
                        }
                        return mediaPlayer2.getLongOption(517, -1L);
                    }
                    return mediaPlayer2.getLongOption(152, -1L);
                }
                return mediaPlayer2.getLongOption(68, -2147483648L);
            }
            // Key 95 is answered before the player check, so it is -1 even when mediaPlayer is
            // null.
            return -1L;
        }

        @Override // app.player.stats.ReportMarker
        public void onEventInfo(int event, Map args) {
            VideoPlayer engine = this.engineRef.get();
            switch (event) {
                default:
                    return;
            }
        }

        @Override // app.player.stats.ReportMarker
        public String getEngineSummary() {
            VideoPlayer engine = this.engineRef.get();
            if (engine != null && engine.audioDelay != 0) {
                PlayerController controller = PlayerController.InstanceHolder.instance;
                String tmpId = engine.traceId;
                if (!TextUtils.isEmpty(tmpId)) {
                    controller.lock.lock();
                    controller.lock.unlock();
                }
                return null;
            }
            int delay = engine != null ? engine.audioDelay : 0;
            String engineInfo = "videoEngine is:" + engine + ", dataloader enable:" + delay;
            return null;
        }
    }

    /**
     * Releases a player and its data loader, in that order, off the caller's path. The task keeps
     * its own references, so it still works after the engine has dropped its own.
     */
    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 mediaPlayer, AbrController mediaDataLoader) {
            this.player = mediaPlayer;
            this.dataLoader = mediaDataLoader;
        }

        @Override // java.lang.Runnable
        public void run() {
            // With no player, the data loader is not released either. Both are released only
            // through a non-null player.
            if (this.player != null) {
                try {
                    this.player.release();
                    // Clearing the reference makes a second run a no-op for the player.
                    this.player = null;
                    if (this.dataLoader != null) {
                        // This is reached only if player.release() returned normally. If it
                        // throws, the player reference stays set and the data loader is not
                        // released, so running the task again retries both.
                        this.dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    // The exception is converted and discarded, so run() never throws into
                    // whatever thread executes it.
                    e.toString();
                }
            }
        }
    }

    public static class EventListenerStub implements Log2.EnvironmentListener {
        public EventListenerStub() {
        }
    }

    /**
     * Deletes cache files from the directory UrlUtils reports for the context. It returns silently
     * when the context, the path or the directory is missing, or the directory is empty.
     */
    public static class CacheCleaner implements Runnable {
        public Context context;

        public CacheCleaner(Context ctx) {
            this.context = ctx;
        }

        @Override // java.lang.Runnable
        public void run() {
            File[] files;
            if (this.context == null) {
                return;
            }
            String cachePath = UrlUtils.getCacheDir(this.context);
            if (cachePath == null) {
                return;
            }
            File dir = new File(cachePath);
            if (dir.exists() && dir.isDirectory() && (files = dir.listFiles()) != null && files.length != 0) {
                for (File file : files) {
                    // Only regular files named with 1 to 15 digits followed by ".cach" are
                    // deleted. "123456.cach" goes, while "abc.cach", "123.cache" and a 16-digit
                    // name stay. Subdirectories are not entered.
                    if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                        // The result of delete() is ignored, so a file that cannot be removed
                        // stays until a later run.
                        file.delete();
                    }
                }
            }
        }
    }
}
