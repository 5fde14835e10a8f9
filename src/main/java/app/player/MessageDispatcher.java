/*
 * Moves player commands and queries onto an engine looper, and player notifications onto a main
 * looper, as Android Messages whose obj is a map with the keys paramObj, paramObj1, paramObj2 and,
 * for blocking sends, msgCond. Callers enqueue in one of three ways: sendMessage and
 * sendMessageWithParams without waiting, postMessageToMain for notifications, or
 * sendMessageAndWaitWithTimeout. The waiting send blocks on a Condition made from engineLock,
 * which EngineMessageHandler signals once its switch has finished. Query types write their answer
 * into the shared replyParcel for that waiting sender to read. Both handlers hold the VideoPlayer
 * weakly, and once engine.playState is 5 no new engine messages are sent.
 */
package app.player;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.IMediaDataSource;
import com.ss.ttm.player.NativeAudioProcessor;

import j.t.g.clock.TimeSource;
import app.player.fetch.Fetcher;
import app.player.fetch.FetcherRegistry;
import app.events2.ListenerRegistry;
import app.media.info.MediaInfo;
import app.media.info.SourceResult;
import app.player.stats.VideoEventLogger;
import app.player.util.BackgroundExecutor;
import app.player.util.PlayerError;
import app.player.util.PlayerUtils;
import app.player.util.UrlUtils;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import media.player.core.PlaybackRate;
import player.renderer.RendererCallbackHolder;
import player.renderer.StateCallback;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.json.JSONObject;

public class MessageDispatcher {
    public VideoPlayer engine;
    /**
     * Guards waits on the engine side. sendMessageAndWaitWithTimeout creates each Condition from
     * this lock and holds it while enqueuing, and EngineMessageHandler must take it before
     * signalling, so a signal cannot run before the sender is awaiting.
     */
    public Lock engineLock;
    /**
     * Shared reply slot for the query types 103, 104, 106, 107 and 150 to 157. The engine handler
     * rewinds it to position 0 and writes one value, so each reply overwrites the previous one,
     * and only a sender that waited for its own message can rely on what it reads.
     */
    public Parcel replyParcel;
    public Parcel mainReplyParcel;
    /**
     * Handler on the engine looper that runs EngineMessageHandler; while it is null, sends are
     * skipped and waits return false.
     */
    public Handler engineHandler;
    public Handler mainHandler;
    public HandlerThread handlerThread;
    /**
     * Conditions of senders currently blocked in sendMessageAndWaitWithTimeout. Each is added
     * under engineLock before its message is enqueued and removed on every exit path, so the list
     * must be non-null before any waiting send.
     */
    public List<Condition> conditions;
    /**
     * Lock the main handler holds while signalling a msgCond, so a waiter on a main-looper message
     * must create its Condition from this lock.
     */
    public Lock mainLock;
    /**
     * When set, isNotOnEngineThread answers false for calls flagged as coming from the main
     * thread.
     */
    public boolean isHandlingMainMsg;
    public boolean isReleased;
    public boolean isMainReleased;

    /** Delivers a prepared message straight to its handler when run. */
    public static class DelayedMessagePoster implements Runnable {
        /**
         * Held weakly; if the handler has been collected by the time the runnable runs, the
         * message is dropped.
         */
        public WeakReference<Handler> handlerRef;
        public Message message;

        public DelayedMessagePoster(Handler handler, Message message) {
            this.handlerRef = new WeakReference(handler);
            this.message = message;
        }

        @Override
        public void run() {
            if (this.handlerRef != null) {
                Handler handler = this.handlerRef.get();
                if (handler != null) {
                    handler.handleMessage(this.message);
                }
            }
        }
    }

    /**
     * Turns notifications on the main looper into callbacks. Only types 400, 401, 406, 408 and 414
     * reach a callback; every other type is consumed without one before the msgCond signal.
     */
    public class MainMessageHandler extends Handler {
        /**
         * Weak, so queued notifications do not hold the player; once it has been collected,
         * messages do nothing.
         */
        public WeakReference<VideoPlayer> engineRef;

        public MainMessageHandler(VideoPlayer engine, Looper looper) {
            super(looper);
            this.engineRef = new WeakReference(engine);
        }

