package app.player;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Pair;
import android.view.Surface;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import app.video.player.p2p.DeviceInfo;
import app.video.player.resolver.Resolver;
import app.player.stats.AudioRouteManager;
import app.player.stats.ContextHolder;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.ReportMarker;
import app.player.stats.VideoEventLogger;
import app.video.player.util.PlayerError;
import app.video.player.util.UrlUtils;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import com.ss.ttvideoengine.MelveRenWorkListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class VideoPlayer {

    public static int[] dimensions;
    public MediaPlayer2 mediaPlayer;
    public boolean prepared;
    public VideoSurface videoSurface;
    public Handler handler;
    public int playState;
    public Context appContext;
    public LinkedList<Pair<Surface, Integer>> pendingSurfaces;
    public int targetFps = 30;
    public Set<Integer> errorCodes = new HashSet<>();
    public ContextHolder contextHolder;
    public Surface surface;
    public int duration;
    public boolean dynamicEnabled;
    public int retryDelayMs = 500;
    public int lastErrorCode = -1;
    public AbrController abrAdapter;
    public int videoFps;
    public int droppedFrames2;
    public int abrStrategy;
    public int pendingSeek;
    public int bufferingState;
    public int hwFrameCount;
    public int surfaceErrorState;
    public int apiVersion;
    public int resumePosition;
    public int maxBitrate2;
    public AudioRouteManager commonParams;
    public int bandwidthLimit;
    public int bitrate5;
    public int displayWidth;
    public boolean paused;
    public EventMarker playerConfig;
    public int errorCount2;
    public int bufferMs;
    public String cacheKey;

    public static class ReleaseTask implements Runnable {
        public MediaPlayer2 player;
        public AbrController dataLoader;

        public ReleaseTask(MediaPlayer2 player, AbrController dataLoader) {
            this.player = player;
            this.dataLoader = dataLoader;
        }

        @Override
        public void run() {
            // Release runs at most once: the player field is cleared after a successful release,
            // so a second run does nothing.
            MediaPlayer2 mp = this.player;
            if (mp != null) {
                try {
                    mp.release();
                    this.player = null;
                    // The loader is released only after the player released without throwing; if
                    // the player is already null, the loader is left alone as well.
                    if (this.dataLoader != null) {
                        this.dataLoader.release();
                        this.dataLoader = null;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    public class UrlHolder {
        public String backupUrl;
        public boolean useBackup;
        public String url;

        /**
         * Only the flag picks the address; a backup that was never set yields null while the flag
         * is on.
         */
        public String getUrl() {
            return this.useBackup ? this.backupUrl : this.url;
        }

        public void setUrl(String value) {
            // Setting a new primary address also switches back off the backup.
            this.url = value;
            this.useBackup = false;
        }
    }

    /**
     * Holds the player weakly so the strategy does not keep it alive after the player is dropped.
     */
    public static class BitrateStrategy extends ABRStrategy {
        public final WeakReference<VideoPlayer> playerRef;

        @Override
        public int probeBitrate(int bitrateBps) {
            VideoPlayer player = playerRef.get();
            // -1 is returned when the player is gone, there is no ABR adapter, no result, or the
            // result list is empty.
            if (player == null || player.abrAdapter == null) {
                return -1;
            }
            ABRResult result = player.abrAdapter.getResult();
            if (result != null) {
                if (result.OooO00o.size() > 0) {
                    Objects.requireNonNull(result.OooO00o(0));
                    int bitrate = (int) 0L;
                    String.format("[ABR] predict next segment bitrate:%dbps, this:%s", bitrate, player);
                    return bitrate;
                }
            }
            return -1;
        }

        public BitrateStrategy(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }
    }

    public static class ErrorCallback implements MediaPlayer2.ErrorListener2 {
        public final WeakReference<VideoPlayer> playerRef;

        public ErrorCallback(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }
    }

    public class SourceInfo {
        public String ip;
        public String label;
        public int height;
        public String url;
        public int width;

        public SourceInfo(String _url, String ip, int width, int height, String label) {
            this.url = _url;
            this.ip = ip;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }

    public static class LogListener implements Resolver.Listener {
        public final WeakReference<VideoPlayer> playerRef;

        public LogListener(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        public void onInfo(String info, PlayerError error) {
            VideoPlayer player = playerRef.get();
            if (player != null) {
                // A URL is recorded only for an info string with no error, and only while both the
                // media player and the event logger exist.
                if (info != null && error == null) {
                    if (player.mediaPlayer == null || player.playerConfig == null) {
                        return;
                    }
                    player.recordPlayUrl(info);
                } else {
                    error.toString();
                    if (player.playerConfig != null) {
                        ((VideoEventLogger) player.playerConfig).errorLog = error.toString();
                    }
                }
            }
        }
    }

    /**
     * Every query goes through a weak reference, so once the player is collected each method
     * returns its neutral value (0, 0.0f or null) instead of keeping the player alive.
     */
    public static class PlayerInfoProvider implements ReportMarker {
        public final WeakReference<VideoPlayer> engineRef;

        public PlayerInfoProvider(VideoPlayer player) {
            engineRef = new WeakReference<>(player);
        }

        public float getFloatStat(int i) {
            VideoPlayer player = engineRef.get();
            if (player == null) {
                return 0.0f;
            }
            MediaPlayer2 player2 = player.mediaPlayer;
            if (player2 != null) {
                // Stat 82 reads option 151 and stat 83 reads option 150; any other id gives 0.
                if (i != 82) {
                    if (i != 83) {
                        return 0.0f;
                    }
                    return player2.getFloatOption(150, 0.0f);
                }
                return player2.getFloatOption(151, 0.0f);
            }
            return 0.0f;
        }

        public int getIntStat(int i) {
            VideoPlayer player = engineRef.get();
            if (player == null) {
                return 0;
            }
            // When the media player is absent, some ids answer 0 and others -1. Callers may rely
            // on that exact value, so keep each case's fallback as it is.
            switch (i) {
                case 21:
                    return player.bufferingState;
                case 22:
                    return player.duration;
                case 23:
                    return player.playState;
                case 24: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    // Queried once, then cached.
                    if (player.videoFps < 0) {
                        player.videoFps = mp.getIntOption(157, -1);
                    }
                    return player.videoFps;
                }
                case 25: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    if (player.droppedFrames2 < 0) {
                        player.droppedFrames2 = mp.getIntOption(158, -1);
                    }
                    return player.droppedFrames2;
                }
                case 26:
                    return (int) UrlUtils.getValue(player.appContext);
                case 27: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        // 1 or 0 for a live player; -1 means there is no player at all, so it can
                        // be told apart from inactive.
                        return mp.isActive() ? 1 : 0;
                    }
                    return -1;
                }
                case 30:
                    return player.apiVersion;
                case 34:
                    return player.bandwidthLimit;
                case 35:
                    return player.abrStrategy;
                case 36:
                    return player.hwFrameCount;
                case 42: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(221, -1);
                }
                case 43: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(222, -1);
                }
                case 44: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(245, -1);
                }
                case 48: {
                    DeviceInfo deviceInfoHolder = DeviceInfo.Holder.SrSwitch;
                    long waitTime = 0;
                    PlaybackStats currentEvent = ((VideoEventLogger) player.playerConfig).currentEvent;
                    // Wait time is measured only when both the start and leave times are positive;
                    // otherwise it stays 0 and can never pass the limit.
                    if (currentEvent == null ? false : currentEvent.startTime > 0 ? currentEvent.leaveTime > 0 : false) {
                        waitTime = currentEvent.leaveTime - currentEvent.startTime;
                    }
                    // Holder state is shared across players, so reads and the disable stamp happen
                    // under its lock.
                    synchronized (deviceInfoHolder) {
                        if (deviceInfoHolder.enabled != 0 && deviceInfoHolder.switches[2] != 0) {
                            String.format("leave wait time:%d ", waitTime);
                            int maxWait = deviceInfoHolder.maxLeaveWaitMs;
                            // A limit of 0 or less turns the check off. For example, start 1000
                            // and leave 4500 give a 3500 ms wait, and a limit of 3000 stamps
                            // p2pDisabledTime.
                            if (maxWait > 0 && waitTime > ((long) maxWait)) {
                                String.format("leave wait time:%d allow max:%d, play after this not allow p2p!", waitTime, deviceInfoHolder.maxLeaveWaitMs);
                                deviceInfoHolder.p2pDisabledTime = System.currentTimeMillis();
                            }
                        }
                    }
                    // This id is read for its side effect on the holder; it always reports 0.
                    return 0;
                }
                case 49: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(44, -1);
                }
                case 61: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(53, -1);
                    }
                    return -1;
                }
                case 63: {
                    int width = player.displayWidth;
                    // -1 is the only "not read" marker here. Any other value, 0 included, is
                    // returned without asking the player.
                    if (width != -1) {
                        return width;
                    }
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        player.displayWidth = mp.getIntOption(403, -1);
                    }
                    return player.displayWidth;
                }
                case 64: {
                    int bitrate = player.bitrate5;
                    if (bitrate != -1) {
                        return bitrate;
                    }
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        player.bitrate5 = mp.getIntOption(402, -1);
                    }
                    return player.bitrate5;
                }
                case 67: {
                    int position = player.resumePosition;
                    // A positive saved resume position takes precedence over the live position.
                    // Without a player and without a saved position the answer is -1.
                    if (position <= 0) {
                        MediaPlayer2 mp = player.mediaPlayer;
                        if (mp != null) {
                            return mp.getCurrentPosition();
                        }
                        position = -1;
                    }
                    return position;
                }
                case 69: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(601, -1);
                    }
                    return -1;
                }
                case 74:
                    Objects.requireNonNull(MelveRenWorkListener.OooO00o());
                    return -1;
                case 77: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(540, -1);
                    }
                    return -1;
                }
                case 79: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(826, -1);
                    }
                    return -1;
                }
                case 81: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return 0;
                    }
                    return mp.getIntOption(643, -1);
                }
                case 84: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(186, -1);
                    }
                    return -1;
                }
                case 85: {
                    int[] sizes = dimensions;
                    return 0;
                }
                case 87:
                    // Reports 1 when no surface is attached.
                    return player.surface == null ? 1 : 0;
                case 88:
                    return player.maxBitrate2;
                case 89: {
                    AudioRouteManager routeManager = player.commonParams;
                    if (routeManager == null) {
                        return 0;
                    }
                    return routeManager.isWiredHeadsetConnected() ? 1 : 0;
                }
                case 90: {
                    AudioRouteManager routeManager2 = player.commonParams;
                    if (routeManager2 == null) {
                        return 0;
                    }
                    return routeManager2.isBluetoothConnected() ? 1 : 0;
                }
                case 94:
                    return Integer.MIN_VALUE;
                case 97: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(181, -1);
                    }
                    return -1;
                }
                case 99:
                    Objects.requireNonNull(MelveRenWorkListener.OooO00o());
                    return -1;
                case 100:
                    return player.pendingSeek;
                case 101: {
                    VideoSurface surface = player.videoSurface;
                    // 1 only when a surface exists and its query with 6 returns exactly 1.
                    return surface != null && surface.OooO0O0(6) == 1 ? 1 : 0;
                }
                case 103: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp == null) {
                        return -1;
                    }
                    return mp.getIntOption(24, 0);
                }
                case 109: {
                    AbrController abrLoader = player.abrAdapter;
                    if (abrLoader != null) {
                        // The long result is narrowed to int, so values outside the int range
                        // wrap.
                        return (int) abrLoader.scaleLong(53, -1L);
                    }
                    return -1;
                }
                case 113: {
                    // Reported once, then reset.
                    int errorState = player.surfaceErrorState;
                    player.surfaceErrorState = 0;
                    return errorState;
                }
                case 114: {
                    MediaPlayer2 mp = player.mediaPlayer;
                    if (mp != null) {
                        return mp.getIntOption(469, -1);
                    }
                    return -1;
                }
                case 121: {
                    int[] sizes = dimensions;
                    return 0;
                }
                case 122: {
                    int[] sizes = dimensions;
                    return 0;
                }
                default:
                    return 0;
            }
        }

        public Map<String, Object> getBatteryInfo() {
            VideoPlayer player = engineRef.get();
            if (player == null || player.contextHolder == null || player.contextHolder.context == null) {
                return null;
            }
            // Passing a null receiver registers nothing and returns the last sticky battery
            // broadcast, or null if none exists.
            Intent batteryStatus = player.contextHolder.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (batteryStatus == null) {
                return null;
            }
            int status = batteryStatus.getIntExtra("status", -1);
            // Status 2 is charging and 5 is full in BatteryManager; a full battery still on the
            // charger counts as charging.
            int isCharging = (status == 2 || status == 5) ? 1 : 0;
            int chargePlug = batteryStatus.getIntExtra("plugged", -1);
            // Level is turned into a percent with integer division, so level 45 of scale 100 gives
            // 45 and level 3 of scale 4 gives 75.
            int power = (batteryStatus.getIntExtra("level", -1) * 100) / batteryStatus.getIntExtra("scale", -1);
            HashMap<String, Object> batteryInfo = new HashMap<>(3);
            batteryInfo.put("isCharging", isCharging);
            batteryInfo.put("chargePlug", chargePlug);
            batteryInfo.put("power", power);
            return batteryInfo;
        }

        public Map<String, Long> getTrafficStats() {
            VideoPlayer player = engineRef.get();
            if (player == null) {
                return null;
            }
            MediaPlayer2 player2 = player.mediaPlayer;
            if (player2 == null) {
                return null;
            }
            // A new map is built on each call. Size counters default to 0, while download_speed
            // and avGap default to -1 so "unknown" differs from a real zero.
            HashMap<String, Long> stats = new HashMap<>();
            stats.put("vds", player2.getLongOption(45, 0L));
            stats.put("vps", player2.getLongOption(46, 0L));
            stats.put("download_speed", player2.getLongOption(63, -1L));
            stats.put("vlen", player2.getLongOption(72, 0L));
            stats.put("alen", player2.getLongOption(73, 0L));
            stats.put("vDecLen", player2.getLongOption(602, 0L));
            stats.put("aDecLen", player2.getLongOption(603, 0L));
            stats.put("vBaseLen", player2.getLongOption(604, 0L));
            stats.put("aBaseLen", player2.getLongOption(605, 0L));
            stats.put("avGap", player2.getLongOption(606, -1L));
            stats.put("single_vds", player2.getLongOption(145, 0L));
            return stats;
        }
    }
}
