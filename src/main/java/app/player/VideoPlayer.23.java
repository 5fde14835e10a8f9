package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.android.pimeta.player.PiMetaPlayer$a;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.texturerender.VideoSurface;
import com.ss.ttm.player.ABRStrategy;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.media.info.SourceFeatures;
import app.media.info.SourceResult;
import app.player.fetch.ControlHelper;
import app.player.util.BluetoothHelper;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import j.t.g.network.DnsCallback;
import app.player.p2p.DeviceInfo;
import media.abr.AbrController;
import media.player.core.MediaPlayer;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import org.json.JSONObject;

public class VideoPlayer {
    public Runnable pendingTask;
    public Handler workHandler;
    public boolean isStopped;
    public PlayerListener listener;
    public int bufferState2;
    public MediaPlayer mediaPlayer;
    public VideoSurface videoSurface;
    public int defaultTimeout = 30;
    public Set<Integer> optionKeys = new HashSet<>();
    public int progressInterval = 500;
    public int playerType;
    public String playerTag;
    public boolean prepared;
    public boolean looping;
    public int networkTimeout;
    public int decoderType;
    public int renderType;
    public int bufferingTimeout;
    public int maxBufferSize;
    public int startTime;
    public int apiVersion;
    public int codecType;
    public int audioCodecType;
    public int retryCount;
    public int resolutionIndex;
    public boolean hardwareDecode;
    public int scaleMode;
    public int videoMode;
    public int surfaceOption;
    public int imageLayout;
    public int startTimer;
    public boolean isPrepared2;
    public boolean isPaused;
    public boolean autoRotate;
    public int adaptStatus;
    public int hdrMode;
    public int hardwareMode;
    public long startTimeMs;
    public long endTime;
    public boolean isPrepared;
    public boolean prepared2;
    public boolean hasFirstFrameShown;
    public boolean isBuffering;
    public boolean audioRenderStarted;
    public int currentStrategy;
    public int audioVolume;
    public boolean isReady;
    public boolean autoPlay;
    public int errorRetryCount;
    public boolean isErrorHandled;
    public boolean buffering;
    public PlayerError lastError;
    public boolean isPlayWhenReady;
    public boolean released;
    public boolean hardwareAccelerated;
    public int resumePosition;
    public int maxLoopCount;
    public Context context;
    public EventMarker playerConfig;
    public BluetoothHelper bluetoothHelper;
    public MessageDispatcher eventDispatcher;

    /**
     * Holds the player weakly, so DNS callbacks never keep it alive. Callbacks after collection or
     * release are dropped.
     */
    public static class DnsListener implements DnsCallback {

        public final WeakReference<VideoPlayer> ownerRef;

        public DnsListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onDnsResult(JSONObject res, PlayerError error) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            if (player.released) {
                return;
            }
            if (error != null) {
                // DNS 失败
                error.toString();
                player.handleError(error);
                return;
            }

            String hostname = null;
            if (res != null) {
                hostname = res.optString("ip");
                long dnsTs = res.optLong("time");
                String url = res.optString("dns_type");
                // The DNS time and type are logged before the hostname check, so they are recorded
                // even when the hostname turns out empty.
                if (player.playerConfig != null) {
                    ((VideoEventLogger) player.playerConfig).setDecodeTs(dnsTs);
                    ((VideoEventLogger) player.playerConfig).setUrlByType(86, url);
                }
            }

            // optString returns "" for a missing key, so a null result, a missing "ip" and an
            // empty "ip" all end here as error -9997.
            if (TextUtils.isEmpty(hostname)) {
                // DNS 为空
                player.handleError(new PlayerError("", -9997, 0, "DNS result empty"));
                return;
            }

            // hostname 可用，替换 host
            MessageDispatcher eventDispatcher = player.eventDispatcher;
            // Off the engine thread, the rewrite is queued as message 300 with the hostname as its
            // object. On that thread it runs inline.
            if (eventDispatcher.isNotOnEngineThread(false)) {
                eventDispatcher.sendMessage(300, 0, 0, hostname);
            } else {
                player.rewriteHost(hostname);
            }
        }

        @Override
        public void onDnsError(PlayerError error) {
            // Null errors are ignored. Others are appended to the logger's ldnsList without
            // calling handleError.
            if (error == null)
                return;
            error.toString();

            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            ((VideoEventLogger) player.playerConfig).ldnsList.add(error);
        }

