package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import app.component.PlayerComponent;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.meter.CacheMete;
import app.player.control.ControlHelper;
import app.player.stats.EventMarker;
import app.player.stats.NetworkChangeListener;
import app.player.stats.VideoEventBase;
import app.player.stats.VideoEventLogger;
import app.player.util.NetworkUtils;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import app.util.CommonUtils;
import com.ss.ttvideoengine.MelveRenWorkListener;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class VideoPlayer {

    public class SourceInfo {
        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;
        public SourceInfo(String url, String ip, int width, int height, String label) {
            this.url = url;
            this.ip = ip;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }

    public class UrlHolder { // 主、备用地址

        public String url;
        public String backupUrl;
        public boolean useBackup;

        public String getUrl() {

            // While useBackup is set, backupUrl is returned even when it is null.
            if (useBackup) {
                return backupUrl;
            }
            return url;
        }

        public void setUrl (String url) {

            this.url = url;
            // Setting a new primary URL clears the backup flag, so getUrl returns the new URL even
            // if the backup was in use.
            this.useBackup = false;
        }
    }

    public static class CacheCleaner implements Runnable {

        public Context context;

        public CacheCleaner (Context context) {

            this.context = context;
        }

        @Override
        public void run() {
            // A missing context, directory or listing, or an empty directory, ends the run without
            // deleting anything.
            if (null == context) return;

            String cacheDir = UrlUtils.getCacheDirectory(context);
            if (null == cacheDir) {
                return;
            }
            File dir = new File(cacheDir);
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();
            if (null == files || files.length == 0) {
                return;
            }

            for (File file : files) {
                // Only regular files whose whole name is 1 to 15 digits followed by ".cach" are
                // deleted. "123.cach" matches, while "123.cache" and subdirectories are left
                // alone.
                if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                    file.delete();
                }
            }
        }
    }

    public static class PlayerReleaser implements Runnable {

        public MediaPlayer2 player;
        public PlayerComponent component;

        public PlayerReleaser(MediaPlayer2 player, PlayerComponent component) {
            this.player = player;
            this.component = component;
        }

        @Override
        public void run() {
            MediaPlayer2 engine = player;
            // After a successful run, player is null, so running again does nothing.
            if (null == engine) {
                return;
            }
            try {
                // The engine is released before the component. If engine.release throws, player
                // stays set and the component is not released, and the exception is swallowed.
                engine.release();
                player = null;
                PlayerComponent target = component;
                if (null != target) {
                    target.release();
                    component = null;
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    public Handler handler;
    public ControlHelper controlHelper;
    public AbrController dataLoader;
    public MediaPlayer2 mediaPlayer;
    public int targetFps = 30;

    public Set<Integer> errorCodes = new HashSet<Integer>();

    public int retryDelayMs = 500;
    public int lastErrorCode = -1;
    public int errorCount;
    public String tag;
    public boolean isCacheEnabled;
    public boolean isHashHidden;
    public boolean isCookieSupported;
    public boolean isPrepared;
    public int cacheEnabledMode;
    public int clearCacheMode;
    public int errorCode;
    public int colorRange;
    public int abrMode;
    public int abrStrategy;
    public int bufferState;
    public String videoType;
    public int bufferLevel;
    public int bufferPercent;
    public int bufferHighMs;
    public int bufferLowMs;
    public int bufferLevel2;
    public int bufferMs;
    public int bufferCount;
    public float playbackSpeed2;
    public float playbackRate;
    public float frameRate;
    public float brightness;
    public float volumeGain;
    public int bufferingCount;
    public boolean isPaused;
    public int bitrate;
    public int bitrateIndex;
    public int maxBitrate;
    public int targetBitrate;
    public int bitrate2;
    public int playbackSpeed;
    public int abrStrategyGroup;
    public boolean isCompleted;
    public boolean isBuffering;
    public boolean isRenderCompleted;
    public boolean dynamicEnabled;
    public int adaptStatus;
    public int aspectHeight;
    public int aspectRatio;
    public int gain;
    public int audioVolume;
    public int audioTrack;
    public long endTime;
    public boolean hasFirstFrameShown;
    public boolean autoRotate;
    public boolean isBuffering2;
    public boolean isPrepared2;
    public int audioTrack2;
    public int audioTrack3;
    public int audioTrack4;
    public int audioRequestCount;
    public int cropMode;
    public String cookieHeader;
    public boolean isSourceChanged;
    public int bufferFrames;
    public int audioQueue;
    public boolean isDisabled;
    public int audioRate;
    public long loadStartTime;
    public long endTime2;
    public String traceId;
    public int videoFps3;
    public int droppedFrames2;
    public int sarNum;
    public int sarDen;
    public int bitrate5;
    public int displayWidth;
    public long bufferedDuration;
    public float playbackRate2;
    public DrmProxy drmHandler;
    public Context appContext;
    public EventMarker playerConfig;
    public MessageDispatcher eventDispatcher;

    public final boolean initDrm() {

        // An existing DrmProxy is stopped and reused rather than replaced, so its fields are
        // overwritten by the steps below.
        if (null != drmHandler) {
            drmHandler.stop();
        } else {
            drmHandler = new DrmProxy();
        }

        // 通过反射加载 Intertrust DRM 代理并初始化
        DrmProxy proxy = drmHandler;
        Context context = appContext;
        int initMode = cropMode;
        int result;
        try {
            proxy.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
            proxy.proxyInstance = proxy.proxyClass.newInstance();
            Class<?> listenerClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy$IntertrustDrmProxyListener");
            DrmProxy.ListenerHandler listenerHandler = proxy.new ListenerHandler();
            proxy.listenerProxy = Proxy.newProxyInstance(DrmProxy.class.getClassLoader(), new Class[]{listenerClass}, listenerHandler);
            // The listener and network client must be attached before init below. Init runs on the
            // same proxy instance.
            proxy.proxyClass.getDeclaredMethod("setListener", listenerClass).invoke(proxy.proxyInstance, proxy.listenerProxy);
            Class<?> networkClientClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy$IntertrustDrmProxyNetworkClient");
            DrmProxy.NetworkClientHandler networkClientHandler = proxy.new NetworkClientHandler();
            proxy.networkClientProxy = Proxy.newProxyInstance(DrmProxy.class.getClassLoader(), new Class[]{networkClientClass}, networkClientHandler);
            proxy.proxyClass.getDeclaredMethod("setNetworkClient", networkClientClass).invoke(proxy.proxyInstance, proxy.networkClientProxy);
            // Mode 0 calls the one-argument init; any other cropMode value calls init(Context,
            // int) with that mode.
            Object initResult = initMode == 0
                    ? proxy.proxyClass.getDeclaredMethod("init", Context.class).invoke(proxy.proxyInstance, context)
                    : proxy.proxyClass.getDeclaredMethod("init", Context.class, int.class)
                    .invoke(proxy.proxyInstance, context, Integer.valueOf(initMode));
            proxy.dispatcher = proxy.new CallbackDispatcher(proxy, UrlUtils.getCallbackHandler());
            result = (Integer) initResult;
        } catch (ClassNotFoundException e) {
            e.getLocalizedMessage();
            // A missing DRM class is reported as -1002, which maps to error -9933. Any other
            // reflection failure maps to -1, which reports -9938.
            result = -1002;
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.getLocalizedMessage();
            result = -1;
        }

        if (result != 0) {

            if (result == -1000) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9939, 0, null);
                this.handleError(error);
                return false;
            } else if (result == -1) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9938, 0, null);
                this.handleError(error);
                return false;
            } else if (result == -1002) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9933, 0, null);
                this.handleError(error);
                return false;
            } else {

                // Any other nonzero init result is reported as -9938, with the raw result passed
                // as the third argument.
                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9938, result, null);
                this.handleError(error);
                return false;
            }
        } else {

            DrmProxy startProxy = drmHandler;
            result = -1;
            if (null != startProxy.proxyInstance) {
                try {
                    if (null == startProxy.proxyClass) {
                        startProxy.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                    }
                    result = (Integer) startProxy.proxyClass.getDeclaredMethod("start").invoke(startProxy.proxyInstance);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.getLocalizedMessage();
                }
            }
            // Only -1 counts as a failed start. This covers no proxy instance, a reflection
            // failure, or start itself returning -1. Every other value continues as success.
            if (result == -1) {

                PlayerError error = new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9938, 0, null);
                this.handleError(error);
                return false;
            } else {

                // The callback is attached only after start succeeds, so a failed start leaves the
                // previous callback in place.
                drmHandler.callback = new DrmCallbackRef(this);

                // cookieHeader is passed as the token URL template only when it is non-empty.
                // Failures here are ignored, and initDrm still returns true.
                if (!TextUtils.isEmpty(this.cookieHeader)) {
                    DrmProxy templateProxy = drmHandler;
                    String template = this.cookieHeader;
                    if (null != templateProxy.proxyInstance) {
                        try {
                            if (null == templateProxy.proxyClass) {
                                templateProxy.proxyClass = Class.forName("com.ss.ttm.drm.intertrust.IntertrustDrmProxy");
                            }
                            templateProxy.proxyClass.getDeclaredMethod("setTokenUrlTemplate", String.class)
                                    .invoke(templateProxy.proxyInstance, template);
                        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.getLocalizedMessage();
                        }
                    }
                }
            }
        }
        return true;
    }

    public void dispatchAction(MediaInfo info) {

        // Calls made off the engine thread are posted as message 301 carrying info. Calls already
        // on that thread resolve the URL directly.
        if (this.eventDispatcher.isNotOnEngineThread(false)) {
            this.eventDispatcher.sendMessage(301, 0, 0, info);
        } else {
            this.resolvePlayUrl(info);
        }
    }

    public void updateStats() {

        // This block runs once per player. The flag is set only after the first-frame times have
        // been reported.
        if (!this.hasFirstFrameShown) {

            if (null != this.playerConfig) {

                this.endTime2 = System.currentTimeMillis();
                this.endTime = SystemClock.elapsedRealtime();
                ((VideoEventLogger) this.playerConfig).onPrepareStart();
            }

            this.applyConfig();

            if (null != this.playerConfig) {

                VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
                if (null != logger.player) {
                    Map<String, Object> timeMap = logger.getFirstFrameTimes();
                    ((LoggerListener) logger.player).onEventInfo(2, timeMap);
                }
            }
            this.hasFirstFrameShown = true;
        }

        // playerConfig must be non-null from here on, even when the block above skipped it.
        VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
        CacheMete handler = CacheMete.getInstance();
        double value = handler.getCurrentValue();
        logger.setDoubleMetric(value, 0);

        MediaPlayer2 engine = mediaPlayer;

        // Each getter returns its default (-1, or 0.0 for the rate) when the engine has no value
        // for that key.
        if (null != engine) {
            videoFps3 = engine.getInt(157, -1);
            droppedFrames2 = engine.getInt(158, -1);

            sarNum = engine.getInt(141, -1);
            sarDen = engine.getInt(140, -1);

            bitrate5 = engine.getInt(402, -1);
            displayWidth = engine.getInt(403, -1);

            bufferedDuration = engine.getLong(171, -1L);

            playbackRate2 = engine.getFloat(151, 0.0f);
        }
    }

    public final boolean isDashFormat(MediaInfo2 mi) {

        // Only "dash" or "mpd", matched exactly and case-sensitively, count. A null or empty
        // format gives false.
        String format = mi.getStringValue(6);

        if (!TextUtils.isEmpty(format)) {

            switch (format) {
                case "dash":
                case "mpd":
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    // 播放地址已过期或将在30秒内过期时返回 true
    public final boolean isPreloadValid(MediaInfo2 mi, MediaInfo info) {

        // A null mi, or isDisabled being set, always gives false without looking at either expiry.
        if (null != mi) {

            if (isDisabled) {
                return false;

            } else if (info.getLongOption(220) > 0 && NetworkUtils.isNetworkAvailable()
                    && System.currentTimeMillis() - (info.getLongOption(220) * 1000) > -30000) {

                // Expiry values are in seconds and the clock is in milliseconds. With option 220 =
                // 1000 the deadline is 1,000,000 ms, so any current time above 970,000 ms returns
                // true. If no network is available, this test is false.
                return true;
            } else if (mi.getLongValue(30) > 0 && NetworkUtils.isNetworkAvailable()
                    && System.currentTimeMillis() - (mi.getLongValue(30) * 1000) > -30000) {

                // Reached when option 220 is not positive, the network is down, or that deadline
                // is still more than 30 seconds away. The same rule is then applied to value 30 of
                // mi.
                return true;
            }
        }
        return false;
    }

    public final void setCurrentUrl (String url) {

        if (null == this.playerConfig) {

            return;
        }

        long timestamp = System.currentTimeMillis();
        this.loadStartTime = timestamp;
        VideoEventLogger logger = (VideoEventLogger) this.playerConfig;

        // Source type 1 applies when bufferFrames is 1, when bufferFrames is nonzero with cacheKey
        // "dir_url", or when playerState is 1 or 2. Otherwise the type is 0.
        if (this.bufferFrames == 1 || (this.bufferFrames != 0 && logger.eventBase.cacheKey.equals("dir_url"))
                || logger.eventBase.playerState == 1 || logger.eventBase.playerState == 2) {

            logger.currentEvent.sourceType = 1;
        } else {

            logger.currentEvent.sourceType = 0;
        }

        logger.stateCode = 1;
        logger.eventBase.url = null;
        logger.eventBase.playUrl = url;

        VideoEventBase base = logger.eventBase;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(null)) {

            builder.append((String) null).append("T");
        }

        // The session id is the current millis, then "T", then a random value from 0 to 65534, for
        // example "12345T678".
        builder.append(Long.toString(System.currentTimeMillis())).append("T").append(Integer.toString((int) (Math.random() * 65535.0)));

        base.sessionId = builder.toString();

        if (null != base.appContext) {
            // The lock is the interned string literal, so it is shared with any other code that
            // locks "VideoEventBase". The static listener is fetched only once.
            synchronized ("VideoEventBase") {
                if (null == VideoEventBase.networkListener) {
                    VideoEventBase.networkListener = MelveRenWorkListener.getInstance();
                }
                base.changeListener = new NetworkChangeListener(base);
                // The listener list holds only this weak reference. base.changeListener keeps the
                // listener reachable for as long as base is.
                base.weakListener = new WeakReference<>(base.changeListener);//weak reference
                MelveRenWorkListener networkListener = VideoEventBase.networkListener;
                networkListener.lock.lock();
                networkListener.listeners.add(base.weakListener);
                networkListener.lock.unlock();
                VideoEventBase.networkTypeName = VideoEventBase.describeNetworkType(VideoEventBase.networkListener.networkType);
                VideoEventBase.signalStrength = VideoEventBase.describeSignalStrength(VideoEventBase.networkListener.signalLevel);
            }
        }

        if (logger.dropFrames == 1) {

            logger.firstFrameTime = timestamp;
        }

        // The first timestamp and battery sample are taken only once. Later calls keep the earlier
        // value while it stays positive.
        if (logger.pendingFirstTs <= 0) {

            logger.pendingFirstTs = timestamp;
            if (null != logger.player) {
                Map<String, Object> info = ((LoggerListener) logger.player).getBatteryInfo();
                if (null != info) {
                    logger.powerSamples.add((Integer) info.get("power"));
                    logger.chargingSamples.add((Integer) info.get("isCharging"));
                }
            }
        }

        logger.firstStart = true;
        logger.currentEvent.name = base.sessionId;

        if (logger.dropFrames == 1) {
            logger.currentEvent.timestamp = timestamp;
        } else {
            logger.currentEvent.timestamp = 0;
        }
        logger.currentEvent.isLooping = 0;
        logger.currentEvent.elapsed = 0;
        logger.currentEvent.fetchedBytes = 0;
        logger.currentEvent.fetchedTs = 0;
        logger.currentEvent.fetchedIndex = 0;
        logger.currentEvent.bytes = 0;
        logger.currentEvent.skipped = 0;
        logger.currentEvent.loaded = 0;
        logger.currentEvent.manager = 0;
        logger.currentEvent.writeBytes = 0;
        logger.currentEvent.snapshotCount = 0;
        logger.currentEvent.snapshotBytes = 0;
        logger.currentEvent.stateCode = 0;
        logger.currentEvent.cacheBytes = 0;
        logger.currentEvent.cacheTs = 0;
        logger.bufferCount++;
        // Integer.MIN_VALUE marks these fields as not yet set for the new event.
        logger.currentEvent.chartData = Integer.MIN_VALUE;
        logger.currentEvent.onSwitch = Integer.MIN_VALUE;
        logger.currentEvent.networkType = Integer.MIN_VALUE;
        logger.currentEvent.startTs = Integer.MIN_VALUE;
        logger.currentEvent.lastErrorSent = Integer.MIN_VALUE;
        logger.currentEvent.chartCount = Integer.MIN_VALUE;
        logger.currentEvent.peakValue = Integer.MIN_VALUE;

        // This records the flag as it was before this call; the flag is then set true, so every
        // later call records true.
        logger.currentEvent.wasPaused = logger.asyncSeekEnabled;

        if (!logger.currentEvent.wasPaused) logger.asyncSeekEnabled = true;

        // cacheKey must be non-null here. Key "vid" takes precedence, then "local_url"; only after
        // those does the source type choose the code.
        if (logger.eventBase.cacheKey.equals("vid")) {
            logger.setErrorCode(-1002, true);

        } else if (logger.eventBase.cacheKey.equals("local_url")) {
            logger.setErrorCode(-1005, true);

        } else if (logger.currentEvent.sourceType == 0){
            logger.setErrorCode(-1003, true);

        } else if (logger.currentEvent.sourceType == 1) {
            logger.setErrorCode(-1005, true);
        }

        if (logger.netListenerActive) {
            logger.retryTracker.resetRetries();
        }

        // The timer starts only when segmentSize is positive and no timer or task exists. Its
        // first run is after 1000 ms, and it then repeats every segmentSize ms.
        if (logger.segmentSize > 0 && null == logger.sampleTimer && null == logger.sampleTask) {

            logger.sampleTimer = new Timer();
            logger.sampleTask = logger.new SampleTask();
            logger.sampleTimer.schedule(logger.sampleTask, 1000, logger.segmentSize);
            logger.currentEvent.bitrate = logger.segmentSize;
            logger.probeCount = logger.currentEvent.bitrate / 3;

            // One third of segmentSize, with a floor of 200. For example, 450 gives 150, raised to
            // 200, while 900 gives 300.
            if (logger.probeCount < 200) {
                logger.probeCount = 200;
            }

            synchronized ("VideoEventLoggerV2") {
                PlayerController.InstanceHolder.traceLogger.record(113, logger.probeCount);
                logger.bitrateBytes = 0;
                logger.bitrateBits = 0;
            }
        }

        // traceId ends up equal to the session id built above.
        this.traceId = (null != logger.currentEvent) ? logger.currentEvent.name : null;
    }

    public final void setPlayUrl(String url) {
        // sourceUrl is recorded only for the first URL after a source change, because the flag is
        // cleared here.
        if (this.isSourceChanged) {
            this.isSourceChanged = false;
            ((VideoEventLogger) this.playerConfig).sourceUrl = url;
        }
        VideoEventBase base = ((VideoEventLogger) this.playerConfig).eventBase;
        if (null != base) {
            base.currentUrl = url;
        }
    }

    public final void setResolution(Resolution value) {

        String label = describeResolution(value);

        // Switch entries are logged only while isStarted is set. A change to anything other than
        // Auto clears the flag, so it logs that change and stops later logging.
        if (this.isStarted) {
            this.isStarted = (value == Resolution.Auto);
            VideoEventLogger logger = (VideoEventLogger) this.playerConfig;

            logger.resolution = label;
            HashMap<String, Object> map = CommonUtils.singletonMap("to", label);
            map.put("p", -1);
            map.put("t", System.currentTimeMillis());
            map.put("c", 0);
            map.put("seam", Boolean.FALSE);
            CommonUtils.addJsonToList(map, logger.segmentLog);
        }
        // The base resolution label is updated whether or not a switch was logged.
        VideoEventBase base = ((VideoEventLogger) this.playerConfig).eventBase;
        if (null != base) {
            base.resolution = label;
        }
    }

    public static class DrmCallbackRef implements DrmProxy.DrmCallback {

        /**
         * A weak reference, so the DRM proxy holding this callback does not keep the player
         * reachable.
         */
        public final WeakReference<VideoPlayer> ownerRef;

        public DrmCallbackRef(VideoPlayer dmHandler) {
            ownerRef = new WeakReference<>(dmHandler);
        }
    }
}