        @Override
        public void handleMessage(Message message) {
            VideoPlayer engine = this.engineRef.get();
            if (engine == null) {
                return;
            }
            // message.obj is the map built by the post helpers; msgCond and paramObj are pulled
            // out once, before the switch.
            Map msgDataMap = null;
            Condition waitCondition = null;
            Object paramObj = null;
            if (message.obj != null) {
                msgDataMap = (Map) message.obj;
                if (msgDataMap.containsKey("msgCond")) {
                    waitCondition = (Condition) msgDataMap.get("msgCond");
                }
                if (msgDataMap.containsKey("paramObj")) {
                    paramObj = msgDataMap.get("paramObj");
                }
            }
            int msgType = message.what;
            switch (msgType) {
                case 400:
                    if (engine.listener != null) {
                        engine.listener.onLoadStateChanged(engine, message.arg1);
                    }
                    break;
                case 401: {
                    // For example, arg1 3 with arg2 0 is dropped and arg1 3 with arg2 1 is
                    // forwarded; any other arg1 is forwarded whatever arg2 holds.
                    int state = message.arg1;
                    // State 3 is only forwarded when explicitly requested through arg2.
                    if (message.arg2 != 1 && state == 3) {
                        break;
                    }
                    if (engine.listener != null) {
                        engine.listener.onPlaybackStateChanged(engine, state);
                    }
                    break;
                }
                case 402:
                case 403:
                case 404:
                case 405:
                case 407:
                case 410:
                case 416:
                case 418:
                case 419:
                case 600:
                    break;
                case 406:
                    // paramObj carries the trace id the notification was raised for. onRenderStart
                    // fires only while it still equals engine.traceId, so a render start belonging
                    // to an earlier source is discarded; a non-String paramObj gives no callback.
                    if (paramObj instanceof String) {
                        String str = (String) paramObj;
                        if (!str.equals(engine.traceId)) {
                            String errorMsg = "MSG_NOTIFY_RENDER_START engine:" + engine + ", traceId not same, should be:" + str + ", now:" + engine.traceId;
                            break;
                        }
                        if (engine.listener != null) {
                            engine.listener.onRenderStart(engine);
                        }
                    }
                    break;
                case 408:
                    if (engine.listener != null) {
                        engine.listener.onCompletion(engine);
                    }
                    break;
                case 409: {
                    PlayerError playerError = (PlayerError) paramObj;
                    break;
                }
                case 411: {
                    SourceResult sourceResult = (SourceResult) paramObj;
                    break;
                }
                case 413: {
                    PlayerError playerError = (PlayerError) paramObj;
                    if (msgDataMap != null && msgDataMap.containsKey("paramObj1")) {
                        String extra = (String) msgDataMap.get("paramObj1");
                    }
                    break;
                }
                case 414: {
                    // arg1 of 1 means success. fetchTask is cleared after its callback runs, so a
                    // repeated 414 reports nothing.
                    boolean success = message.arg1 == 1;
                    RendererCallbackHolder fetchTask = engine.fetchTask;
                    if (fetchTask != null) {
                        StateCallback callback = fetchTask.callback;
                        if (callback != null) {
                            callback.onStateChanged(success);
                        }
                        engine.fetchTask = null;
                    }
                    break;
                }
                case 415:
                    // Only the map's values are read here; no listener is called for this type.
                    if (paramObj instanceof Map) {
                        Map paramMap = (Map) paramObj;
                        int firstStallAction = ((Integer) paramMap.get("bufferStartAction")).intValue();
                        String firstStallTraceId = (String) paramMap.get("traceid");
                        if (firstStallTraceId != engine.traceId) {
                            String errorMsg = "MSG_NOTIFY_BUFFER_START engine:" + engine + ", traceId not same, should be:" + firstStallTraceId + ", now:" + engine.traceId;
                        }
                    }
                    break;
                case 417: {
                    Resolution resolution = (Resolution) paramObj;
                    break;
                }
                case 420: {
                    Map infoMap = (Map) paramObj;
                    break;
                }
                case 421: {
                    // requireNonNull throws when engine.listener is null, so this type must only
                    // arrive while a listener is set.
                    Map dataInMap = (Map) paramObj;
                    int renderType = ((Integer) dataInMap.get("type")).intValue();
                    long pts = ((Long) dataInMap.get("pts")).longValue();
                    long wallClockTime = ((Long) dataInMap.get("wallClockTime")).longValue();
                    HashMap paramHashMap = (HashMap) dataInMap.get("frameData");
                    Objects.requireNonNull(engine.listener);
                    break;
                }
                default:
                    break;
            }
            // signal needs the lock that created the condition to be held; the waiter resumes only
            // after unlock releases it.
            Lock lock = MessageDispatcher.this.mainLock;
            if (waitCondition != null) {
                lock.lock();
                waitCondition.signal();
                lock.unlock();
            }
        }
    }

    /**
     * Executes engine commands on the engine looper, then signals any waiting sender. These cover
     * playback control and source setup (1 to 24), surfaces and options (52 to 108), synchronous
     * queries that answer through replyParcel (103 to 157) and preparation (300, 301).
     */
    public class EngineMessageHandler extends Handler {
        public WeakReference<VideoPlayer> engineRef;

        public EngineMessageHandler(VideoPlayer engine, Looper looper) {
            super(looper);
            this.engineRef = new WeakReference(engine);
        }