        @Override
        public void onCancelled() {
        }

    }

    public static class ReportListener implements ControlHelper.InnerPlayerListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public ReportListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onEventError(PlayerError error) {
            if (error == null)
                return;

            error.toString();

            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            EventMarker config = player.playerConfig;
            int apiVer = player.apiVersion;
            VideoEventLogger baseConfig = (VideoEventLogger) config;
            // Throws if playerConfig is null, before the error is added to the retry list.
            Objects.requireNonNull(baseConfig);
            HashMap info = error.toMap();
            // The API version is added to the error map so each retry entry records which API
            // produced it.
            info.put("apiver", apiVer);
            baseConfig.fetchRetryList.add(info);
        }

        @Override
        public void onServerInfo(String info) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            ((VideoEventLogger) player.playerConfig).appendLog(info);
        }

        @Override
        public void onPlayError(int code, String error) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            player.isFrozen = false;

            EventMarker config = player.playerConfig;
            if (config != null) {
                VideoEventLogger baseConfig = (VideoEventLogger) config;

                // 是否立即上报埋点
                boolean postNow = true;
                if (baseConfig.stateCode == 4) {
                    baseConfig.dataStats.record("error", 0);
                    postNow = false;
                }
                if (baseConfig.stateCode == 3) {
                    baseConfig.timeStats.mark("error");
                    baseConfig.currentEvent.errorTime = System.currentTimeMillis();
                    postNow = false;
                }
                baseConfig.stateCode = 5;
                if (postNow) {
                    baseConfig.eventBase.flush(null);
                }
                PlaybackStats eventInfo = baseConfig.currentEvent;
                eventInfo.errorCode = code;
                eventInfo.errorMessage = error;
                baseConfig.onPlaybackFinish(5);
            }
            // The error code travels as arg1 of message 410.
            if (player.eventDispatcher.canPostToMainThread()) {
                player.eventDispatcher.postMessage(410, code, 0, null);
            } else {
                PlayerListener listener = player.listener;
            }
        }

        @Override
        public void onSourceResolved(SourceResult source, PlayerError err) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            player.isFrozen = false;

            if (source == null || err != null) {
                err.toString();
                // A log_id in the error extras is recorded as URL type 15 before the error is
                // handled.
                if (err.extras.containsKey("log_id")) {
                    EventMarker config = player.playerConfig;
                    String logId = (String) err.extras.get("log_id");
                    ((VideoEventLogger) config).setUrlByType(15, logId);
                }
                ((VideoEventLogger) player.playerConfig).setMediaSource(null, err);
                player.handleError(err);
                return;
            }

            player.mediaInfo = source;
            VideoEventLogger baseConfig = (VideoEventLogger) player.playerConfig;
            baseConfig.setMediaSource(source, null);
            player.setSessionId(player.mediaInfo.getSessionId());

            // DASH is assumed only when the source reports feature 205. That same flag is written
            // to both dashPlayback and prepared.
            boolean dash = false;
            SourceFeatures features = source.features;
            if (features != null && features.supports(205)) {
                dash = true;
            }

            player.dashPlayback = dash;
            player.prepared = dash;
            // For live streams the source is stored and logged but not dispatched.
            if (player.liveStream) {
                return;
            }

            player.dispatchAction(source);
        }
    }

    /**
     * Deletes only regular files whose whole name is 1 to 15 digits followed by ".cach".
     * "123456.cach" is deleted, while "123456.cache", "abc.cach" and subdirectories are kept.
     */
    public static class CacheCleaner implements Runnable {

        public Context context;

        public CacheCleaner(Context appContext) {
            this.context = appContext;
        }

        @Override
        public void run() {
            Context appContext = this.context;
            if (appContext == null) {
                return;
            }

            String cacheDir = UrlUtils.getCacheDir(appContext);
            if (cacheDir == null) {
                return;
            }
            File root = new File(cacheDir);
            if (!root.exists() || !root.isDirectory()) {
                return;
            }
            // listFiles returns null when the directory cannot be read, so that case is treated
            // like an empty directory.
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File eachFile : files) {
                if (!eachFile.isFile())
                    continue;
                String fileName = eachFile.getName();
                if (fileName.matches("^[0-9]{1,15}\\.cach$")) {
                    //noinspection ResultOfMethodCallIgnored
                    eachFile.delete();
                }
            }
        }
    }

    public class SourceInfo {

        public int width;
        public int height;
        public String label;
        public String url;
        public String ip;

        public SourceInfo(String url, String hostname, int width, int height, String label) {
            this.url = url;
            this.ip = hostname;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }

    // Holds a value that can be replaced by an override until the value is set again.
    public class OverridableValue {

        public String value;
        public String overrideValue;
        public boolean overridden;

        public OverridableValue() {
        }

        /**
         * While overridden, overrideValue is returned even if it is null.
         */
        public String get() {
            if (overridden) {
                return overrideValue;
            }
            return value;
        }

        /**
         * Setting a value always ends any override.
         */
        public void set(String newValue) {
            value = newValue;
            overridden = false;
        }
    }

    public static class BitrateStrategy extends ABRStrategy {

        public final WeakReference<VideoPlayer> playerRef;

        public BitrateStrategy(VideoPlayer player) {
            super();
            playerRef = new WeakReference<>(player);
        }

        /**
         * Every early exit returns -1: no player, no adapter, no result, or an empty result list.
         */
        @Override
        public int probeBitrate(int index) {
            VideoPlayer player = this.playerRef.get();
            if (player == null) {
                return -1;
            }
            AbrController abrAdapter = player.abrAdapter;
            if (abrAdapter == null) {
                return -1;
            }
            ABRResult result = abrAdapter.getResult();
            if (result == null) {
                return -1;
            }
            if (result.OooO00o.size() <= 0) {
                return -1;
            }

            Objects.requireNonNull(result.OooO00o(0));
            int bitrate = (int) 0L;
            String message = "[ABR] predict next segment bitrate:" + bitrate + "bps, this:" + player;
            return bitrate;
        }
    }

    /**
     * The player is released before the ABR controller. The controller is released only when a
     * player was present and its release did not throw. Nulling the fields makes a second run do
     * nothing.
     */
    public static class ReleaseTask implements Runnable {

        public MediaPlayer mediaPlayer;
        public AbrController abrController;

        public ReleaseTask(MediaPlayer mediaPlayer, AbrController abrController) {
            this.mediaPlayer = mediaPlayer;
            this.abrController = abrController;
        }

        @Override
        public void run() {
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                try {
                    player.release();
                    mediaPlayer = null;
                    AbrController controller = abrController;
                    if (controller != null) {
                        controller.release();
                        abrController = null;
                    }
                } catch (Exception e) {
                    // Any exception from either release is swallowed.
                    e.toString();
                }
            }
        }
    }

    public static class PlaylistLoader implements Runnable {

        public WeakReference<VideoPlayer> ownerRef;

        public ArrayList<String> urls;
        public ArrayList<String> backupUrls;

        public PlaylistLoader(VideoPlayer owner, ArrayList<String> urls, ArrayList<String> backupUrls) {
            this.ownerRef = new WeakReference<>(owner);
            this.urls = urls;
            this.backupUrls = backupUrls;
        }

        @Override
        public void run() {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            // Nothing is queued once the play state is 5.
            if (player.playState == 5) {
                return;
            }

            // Backup URLs take precedence. The primary list is used only when there are no backup
            // URLs at all, never both.
            if (this.backupUrls != null && this.backupUrls.size() > 0) {
                for (int i = 0; i < this.backupUrls.size(); i++) {
                    String url = this.backupUrls.get(i);
                    PlayerController tlogger = PlayerController.Holder.INSTANCE;
                    // Taking and at once releasing the lock makes this thread wait until no other
                    // holder has it. Nothing is done while it is held.
                    tlogger.lock.lock();
                    tlogger.lock.unlock();
                    if (player.playHandler == null) {
                        continue;
                    }
                    long mediaSize = 0L;
                    // mediaSize is always 0 here, so arg1 and arg2 are 0. The URL travels as the
                    // message object with what = 10.
                    player.playHandler.sendMessage(Message.obtain(player.playHandler, 10, (int) mediaSize, (int) mediaSize, url));
                }
            } else {
                if (this.urls != null && this.urls.size() > 0) {
                    for (int i = 0; i < this.urls.size(); i++) {
                        String url = this.urls.get(i);
                        PlayerController tlogger = PlayerController.Holder.INSTANCE;
                        tlogger.getLoadedBytes(url);
                        if (player.playHandler == null) {
                            continue;
                        }
                        long mediaSize = 0L;
                        player.playHandler.sendMessage(Message.obtain(player.playHandler, 10, (int) mediaSize, (int) mediaSize, url));
                    }
                }
            }
        }
    }

    public static class CompletionListener implements MediaPlayer.MediaPlayerCompleteListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public CompletionListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void onCompletion(MediaPlayer mp) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            String message = "receive onCompletion,this:" + player;
            VideoEventLogger config = (VideoEventLogger) player.playerConfig;
            PlaybackStats eventInfo = config.currentEvent;
            if (eventInfo != null) {
                eventInfo.completeFlag = 1;
            }

            // On a normal completion, per-playback state is reset so the next start begins fresh.
            // On a stopped player, only a retry and the time of the stall are counted.
            if (!player.isStopped) {
                player.hardwareAccelerated = true;
                player.setVideoMode(0);

                if (player.bluetoothHelper != null) {
                    player.bluetoothHelper.stop();
                    ((VideoEventLogger) player.playerConfig).currentEvent.endPosition = player.bluetoothHelper.getElapsed();
                }

                // resumePosition is set to the duration only when a loop limit is configured.
                if (player.maxLoopCount > 0) {
                    player.resumePosition = player.adaptStatus;
                }
                PlaybackStats currentEvent = ((VideoEventLogger) player.playerConfig).currentEvent;
                if (currentEvent != null) {
                    currentEvent.durationMs = player.adaptStatus;
                }
                player.applyPlayerOptions2();
                ((VideoEventLogger) player.playerConfig).onPlaybackFinish(3);
                player.hasFirstFrameShown = false;
                player.isBuffering = false;
                player.startTimeMs = -1;
                player.endTime = -1;
                player.audioRenderStarted = false;
                player.prepared2 = false;
                player.setStartTimer(false);
                player.currentStrategy = 0;
                player.isErrorHandled = false;
                player.autoRotate = false;
                player.isReady = true;
                player.isPrepared = false;
                player.setSurfaceOption(3);
                if (player.videoSurface != null) {
                    VideoSurface surface = player.videoSurface;
                    surface.OooO0oO(33, 0);
                }
            } else {
                config.retryCount++;
                config.stallLog.add(String.valueOf(System.currentTimeMillis()));
            }

            MessageDispatcher dispatcher = player.eventDispatcher;
            // Completion is posted as message 408 when the main thread can take it. Otherwise the
            // listener is called directly, if one is set.
            if (dispatcher.canPostToMainThread()) {
                dispatcher.postMessage(408, 0, 0, null);
            } else {
                if (player.listener != null) {
                    ((PiMetaPlayer$a) player.listener).OooO00o(player);
                }
            }

            // A looping player drops isPrepared2 at each completion.
            if (mp.isLooping()) {
                player.isPrepared2 = false;
            }
            player.audioVolume = 0;
        }
    }

    public static class BufferProgressListener implements MediaPlayer.MediaPlayerBufferListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public BufferProgressListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return;
            }
            // With autoPlay, every buffering update is reported as 100, and hdrMode, the status
            // and message 403 all see 100.
            if (player.autoPlay) {
                percent = 100;
            }
            player.hdrMode = percent;
            player.reportStatus(2, percent);

            MessageDispatcher dispatcher = player.eventDispatcher;
            if (dispatcher.canPostToMainThread()) {
                dispatcher.postMessage(403, percent, 0, null);
            } else {
                PlayerListener listener = player.listener;
            }
        }
    }

    public static class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public ErrorListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public boolean onError(MediaPlayer mp, int code, int extra) {

            VideoPlayer player = this.ownerRef.get();
            if (player == null) {
                return false;
            }
            if (player.bluetoothHelper != null) {
                player.bluetoothHelper.stop();
            }

            player.setVideoMode(3);
            player.setPlayerState(3, -1);
            // The message is read before the error is built, while the player still holds it.
            String errorMsg = mp.getStringOption(5002);

            String tag = PlayerError.getErrorDomain(mp);
            DeviceInfo p2pConfig = DeviceInfo.Holder.INSTANCE;
            // The formatted string is built and then discarded.
            synchronized (p2pConfig) {
                // The error time is recorded only when P2P is enabled and flag 5 is set. It is
                // written under the singleton's lock, which other users of it share.
                if (p2pConfig.enabledFlag != 0 && p2pConfig.codeFlags[5] != 0) {

                    String.format("occur error code:%d, play after this not allow p2p!", code);
                    p2pConfig.lastErrorTime = System.currentTimeMillis();
                }
            }

            // Errors from this domain are dropped while buffering. The state changes above have
            // already been applied, but lastError and handleError are skipped.
            if (tag.equals("kTTVideoErrorDomainVideoOwnPlayer")) {
                if (player.buffering) {
                    return true;
                }
            }

            player.lastError = new PlayerError(tag, code, extra, errorMsg);
            // 播放错误
            player.handleError(player.lastError);

            return true;
        }
    }

    public static class InfoListener implements MediaPlayer.MediaPlayerInfoListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public InfoListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }
    }

    public static class PreparedListener implements MediaPlayer.MediaPlayerPrepareListener {

        public final WeakReference<VideoPlayer> ownerRef;

        public PreparedListener(VideoPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        public void onPrepared(MediaPlayer mp) {
            VideoPlayer player = this.ownerRef.get();
            // Callbacks that arrive after release, or after the player has been collected, are
            // ignored.
            if (player == null || player.released) {
                return;
            }
            if (player.mediaPlayer != null && mp != null) {
                player.mediaPlayer.getIntOption(141, -1);
                player.mediaPlayer.getIntOption(44, -1);

                // A successful prepare clears the retry counter and the last error.
                player.errorRetryCount = 0;
                player.lastError = null;

                // adaptStatus holds the duration from here on. The completion listener copies it
                // into resumePosition and durationMs, so a 60000 duration gives durationMs =
                // 60000.
                player.adaptStatus = mp.getDuration();
                player.isPrepared2 = true;

                if (player.playerConfig != null) {
                    PlaybackStats eventInfo = ((VideoEventLogger) player.playerConfig).currentEvent;
                    // The start time is stamped only when no prepare time has been recorded yet.
                    if (eventInfo.prepareTime <= 0L) {
                        eventInfo.prepareStartTime = System.currentTimeMillis();
                    }
                    int duration = player.adaptStatus;
                    VideoEventLogger baseConfig = (VideoEventLogger) player.playerConfig;
                    baseConfig.duration = duration;
                    baseConfig.eventBase.duration = duration;
                }

                MessageDispatcher dispatcher = player.eventDispatcher;
                if (dispatcher.canPostToMainThread()) {
                    dispatcher.postMessage(405, 0, 0, null);
                } else {
                    PlayerListener listener = player.listener;
                }

                // The player is checked again after notifying, because everything below
                // dereferences it.
                if (player.mediaPlayer == null) {
                    return;
                }
                player.dumpSurfaceState("onPrepared");
                player.isHardwarePlayer();

                if (!player.stoppedFlag) {
                    // Operator precedence groups this as (not paused and play-when-ready) or (not
                    // a hardware player and not autoRotate2 and proxy required). Either group
                    // alone starts playback, unless stoppedFlag is set.
                    if (!player.isPaused && player.isPlayWhenReady
                            || !player.isHardwarePlayer() && !player.autoRotate2 && player.isProxyRequired) {
                        mp.start();
                    }
                }

                // Start is followed at once by pause, so the player ends up paused. Swapping the
                // two calls would leave it playing.
                if (player.prepared2 && !player.isPlayWhenReady) {
                    mp.start();
                    mp.pause();
                }

                if (!TextUtils.isEmpty(player.recordedUrl)) {
                    // Recording options apply only with a non-empty URL, prepared2 set and a
                    // positive loadTimeout. Option 618 is set before 617.
                    if (player.prepared2 && player.loadTimeout > 0) {
                        player.mediaPlayer.setIntOption(618, player.bufferTime);
                        player.mediaPlayer.setStringOption(617, player.recordedUrl);
                    }
                }

                // -100 is the fallback when the option is absent. Only an exact 0 logs 1; -100 or
                // any other value logs 0.
                int flag = mp.getIntOption(62, -100);
                int flag2 = mp.getIntOption(61, -100);
                if (flag == 0) {
                    ((VideoEventLogger) player.playerConfig).setOption(12, 1);
                } else {
                    ((VideoEventLogger) player.playerConfig).setOption(12, 0);
                }
                if (flag2 == 0) {
                    ((VideoEventLogger) player.playerConfig).setOption(13, 1);
                } else {
                    ((VideoEventLogger) player.playerConfig).setOption(13, 0);
                }
                // bufferState2 is cleared before the surface call, so the surface receives 34 only
                // once per prepare that sees flag 0.
                if (flag == 0 && player.bufferState2 == 1) {
                    if (player.videoSurface != null) {
                        VideoSurface surface = player.videoSurface;
                        player.bufferState2 = 0;
                        surface.OooO0oO(34, 0);
                    }
                }

                long timestamp98 = player.mediaPlayer.getLongOption(524, -100L);
                long timestamp99 = player.mediaPlayer.getLongOption(525, -100L);
                ((VideoEventLogger) player.playerConfig).setTimestamp(98, timestamp98);
                ((VideoEventLogger) player.playerConfig).setTimestamp(99, timestamp99);

                // renderHintSent keeps message 24 from being sent again while the flag stays true.
                if (player.isBackground && !player.renderHintSent) {
                    player.eventDispatcher.sendEmptyMessage(24);
                    player.renderHintSent = true;
                }

                if (mp.isLooping() && player.maxBitrate2 == 1) {
                    if (!player.hasFirstFrameShown) {
                        player.startRender();
                    }
                }
            }
        }
    }

}