        @Override
        public void handleMessage(Message message) {
            VideoPlayer engine = this.engineRef.get();
            if (engine == null) {
                return;
            }

            Map msgDataMap = null;
            Condition waitCondition = null;
            Object paramObj = null;
            if (message.obj != null) {
                msgDataMap = (Map) message.obj;
                if (msgDataMap.containsKey("msgCond")) {
                    waitCondition = (Condition) msgDataMap.get("msgCond");
                }
                if (msgDataMap.containsKey("paramObj")) {
                    paramObj = msgDataMap.get("paramObj");
                }
            }

            // Types 1 to 24 are handled here and all others in the nested switch under default; a
            // type unknown to both only reaches the signal step.
            switch (message.what) {
                case 1:
                    engine.play();
                    break;
                case 2:
                    engine.pause();
                    break;
                case 3:
                    engine.stopPlayback();
                    break;
                case 4:
                    engine.destroy();
                    break;
                case 5: {
                    // A player that is not the software kind is simply released; the software path
                    // below tears down in a fixed order.
                    if (!engine.isSoftwarePlayer()) {
                        engine.release();
                        break;
                    }

                    // Cache entries keyed by this player's createTime are removed on a background
                    // thread.
                    ResourceCache.EntryRemover releaser = new ResourceCache.EntryRemover(engine.createTime);
                    BackgroundExecutor.submit(releaser);

                    // Playback is stopped with play-when-ready cleared before surfaces are
                    // detached and before the player is handed off.
                    engine.isPlayWhenReady = false;
                    engine.stop(false, 2);

                    MediaPlayer2 currentPlayer = engine.mediaPlayer;
                    if (currentPlayer != null) {
                        // With directSurfaceMode nonzero, a holder is detached through setDisplay
                        // and a bare Surface through applySurface. With mode 0, either one is
                        // cleared by a single applySurface(null).
                        if (engine.directSurfaceMode != 0) {
                            if (engine.surfaceHolder != null) {
                                currentPlayer.setDisplay(null);
                            }
                            if (engine.surface != null) {
                                engine.applySurface(null);
                            }
                        } else if (engine.surfaceHolder != null || engine.surface != null) {
                            engine.applySurface(null);
                        }
                        engine.releaseVideoSurface();
                    }

                    // The fields are nulled before ReleaseTask is queued, so messages handled
                    // later on this looper find no player while the background thread releases it
                    // together with its ABR controller.
                    MediaPlayer2 playerProxy = engine.mediaPlayer;
                    AbrController abrController = engine.abrAdapter;
                    engine.mediaPlayer = null;
                    engine.abrAdapter = null;
                    if (playerProxy != null) {
                        BackgroundExecutor.submit(new VideoPlayer.ReleaseTask(playerProxy, abrController));
                    }
                    engine.releaseAllResources();
                    break;
                }
                // isStopped is used as the looping flag. It is set on the player when one exists
                // and is stored on the logger even without a player.
                case 6:
                    if (engine.mediaPlayer != null) {
                        engine.mediaPlayer.setLooping(engine.isStopped);
                    }
                    ((VideoEventLogger) engine.playerConfig).looping = engine.isStopped;
                    break;
                case 7:
                    engine.seekToPosition(message.arg1, false);
                    break;
                case 8:
                    // paramObj is the target Resolution and the optional paramObj1 a header map;
                    // without paramObj the message does nothing.
                    if (paramObj != null) {
                        Map<Integer, String> headers = null;
                        Resolution resolution = (Resolution) paramObj;
                        if (msgDataMap != null && msgDataMap.containsKey("paramObj1")) {
                            headers = (Map) msgDataMap.get("paramObj1");
                        }
                        engine.switchSource(resolution, headers);
                    }
                    break;
                case 9:
                    // One float sets both channels unless paramObj1 supplies the second. For
                    // example, 0.5 with 0.2 calls setVolume(0.5, 0.2), and 0.5 alone calls
                    // setVolume(0.5, 0.5).
                    if (paramObj != null) {
                        float volume = ((Float) paramObj).floatValue();
                        if (msgDataMap != null && msgDataMap.containsKey("paramObj1")) {
                            engine.setVolume(volume, ((Float) msgDataMap.get("paramObj1")).floatValue());
                            break;
                        }
                        engine.setVolume(volume, volume);
                    }
                    break;
                case 10:
                    engine.setMuted(message.arg1 == 1);
                    break;
                case 11:
                    // Before the player is prepared, only isPaused is recorded. Afterwards the
                    // player is paused directly and bufferingState becomes 2.
                    if (!engine.isPrepared2) {
                        engine.isPaused = true;
                        break;
                    }
                    if (engine.mediaPlayer != null) {
                        engine.mediaPlayer.pause();
                        engine.bufferingState = 2;
                    }
                    break;
                case 12:
                    // resetState clears the previous source before the file descriptor is stored,
                    // and the logger records source type 6; type 13 below does the same for a
                    // media data source with type 7.
                    if (paramObj != null) {
                        FileDescriptor fileDescriptor = (FileDescriptor) paramObj;
                        engine.resetState();
                        engine.fileDescriptor = fileDescriptor;
                        if (engine.playerConfig != null) {
                            ((VideoEventLogger) engine.playerConfig).setSourceType(6, null);
                        }
                    }
                    break;
                case 13:
                    if (paramObj != null) {
                        IMediaDataSource val = (IMediaDataSource) paramObj;
                        engine.resetState();
                        engine.mediaDataSource = val;
                        if (engine.playerConfig != null) {
                            ((VideoEventLogger) engine.playerConfig).setSourceType(7, null);
                        }
                    }
                    break;
                case 14:
                    if (paramObj != null) {
                        engine.setDataSource((String) paramObj);
                    }
                    break;
                case 15:
                    // A non-null time source that differs from the current one triggers a full
                    // reset of the playback flags. The first one, or the same one again, skips
                    // that reset. Either way the source is marked live and cacheEntries and
                    // videoId are cleared.
                    if (paramObj != null) {
                        TimeSource timeSource = (TimeSource) paramObj;
                        engine.currentResolution = Resolution.Standard;
                        engine.resetState();
                        if (!(engine.mCallbackHolder == null || engine.mCallbackHolder.equals(timeSource))) {
                            engine.reset();
                            engine.autoPlay = false;
                            engine.needResolve = true;
                            engine.needsUrlUpdate = true;
                            engine.autoPlay2 = true;
                            engine.playState = 0;
                            engine.isStopped2 = false;
                            engine.currentStrategy = 0;
                            engine.controlHelper = null;
                            engine.playUrl = null;
                        }
                        engine.autoRotate = false;
                        engine.liveStream = true;
                        engine.mCallbackHolder = timeSource;
                        engine.bufferStartTime = 0;
                        engine.cacheEntries.clear();
                        engine.videoId = null;
                        ((VideoEventLogger) engine.playerConfig).setSourceType(3, null);
                    }
                    break;
                case 16:
                    if (paramObj != null) {
                        MediaInfo mediaInfo = (MediaInfo) paramObj;
                        // Option 2 of the MediaInfo becomes videoId; when it is empty, the whole
                        // message is ignored before any state changes.
                        String resolution = mediaInfo.getStringOption(2);
                        if (TextUtils.isEmpty(resolution)) {
                            break;
                        }
                        // A MediaInfo unequal to the current one resets state and playback flags;
                        // an equal one keeps them and only refreshes the fields below.
                        if (!mediaInfo.equals(engine.mediaInfo)) {
                            engine.resetState();
                            engine.autoPlay = false;
                            engine.needResolve = true;
                            engine.needsUrlUpdate = true;
                            engine.autoPlay2 = true;
                            engine.playState = 0;
                            engine.isStopped2 = false;
                            engine.currentStrategy = 0;
                            engine.controlHelper = null;
                            engine.playUrl = null;
                        }
                        engine.autoRotate = false;
                        engine.mediaInfo = mediaInfo;
                        // Options 218, 217 and 9 supply sourceUrl, backupUrl and playbackMode, and
                        // the info's sources are then cleared.
                        engine.sourceUrl = mediaInfo.getStringOption(218);
                        engine.backupUrl = engine.mediaInfo.getStringOption(217);
                        engine.playbackMode = engine.mediaInfo.getIntOption(9);
                        engine.mediaInfo.setSources(null);
                        engine.videoId = resolution;
                        String p2pUrl = engine.sourceUrl;
                        String backupUrl = engine.backupUrl;
                        int pm = engine.playbackMode;

                        // A Fetcher is registered under videoId only when a backup URL exists and
                        // either playbackMode is 3 or a source URL exists. For example, mode 3
                        // with an empty source URL registers one, while mode 1 with an empty
                        // source URL does not.
                        if (!TextUtils.isEmpty(resolution) && !TextUtils.isEmpty(backupUrl)) {
                            if (pm == 3 || !TextUtils.isEmpty(p2pUrl)) {
                                FetcherRegistry.fetchers.put(resolution, new Fetcher(p2pUrl, backupUrl, pm));
                            }
                        }

                        // The listener is created once per player and then reused. A failure while
                        // registering it is swallowed, so the rest of the setup still runs.
                        if (engine.fetcher == null) {
                            engine.fetcher = new WeakPlayerListener(engine);
                        }

                        try {
                            ListenerRegistry.addListener(engine.fetcher);
                        } catch (Throwable th) {
                            String errorMsg = "fetcherMakerNew exception " + th;
                        }

                        engine.hasAudio = true;
                        engine.bufferStartTime = 0;
                        ((VideoEventLogger) engine.playerConfig).setSourceType(4, engine.videoId);
                        VideoEventLogger statsCollector = (VideoEventLogger) engine.playerConfig;
                        statsCollector.setMediaSource(mediaInfo, null);
                        engine.logLongMessage(engine.mediaInfo.getSessionId());
                    }
                    break;
                case 17:
                    if (paramObj != null) {
                        VideoPlayer.SourceInfo sourceInfo = (VideoPlayer.SourceInfo) paramObj;
                        boolean isHttps = !TextUtils.isEmpty(null) && System.currentTimeMillis() / 1000 <= 0;
                        if (!isHttps) {
                            engine.setDataSource(null);
                        } else {
                            engine.resetState();
                            // When a different SourceInfo arrives, the player is reset only if a
                            // previous fallback source existed; the flags below are reset either
                            // way.
                            boolean changed = !sourceInfo.equals(engine.fallbackSource);
                            if (changed) {
                                if (engine.fallbackSource != null) {
                                    engine.reset();
                                }
                                engine.isRetryPending = true;
                                engine.needResolve = true;
                                engine.needsUrlUpdate = true;
                                engine.autoPlay2 = true;
                                engine.playState = 0;
                                engine.isStopped2 = false;
                                engine.currentStrategy = 0;
                                engine.playUrl = null;
                            }
                            engine.autoRotate = false;
                            engine.fallbackSource = sourceInfo;
                            engine.bufferStartTime = 0;
                            engine.videoId = null;
                            ((VideoEventLogger) engine.playerConfig).setSourceType(2, null);
                            engine.cacheEntries.clear();
                        }
                    }
                    break;
                case 18:
                    if (paramObj != null) {
                        String url = (String) paramObj;
                        // Only a URL different from directUrl resets the play state. The same URL
                        // keeps it but still sets autoPlay and reapplies the Undefine resolution
                        // name to the logger.
                        if (!url.equals(engine.directUrl)) {
                            engine.resetState();
                            engine.playState = 0;
                            engine.isStopped2 = false;
                            engine.currentStrategy = 0;
                            engine.needResolve = true;
                            engine.playUrl = null;
                        }
                        engine.autoRotate = false;
                        engine.autoPlay = true;
                        engine.directUrl = url;
                        engine.bufferStartTime = 0;
                        ((VideoEventLogger) engine.playerConfig).setSourceType(0, "");
                        Resolution undefined = engine.currentResolution = Resolution.Undefine;
                        String resolutionName = engine.describeResolution(undefined);
                        ((VideoEventLogger) engine.playerConfig).eventBase.setCurrentSource(resolutionName, "");
                    }
                    break;
                case 19:
                    if (paramObj != null) {
                        String videoId = (String) paramObj;
                        if (msgDataMap != null && msgDataMap.containsKey("paramObj1")) {
                            String otherUrl = (String) msgDataMap.get("paramObj1");
                            engine.setVideoId(videoId);
                            break;
                        }
                        engine.setVideoId(videoId);
                    }
                    break;
                case 20:
                    // paramObj is the URL array. paramObj1 and paramObj2, when present, give the
                    // file hash and the video id; otherwise null is passed for each.
                    if (paramObj != null) {
                        String fileHash = null;
                        String videoIdArg = null;
                        String[] arr = (String[]) paramObj;
                        if (msgDataMap != null) {
                            fileHash = msgDataMap.containsKey("paramObj1") ? (String) msgDataMap.get("paramObj1") : null;
                            videoIdArg = msgDataMap.containsKey("paramObj2") ? (String) msgDataMap.get("paramObj2") : null;
                            engine.setDirectUrls(arr, fileHash, videoIdArg);
                        } else {
                            engine.setDirectUrls(arr, null, null);
                        }
                    }
                    break;
                case 21:
                    // An empty primary URL ignores the message. With no p2p URL in paramObj1, or
                    // an audioDelay of 0, the URL is used as it is. Otherwise a play URL is picked
                    // by the cache key of the p2p URL, and the original URL is the fallback when
                    // nothing is picked.
                    if (paramObj != null) {
                        String p2pUrl4 = null;
                        String primaryUrl = (String) paramObj;
                        if (msgDataMap != null && msgDataMap.containsKey("paramObj1")) {
                            p2pUrl4 = (String) msgDataMap.get("paramObj1");
                        }
                        String[] urlArray = new String[]{primaryUrl};
                        if (TextUtils.isEmpty(urlArray[0])) {
                            break;
                        } else if (TextUtils.isEmpty(p2pUrl4) || engine.audioDelay == 0) {
                            engine.setSourceKey(urlArray[0]);
                            break;
                        } else {
                            engine.clearTrackLists();
                            String cacheKey = PlayerUtils.getFileKey(p2pUrl4);
                            String pickedUrl = engine.pickPlayUrl(cacheKey, engine.videoId, engine.expireTime, urlArray, Resolution.Undefine, engine.decryptKey, null, p2pUrl4, null);
                            // The contains check keeps each cache key in cacheKeys only once.
                            if (!engine.cacheKeys.contains(cacheKey)) {
                                engine.cacheKeys.add(cacheKey);
                            }
                            if (TextUtils.isEmpty(pickedUrl)) {
                                engine.setSourceKey(urlArray[0]);
                                break;
                            } else {
                                engine.setSourceKey(pickedUrl);
                                break;
                            }
                        }
                    }
                    break;
                case 22:
                    // Prepares without starting: play(false) runs with isPlayWhenReady cleared,
                    // the media info sources dropped and timing 65 marked. hardwareAccelerated is
                    // cleared only after play returns.
                    engine.autoRotate2 = false;
                    engine.isPlayWhenReady = false;
                    engine.released = false;
                    engine.isStopped2 = false;
                    engine.resumeState = 0;
                    if (engine.mediaInfo != null) {
                        engine.mediaInfo.setSources(null);
                    }

                    if (engine.playerConfig != null) {
                        ((VideoEventLogger) engine.playerConfig).markTiming(65);
                    }

                    engine.play(false);
                    engine.hardwareAccelerated = false;
                    break;
                case 23:
                    // Same reset as 22 but with isPlayWhenReady set and play(true); mediaInfo
                    // sources and timing marks are left alone.
                    engine.isPlayWhenReady = true;
                    engine.released = false;
                    engine.isStopped2 = false;
                    engine.resumeState = 0;
                    engine.play(true);
                    engine.hardwareAccelerated = false;
                    break;
                case 24: {
                    // Periodic tick: it reports playback time, flushes the trace logger when
                    // audioDelay is positive, and reschedules itself every statsInterval
                    // milliseconds.
                    engine.reportPlaybackTime();
                    if (engine.audioDelay > 0) {
                        PlayerController.InstanceHolder.TraceLogger.flush();
                    }
                    // Re-schedule this message on the engine handler after the configured delay.
                    MessageDispatcher dispatcher = engine.eventDispatcher;
                    int delayMs = engine.statsInterval;
                    // A tick that finds playState 5 still reports and flushes, but schedules
                    // nothing more, which ends the cycle.
                    if (dispatcher.engine.playState == 5) {
                        break;
                    }
                    Handler handler = dispatcher.engineHandler;
                    if (handler != null) {
                        Map dataMap = new HashMap();
                        dataMap.put("paramObj", null);
                        // The new message is never enqueued. DelayedMessagePoster hands it to
                        // handleMessage after the delay, so removeMessages(24) does not cancel a
                        // pending tick.
                        Message delayedMsg = handler.obtainMessage(24, 0, 0);
                        delayedMsg.obj = dataMap;
                        handler.postDelayed(new DelayedMessagePoster(handler, delayedMsg), delayMs);
                    }
                    break;
                }
                default:
                    switch (message.what) {
                        case 52: {
                            // arg1 is forwarded to the player as int option 79; without a player
                            // it is dropped.
                            int value = message.arg1;
                            MediaPlayer2 playerProxy = engine.mediaPlayer;
                            if (playerProxy != null) {
                                playerProxy.setIntOption(79, value);
                            }
                            break;
                        }
                        case 53:
                            if (paramObj != null) {
                                PlaybackRate playbackRate = (PlaybackRate) paramObj;
                                if (engine.mediaPlayer != null) {
                                    try {
                                        // A hardware player takes a new rate only on API level 23
                                        // (M) or later and after preparation. Otherwise this break
                                        // leaves the whole switch and the rate is neither applied
                                        // nor logged. A NullPointerException from the player is
                                        // ignored.
                                        if (engine.isHardwarePlayer() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !engine.isPrepared2)) {
                                            break;
                                        }
                                        engine.mediaPlayer.setPlaybackRate(playbackRate);
                                        ((VideoEventLogger) engine.playerConfig).recordEvent(53);
                                    } catch (NullPointerException e) {
                                        // ignored
                                    }
                                }
                            }
                            break;
                        case 54:
                            engine.setSurface((Surface) paramObj);
                            break;
                        case 55: {
                            // paramObj is the incoming holder. The previous holder's callback is
                            // cleared and detached first, so it stops receiving surface events
                            // once the holder is replaced.
                            SurfaceHolder oldSurfaceHolder = (SurfaceHolder) paramObj;
                            if (!(engine.surfaceCallback == null || engine.surfaceHolder == null)) {
                                StringBuilder logBuilder = new StringBuilder("remove callback:");
                                logBuilder.append(engine.surfaceCallback);
                                logBuilder.append(", surfaceholder:");
                                logBuilder.append(oldSurfaceHolder);
                                logBuilder.append(", mSurface:");
                                logBuilder.append(engine.surface);
                                logBuilder.append(", mSurfaceHolder:");
                                logBuilder.append(engine.surfaceHolder);
                                engine.surfaceCallback.listeners.clear();
                                engine.surfaceHolder.removeCallback(engine.surfaceCallback);
                                engine.surfaceCallback = null;
                            }
                            engine.surfaceHolder = oldSurfaceHolder;
                            if (!(oldSurfaceHolder == null || engine.playerConfig == null)) {
                                ((VideoEventLogger) engine.playerConfig).markPlayStart(oldSurfaceHolder.toString());
                            }
                            // In direct mode the holder goes to the player through setDisplay.
                            // Otherwise a null holder clears the surface, and a non-null one gets
                            // a fresh SurfaceCallback and has its current Surface applied.
                            if (engine.directSurfaceMode != 0) {
                                if (engine.mediaPlayer != null) {
                                    engine.mediaPlayer.setDisplay(oldSurfaceHolder);
                                }
                                break;
                            } else if (engine.surfaceHolder == null) {
                                engine.applySurface(null);
                                break;
                            } else {
                                VideoPlayer.SurfaceCallback callback = engine.surfaceCallback = new VideoPlayer.SurfaceCallback(engine);
                                engine.surfaceHolder.addCallback(callback);
                                engine.applySurface(engine.surfaceHolder.getSurface());
                                break;
                            }
                        }
                        case 56:
                            engine.setSurface((Surface) paramObj, message.arg1);
                            break;
                        case 57: {
                            String upperCaseString = null;
                            String header = (String) paramObj;
                            if (msgDataMap != null && msgDataMap.containsKey("paramObj1")) {
                                upperCaseString = (String) msgDataMap.get("paramObj1");
                            }
                            // The header name's first letter is upper-cased, so "range" becomes
                            // "Range". The value comes from paramObj1 and is null when absent, and
                            // an empty name adds nothing.
                            if (!TextUtils.isEmpty(header)) {
                                ((HashMap) engine.headers).put(header.substring(0, 1).toUpperCase() + header.substring(1), upperCaseString);
                            }
                            break;
                        }
                        case 101:
                            engine.setPlayerOption(message.arg1, message.arg2);
                            break;
                        case 102:
                            if (paramObj != null) {
                                // paramObj is a native long. For arg1 440, a positive value is
                                // wrapped in a NativeAudioProcessor, which is also given to the
                                // player if one exists. For 709, the value is kept in
                                // nativeOptionValue and set as long option 668. Other arg1 values
                                // are ignored.
                                long value = ((Long) paramObj).longValue();
                                switch (message.arg1) {
                                    case 440:
                                        if (value > 0) {
                                            NativeAudioProcessor processor = new NativeAudioProcessor();
                                            engine.audioProcessor = processor;
                                            processor.setNativeWrapper(value);
                                            if (engine.mediaPlayer != null) {
                                                ((PlayerProxy) engine.mediaPlayer).setAudioProcessor(engine.audioProcessor);
                                            }
                                        }
                                        break;
                                    case 709:
                                        engine.nativeOptionValue = value;
                                        if (engine.mediaPlayer != null) {
                                            engine.mediaPlayer.setLongOption(668, value);
                                        }
                                        break;
                                }
                            }
                            break;
                        case 103: {
                            // Queries 103 and 104 rewind replyParcel and write one int or one long
                            // for the property or stat named by arg1.
                            int paramLong = engine.getIntProperty(message.arg1);
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(paramLong);
                            break;
                        }
                        case 104: {
                            long longResult = engine.queryStat(message.arg1);
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeLong(longResult);
                            break;
                        }
                        case 106: {
                            // arg1 70 returns playbackRate2, fetching it from option 151 only
                            // while the cached value is not positive. arg1 71 reads option 150
                            // each time. Any exception, or any other arg1, leaves 0.0.
                            int paramInt = message.arg1;
                            MediaPlayer2 playerProxy = engine.mediaPlayer;
                            float floatResult = 0.0f;
                            if (paramInt == 70) {
                                try {
                                    if (engine.playbackRate2 <= 0.0f) {
                                        engine.playbackRate2 = playerProxy.getFloatOption(151, 0.0f);
                                    }
                                    floatResult = engine.playbackRate2;
                                } catch (Throwable th) {
                                    // ignored
                                }
                            } else if (paramInt == 71 && playerProxy != null) {
                                try {
                                    floatResult = playerProxy.getFloatOption(150, 0.0f);
                                } catch (Throwable th) {
                                    // ignored
                                }
                            }
                            // The float is written even when every branch failed, so this query
                            // always gets a reply value.
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeFloat(floatResult);
                            break;
                        }
                        case 107: {
                            String stringResult = "";
                            MediaPlayer2 playerProxy = engine.mediaPlayer;
                            // arg1 selects which string to return; unknown selectors and failures
                            // reply with an empty string.
                            switch (message.arg1) {
                                case 80:
                                    try {
                                        if (playerProxy != null) {
                                            stringResult = playerProxy.getStringOption(142);
                                        }
                                    } catch (Throwable th) {
                                        // ignored
                                    }
                                    break;
                                case 82:
                                    try {
                                        stringResult = media.player.core.ListenerRegistry.getStringSetting(14, "");
                                    } catch (Throwable th) {
                                        // ignored
                                    }
                                    break;
                                case 462:
                                    try {
                                        // Each valid entry overwrites stringResult, so the reply
                                        // holds only the last such entry in the map's iteration
                                        // order.
                                        Map<String, VideoPlayer.SourceInfo> cacheEntries = engine.cacheEntries;
                                        if (cacheEntries != null) {
                                            for (Map.Entry<String, VideoPlayer.SourceInfo> entry : cacheEntries.entrySet()) {
                                                String key = entry.getKey();
                                                VideoPlayer.SourceInfo dnsInfo = entry.getValue();
                                                if (key != null && dnsInfo != null) {
                                                    HashMap dnsInfoMap = new HashMap();
                                                    // Same layout as VideoPlayer.collectDnsInfo: the
                                                    // entry's url is the IP used, its ip the DNS
                                                    // answer, width and height the two DNS flags.
                                                    dnsInfoMap.put("ip", dnsInfo.url);
                                                    dnsInfoMap.put("dns", dnsInfo.ip);
                                                    dnsInfoMap.put("dns_cache_open", dnsInfo.width);
                                                    dnsInfoMap.put("server_dns_open", dnsInfo.height);
                                                    dnsInfoMap.put("url_desc", dnsInfo.label);
                                                    stringResult = dnsInfoMap.toString();
                                                }
                                            }
                                        }
                                    } catch (Throwable th) {
                                        // ignored
                                    }
                                    break;
                                case 477:
                                    try {
                                        if (engine.playerConfig != null) {
                                            stringResult = ((VideoEventLogger) engine.playerConfig).eventBase.lastErrorText;
                                        }
                                    } catch (Throwable th) {
                                        // ignored
                                    }
                                    break;
                                case 957:
                                    if (playerProxy != null) {
                                        try {
                                            stringResult = playerProxy.getStringOption(1002);
                                        } catch (Throwable th) {
                                            // ignored
                                        }
                                    }
                                    break;
                                default:
                            }
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeString(stringResult);
                            break;
                        }
                        case 108:
                            if (paramObj != null) {
                                String value = (String) paramObj;
                                engine.setOption(message.arg1, value);
                            }
                            break;
                        case 150: {
                            // Without a player, the answer is 1 only for scaleType 2 or 5. With a
                            // player, it is 1 while the player is preparing or in state 5, and 0
                            // otherwise.
                            int miscParam = 1;
                            MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                            if (mediaPlayer == null) {
                                if (engine.scaleType != 2 && engine.scaleType != 5) {
                                    miscParam = 0;
                                }
                            } else if (!mediaPlayer.isPreparing() && mediaPlayer.getState() != 5) {
                                miscParam = 0;
                            }
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(miscParam);
                            break;
                        }
                        case 151: {
                            int miscParam = engine.resolveRenderMode();
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(miscParam);
                            break;
                        }
                        case 152: {
                            int videoDuration = engine.getVideoDuration();
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(videoDuration);
                            break;
                        }
                        case 153: {
                            int videoDuration = engine.getBufferedDuration();
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(videoDuration);
                            break;
                        }
                        case 154: {
                            // Replies with a JSON object when the player's option 5000 is nonzero,
                            // holding option 5001 under a key chosen by option 26: 1 gives
                            // "breakpad crash" and anything else "simple crash". Otherwise, or on
                            // any exception, null is written.
                            JSONObject jSONObject;
                            try {
                                MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                                if (mediaPlayer != null && mediaPlayer.getIntOption(5000, 0) != 0) {
                                    jSONObject = new JSONObject();
                                    String stringOption = engine.mediaPlayer.getStringOption(5001);
                                    jSONObject.put(engine.mediaPlayer.getIntOption(26, 1) == 1 ? "breakpad crash" : "simple crash", stringOption);
                                } else {
                                    jSONObject = null;
                                }
                            } catch (Throwable th) {
                                jSONObject = null;
                            }
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            // writeValue stores a type tag with the value, so a null JSONObject is
                            // still a readable reply.
                            MessageDispatcher.this.replyParcel.writeValue(jSONObject);
                            break;
                        }
                        case 155: {
                            // When a player exists its isActive() result replaces isPlayWhenReady.
                            int miscParam = engine.isPlayWhenReady ? 1 : 0;
                            MediaPlayer2 mediaPlayer = engine.mediaPlayer;
                            if (mediaPlayer != null) {
                                miscParam = mediaPlayer.isActive() ? 1 : 0;
                            }
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(miscParam);
                            break;
                        }
                        case 156: {
                            // The answer starts at 1 and becomes 0 only when every check passes.
                            // Option 157 must be 5, bufferingState and duration must be 1, at
                            // least 1000 ms must be played with at least 1000 ms left, and option
                            // 72 must be at least 500; then the timing test below applies. Any
                            // exception leaves 1.
                            int miscParam = 1;
                            if (engine.mediaPlayer != null) {
                                try {
                                    int currentDuration = engine.mediaPlayer.getCurrentPosition();
                                    int duration = engine.mediaPlayer.getDuration();
                                    long buffering = engine.mediaPlayer.getLongOption(72, -1L);

                                    if (engine.mediaPlayer.getIntOption(157, -1) == 5 && engine.bufferingState == 1
                                            && engine.duration == 1 && currentDuration >= 1000 && duration - currentDuration >= 1000 && buffering >= 500L) {
                                        int bufferCount = engine.mediaPlayer.getIntOption(160, 100);
                                        long vSync = engine.mediaPlayer.getLongOption(152, -1L);

                                        int interval = engine.mediaPlayer.getIntOption(153, -1);

                                        float fps = engine.mediaPlayer.getFloatOption(151, 0f);
                                        // Worked example: fps 60 with bufferStartMs 30 halves to
                                        // 30, and lipSyncMs 3 gives 30*3/4 = 22 in integer math.
                                        // The answer then becomes 0 if the interval reaches 22*2/3
                                        // = 14, vSync is at most -350 and more than 2 buffers are
                                        // present.
                                        int adjustedFps = (int) (fps > engine.bufferStartMs ? fps / 2 : fps);
                                        int targetFps = adjustedFps * engine.lipSyncMs / (engine.lipSyncMs + 1);
                                        if (vSync <= -350L && interval >= targetFps * 2 / 3 && bufferCount > 2) {
                                            miscParam = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(miscParam);
                            break;
                        }
                        case 157: {
                            // Same test as 156, except that option 157 must equal 7.
                            int miscParam = 1;
                            if (engine.mediaPlayer != null) {
                                try {
                                    int currentDuration = engine.mediaPlayer.getCurrentPosition();
                                    int duration = engine.mediaPlayer.getDuration();
                                    long buffering = engine.mediaPlayer.getLongOption(72, -1L);

                                    if (engine.mediaPlayer.getIntOption(157, -1) == 7 && engine.bufferingState == 1
                                            && engine.duration == 1 && currentDuration >= 1000 && duration - currentDuration >= 1000 && buffering >= 500L) {
                                        int bufferCount = engine.mediaPlayer.getIntOption(160, 100);
                                        long vSync = engine.mediaPlayer.getLongOption(152, -1L);

                                        int interval = engine.mediaPlayer.getIntOption(153, -1);

                                        float fps = engine.mediaPlayer.getFloatOption(151, 0f);
                                        int adjustedFps = (int) (fps > engine.bufferStartMs ? fps / 2 : fps);
                                        int targetFps = adjustedFps * engine.lipSyncMs / (engine.lipSyncMs + 1);
                                        if (vSync <= -350L && interval >= targetFps * 2 / 3 && bufferCount > 2) {
                                            miscParam = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                            MessageDispatcher.this.replyParcel.setDataPosition(0);
                            MessageDispatcher.this.replyParcel.writeInt(miscParam);
                            break;
                        }
                        // 300 prepares the player for the URL in paramObj using the engine's
                        // current headers; 301 resolves a play URL from a MediaInfo. A null
                        // paramObj skips either one.
                        case 300:
                            if (paramObj != null) {
                                engine.preparePlayer((String) paramObj, engine.headers);
                            }
                            break;
                        case 301:
                            if (paramObj != null) {
                                engine.resolvePlayUrl((MediaInfo) paramObj);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }

            // Signalled after the switch and under engineLock, so the sender wakes only once every
            // change for this message, including any replyParcel write, is done.
            Lock lock = MessageDispatcher.this.engineLock;
            if (waitCondition != null) {
                lock.lock();
                waitCondition.signal();
                lock.unlock();
            }
        }
    }

    /**
     * Only the player is set here. Handlers, locks and the conditions list stay null until
     * assigned, and until then sends and waits do nothing.
     */
    public MessageDispatcher(VideoPlayer engine) {
        this.engine = engine;
    }

    /**
     * Answers whether the caller runs on a thread other than the engine looper, reading
     * engineHandler under engineLock. A thread with no looper counts as off the engine thread,
     * because its null myLooper differs from the handler's looper. It answers false when no lock
     * or handler exists, and when isHandlingMainMsg is set and the caller says it is on the main
     * thread.
     */
    public boolean isNotOnEngineThread(boolean fromMainThread) {
        if (this.isHandlingMainMsg && fromMainThread) {
            StringBuilder stringBuilder = new StringBuilder("mIsHandlingMainMsg return false, thread:");
            stringBuilder.append(Looper.myLooper().getThread());
            return false;
        }
        if (this.engineLock != null) {
            this.engineLock.lock();
            if (this.engineHandler != null && Looper.myLooper() != this.engineHandler.getLooper()) {
                this.engineLock.unlock();
                return true;
            }
            this.engineLock.unlock();
        }
        return false;
    }

    /**
     * Answers whether a notification should go through mainHandler instead of running in place. It
     * is false without either handler and when the main handler's looper thread has died. A thread
     * without a looper is compared as the main looper, so from such a thread the answer is true
     * only when mainHandler runs on another looper.
     */
    public boolean canPostToMainThread() {
        if (this.engineHandler == null) {
            return false;
        }
        if (!(this.mainHandler == null || this.mainHandler.getLooper() == null || this.mainHandler.getLooper().getThread() == null || this.mainHandler.getLooper().getThread().isAlive())) {
            return false;
        }
        Looper myLooper = Looper.myLooper();
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }
        if (this.mainHandler != null && this.mainHandler.getLooper() != myLooper) {
            return true;
        }
        if (this.mainHandler != null) {
            StringBuilder stringBuilder = new StringBuilder("mainHandler looper:");
            stringBuilder.append(this.mainHandler.getLooper());
        }
        return false;
    }

    public void sendMessage(int msgType) {
        sendMessage(msgType, 0, 0, null);
    }

    public void sendMessage(int msgType, int arg1) {
        sendMessage(msgType, arg1, 0, null);
    }

    public void sendMessage(int msgType, int arg1, int arg2, Object paramObj) {
        sendMessageWithParams(msgType, arg1, arg2, paramObj, null, null);
    }

    /**
     * Send without waiting. paramObj is always stored, even when null, while paramObj1 and
     * paramObj2 are stored only when non-null, so the handler's containsKey checks treat a null
     * extra as absent. Nothing is sent once playState is 5 or before engineHandler exists, and no
     * msgCond is added, so no one is signalled.
     */
    public void sendMessageWithParams(int msgType, int arg1, int arg2, Object paramObj, Object paramObj1, Object paramObj2) {
        if (this.engine.playState != 5 && this.engineHandler != null) {
            Map dataMap = new HashMap();
            dataMap.put("paramObj", paramObj);
            if (paramObj1 != null) {
                dataMap.put("paramObj1", paramObj1);
            }
            if (paramObj2 != null) {
                dataMap.put("paramObj2", paramObj2);
            }
            // obtainMessage draws from the Message pool, and sendToTarget appends the message to
            // the tail of the engine queue.
            Message msg = this.engineHandler.obtainMessage(msgType, arg1, arg2);
            msg.obj = dataMap;
            msg.sendToTarget();
        }
    }

    public void postMessage(int msgType, int arg1, int arg2, Object paramObj) {
        postMessageToMain(msgType, arg1, arg2, paramObj, null);
    }

    /**
     * Same map layout as the engine send, but without paramObj2 and without the playState check;
     * only a missing mainHandler drops the message.
     */
    public void postMessageToMain(int msgType, int arg1, int arg2, Object paramObj, Object paramObj1) {
        if (this.mainHandler != null) {
            Map dataMap = new HashMap();
            dataMap.put("paramObj", paramObj);
            if (paramObj1 != null) {
                dataMap.put("paramObj1", paramObj1);
            }
            Message msg = this.mainHandler.obtainMessage(msgType, arg1, arg2);
            msg.obj = dataMap;
            msg.sendToTarget();
        }
    }

    /**
     * Waits with no paramObj1 and at the queue tail; a timeout of 0 or less waits without limit.
     */
    public boolean sendMessageAndWait(int msgType, long timeout, int arg1, int arg2, Object paramObj) {
        return sendMessageAndWaitWithTimeout(msgType, timeout, arg1, arg2, paramObj, null, false);
    }

    /**
     * Sends a message to the engine thread and blocks until it has been handled,
     * or until the timeout expires when a positive timeout is given.
     */
    public boolean sendMessageAndWaitWithTimeout(int msgType, long timeout, int arg1, int arg2, Object paramObj, Object paramObj1, boolean atHead) {
        boolean result = false;
        // A player already at playState 5 answers false at once, and the state is checked again
        // under the lock.
        if (this.engine.playState == 5) {
            return false;
        }
        if (this.engineHandler != null && this.engineLock != null) {
            boolean flag = true;
            Map dataMap = new HashMap();
            // A fresh condition is made for each call from engineLock, so the handler can signal
            // it while holding that same lock.
            Condition condition = this.engineLock.newCondition();
            Message msg = this.engineHandler.obtainMessage(msgType, arg1, arg2);
            dataMap.put("paramObj", paramObj);
            dataMap.put("msgCond", condition);
            if (paramObj1 != null) {
                dataMap.put("paramObj1", paramObj1);
            }
            try {
                // The lock is held before the message is sent, and the handler needs it to signal,
                // so the signal cannot be lost even if the engine thread handles the message at
                // once. await releases the lock while waiting and retakes it before returning.
                this.engineLock.lock();
                if (this.engine.playState == 5) {
                    this.conditions.remove(condition);
                    this.engineLock.unlock();
                    return false;
                }
                this.conditions.add(condition);
                msg.obj = dataMap;
                if (atHead) {
                    this.engineHandler.sendMessageAtFrontOfQueue(msg);
                } else {
                    msg.sendToTarget();
                }
                if (timeout <= 0) {
                    condition.await();
                } else {
                    // On timeout, every queued message of this type is removed, not only this one,
                    // and the result becomes false. If the handler had already taken the message
                    // off the queue, nothing is removed and the result stays true.
                    boolean signalled = condition.await(timeout, TimeUnit.MILLISECONDS);
                    // A timed-out message still in the queue is withdrawn.
                    if (!signalled && this.engineHandler.hasMessages(msgType)) {
                        this.engineHandler.removeMessages(msgType);
                        flag = false;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the result is still decided by playState
                // below, so it can be true.
                e.printStackTrace();
            } catch (Throwable th) {
                this.conditions.remove(condition);
                this.engineLock.unlock();
                throw th;
            }
            // The result is true only when the message was not withdrawn on timeout and playState
            // is still not 5 after the wait.
            if (this.engine.playState != 5) {
                result = flag;
            }
            this.conditions.remove(condition);
            this.engineLock.unlock();
        }
        return result;
    }
}
