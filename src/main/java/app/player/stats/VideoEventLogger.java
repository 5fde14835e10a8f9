package app.player.stats;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.media.info.MediaInfo;
import app.player.util.PlayerError;
import app.video.player.stats.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The engine's per-player event logger: the player writes its options, timestamps, counters,
 * URLs and errors into it while it plays, and reads them back (getExtraInfo, getFirstFrameTimes,
 * buildExitInfo) when it reports. Numbered options and timestamps are kept by their key.
 */
public class VideoEventLogger extends EventMarker {
    public ReportMarker player;
    public StatsProvider provider;
    public StatsListener listener;
    public InfoSource infoSource;
    public Context appContext;
    public boolean reportEnabled;
    public boolean statsEnabled;
    public boolean timingEnabled;

    /** The current play session's stats; replaced by a fresh one on every reset. */
    public PlaybackStats2 eventBase;
    /** Bitrate switches predicted by the ABR that are waiting for the switch to land. */
    public BufferTracker pendingQueue = new BufferTracker();
    public CacheState stateMachine = new CacheState();
    public RetryTracker retryTracker;
    public BrightnessObserver brightnessObserver;
    public HeadsetStateListener headsetListener;
    public PlaybackStats currentEvent = new PlaybackStats();
    public PlaybackStats stats = new PlaybackStats();
    public PlaybackStats playStats = new PlaybackStats();
    public PlaybackStats playbackStats = new PlaybackStats();
    public DataStats dataStats = new DataStats();
    public BufferState timeStats = new BufferState();
    public EventStats netStats = new EventStats();
    public PlaySession session = new PlaySession();
    public SizeChangeTracker sizeTracker = new SizeChangeTracker();
    public SizeChangeTracker dnsRecorder = new SizeChangeTracker();
    public Timer sampleTimer;
    public TimerTask sampleTask;

    public int stateCode;
    public int loadState;
    public int activeEvent;
    public int playerState;
    public int asyncInitMode;
    public boolean asyncSeekEnabled;
    public boolean firstStart;
    public boolean prepared;
    public boolean fastStart;
    public boolean shortSeek;
    public boolean netListenerActive;
    public boolean pendingReport;
    public boolean renderEventActive;
    public boolean reportDone;
    public int dropFrames;
    public int bashLevel;
    public int bitrateBits;
    public int bitrateBytes;
    public int bufferCount;
    public int dataType;
    public int decodeCount;
    public int dnsTimeout;
    public int errorCount;
    public int errorState = -1;
    public int idleCount;
    public int lastStatus = -1;
    public int lastStrategy;
    public int networkType;
    public int probeCount;
    public int rebufferCount;
    public int recoverCount;
    public int renderMode = Integer.MIN_VALUE;
    public int retryCount;
    public int seekCount;
    public int segmentSize;
    public int sessionFlag;
    public int superResolution;
    public int switchCount;
    public int switchFailCount;
    public int threadCount;
    public int videoDecodedSum;
    public int videoPlayedCount;
    public int videoPlayedSum;
    public int duration;
    public int abrLevel;
    public int abrMinBitrate;
    public int abrMaxBitrate;
    public int hardwareDecode;
    public int hardwareCodecOption;
    public int hardwareCodecId;
    public int keyFromServer;
    public int keyOptionUsed;
    public int state;
    public long bufferStartTime;
    public long bufferTotal;
    public long errorStartTime = Integer.MIN_VALUE;
    public long lastErrorTime;
    public long lastSeekTs = Integer.MIN_VALUE;
    public long pendingTime;
    public long firstFrameTime;
    public long pendingFirstTs;
    public long memoryValue;
    public long firstDecodeTs;
    public long keySeekDuration;
    public boolean cacheFileEnabled;
    public String encryptionKey;
    public double networkSpeed;

    public String currentUrl;
    public String playUrl;
    public String initialUrl;
    public String secondaryUrl;
    public String primaryUrl;
    public String urlAlt;
    public String urlBackup;
    public String urlFallback;
    public String urlLast;
    public String resolution;
    public String sessionTag;
    public String playerTag;
    public String eventTag;
    public String streamTag;
    public String sourceId;
    public String logBuffer = "";
    public String sourceUrl;
    public String seqRecord = "";
    public int retryIndex;
    public int maskErrCount;
    public int waitingCount;
    public int lastWaitingCode;
    public long dnsTs;
    public final PlayInfo playInfo = new PlayInfo();
    /** Errors of this play session, by the player state they came in. */
    public final ErrorRecord sessionRecord = new ErrorRecord();
    /** Errors of every session of this logger, by the player state they came in. */
    public final ErrorRecord globalRecord = new ErrorRecord();
    public final List<String> frameEvents = new ArrayList<>();
    public Map<String, Object> extraParams;

    public PlayerError lastError;
    public PlayerError pendingError;
    public PlayerError lastRequest;

    public List<Integer> powerSamples = new ArrayList<>();
    public List<Integer> chargingSamples = new ArrayList<>();
    public List<Map> errorList = new ArrayList<>();
    public List<Map> errorInfoList = new ArrayList<>();
    public List<Map> fetchRetryList = new ArrayList<>();
    public List<PlayerError> retryRecords = new ArrayList<>();
    public List<String> urlList = new ArrayList<>();
    public List<String> errorLog = new ArrayList<>();
    public List<String> errorRecords = new ArrayList<>();
    public List<String> eventList = new ArrayList<>();
    public List<String> eventLog = new ArrayList<>();
    public List<String> fetchLogs = new ArrayList<>();
    public List<String> segmentLog = new ArrayList<>();
    public List<String> stallLog = new ArrayList<>();
    public List<String> reportSink = new ArrayList<>();
    /** URL the subtitle info was requested from, and how many subtitles the model lists. */
    public String subtitleUrl;
    public int subtitleCount;
    /** Connectivity monitoring of this player's session; the player stops it with playback. */
    public NetworkManager networkManager;
    public List<String> subUrls = new ArrayList<>();
    public List<PlayerError> ldnsList = new ArrayList<>();
    public List<String> tagList = new ArrayList<>();
    public List<String> switchLog = new ArrayList<>();
    public List<Integer> markedTimings = new ArrayList<>();
    public List<Integer> recordedEvents = new ArrayList<>();

    public final Map<Integer, Integer> intOptions = new HashMap<>();
    public final Map<Integer, Long> longValues = new HashMap<>();
    public final Map<Integer, String> stringOptions = new HashMap<>();
    public final Map<Integer, Long> timestamps = new HashMap<>();
    public final Map<Integer, Double> doubleMetrics = new HashMap<>();
    public final Map<Integer, Boolean> errorCodes = new HashMap<>();
    public final Map<String, Object> features = new HashMap<>();
    public final long[] initTs = new long[2];
    public final long[] prepareTs = new long[2];
    public final int[] networkValues = new int[4];

    public synchronized void setOption(int key, int value) {
        intOptions.put(key, value);
    }

    public void setOption(int key, boolean value) {
        setOption(key, value ? 1 : 0);
    }

    public synchronized void setIntValue(int key, int value) {
        intOptions.put(key, value);
    }

    public synchronized void setLongValue(int key, long value) {
        longValues.put(key, value);
    }

    public synchronized void setStringOption(int key, String value) {
        stringOptions.put(key, value);
    }

    public void setOption88(int value) {
        setOption(88, value);
    }

    public void setOption159(int value) {
        setOption(159, value);
    }

    public void setOption206(int value) {
        setOption(206, value);
    }

    public void setOption207(String value) {
        setStringOption(207, value);
    }

    public void setOption400(int value) {
        setOption(400, value);
    }

    public void setOption612(String value) {
        setStringOption(612, value);
    }

    public void setCustomValue(String key, int value) {
        addFeature(key, value);
    }

    public synchronized void addFeature(String key, Object value) {
        features.put(key, value);
    }

    public synchronized void setTimestampByType(int type, long ts) {
        timestamps.put(type, ts);
    }

    public void setTimestamp(int type, long ts) {
        setTimestampByType(type, ts);
    }

    /** which: 0 the start, 1 the end. */
    public void setInitTs(int which, long ts) {
        if (which == 0 || which == 1) {
            initTs[which] = ts;
        }
    }

    /** which: 0 the start, 1 the end. */
    public void setPrepareTs(int which, long ts) {
        if (which == 0 || which == 1) {
            prepareTs[which] = ts;
        }
    }

    public void setFirstDecode(long ts) {
        if (firstDecodeTs <= 0L) {
            firstDecodeTs = ts;
        }
    }

    public void setKeySeekDuration(long value, int count) {
        keySeekDuration = value;
        setOption(count == 0 ? 0 : 1, count);
    }

    public void setLongValueMemory(long value) {
        memoryValue = value;
    }

    public synchronized void setDoubleMetric(double value, int key) {
        doubleMetrics.put(key, value);
    }

    public void setNetworkSpeed(double speed, int key) {
        networkSpeed = speed;
        setDoubleMetric(speed, 100 + key);
    }

    public void setNetworkValues(int v0, int v1, int v2, int v3) {
        networkValues[0] = v0;
        networkValues[1] = v1;
        networkValues[2] = v2;
        networkValues[3] = v3;
    }

    public synchronized void setErrorCode(int code, boolean value) {
        errorCodes.put(code, value);
    }

    public void setHardwareDecode(int value) {
        hardwareDecode = value;
    }

    public void setHardwareCodec(int option, int codecId) {
        hardwareCodecOption = option;
        hardwareCodecId = codecId;
    }

    public void setCacheFileEnabled(boolean enabled) {
        cacheFileEnabled = enabled;
    }

    public void setEncryptionKey(String key) {
        encryptionKey = key;
    }

    public void setKeyFromServer(int value) {
        keyFromServer = value;
    }

    public void setKeyOptionUsed(int value) {
        keyOptionUsed = value;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayUrl(String url) {
        playUrl = url;
        if (url != null && !urlList.contains(url)) {
            urlList.add(url);
        }
    }

    public void setStreamTag(String tag) {
        streamTag = tag;
        if (tag != null) {
            tagList.add(tag);
        }
    }

    /** Stores the URL under its type as a string option. */
    public void setUrlByType(int type, String url) {
        setStringOption(type, url);
    }

    /** The source type goes to option 5, the id of the source (if any) to sourceId. */
    public void setSourceType(int type, String id) {
        setOption(5, type);
        sourceId = id;
    }

    public void setAbrLevel(int level) {
        abrLevel = level;
    }

    /** A 0 bound leaves that bound as it was. */
    public void setAbrBounds(int min, int max) {
        if (min != 0) {
            abrMinBitrate = min;
        }
        if (max != 0) {
            abrMaxBitrate = max;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Copies the player's current state into playerState while a reporter is set. */
    public void updateState() {
        playerState = state;
    }

    public void setMediaSource(MediaInfo info, PlayerError error) {
        if (info != null) {
            sourceId = info.getVideoId();
        }
        if (error != null) {
            lastError = error;
        }
    }

    public synchronized void markTiming(int key) {
        markedTimings.add(key);
        timestamps.put(key, System.currentTimeMillis());
    }

    public synchronized void recordEvent(int event) {
        recordedEvents.add(event);
        timestamps.put(event, System.currentTimeMillis());
    }

    /** Clears the option maps so the player's options are written afresh. */
    public synchronized void refreshOptions() {
        intOptions.clear();
        stringOptions.clear();
    }

    public void markPlayStart(String surface) {
        if (startTime <= 0L) {
            startTime = System.currentTimeMillis();
        }
        addFeature("surface", surface);
    }

    public void onPrepareStart() {
        prepareTs[0] = System.currentTimeMillis();
    }

    public void onPrepareEnd() {
        prepareTs[1] = System.currentTimeMillis();
        prepared = true;
    }

    public void onPlayerReset() {
        prepared = false;
        firstStart = false;
        stateCode = 0;
        prepareTs[0] = 0L;
        prepareTs[1] = 0L;
    }

    public void onDnsStart(long ts, int type) {
        timestamps.put(type == 0 ? 0 : 1, ts);
        if (type == 0) {
            currentEvent.dnsStartTime = ts;
        }
    }

    /** Closes an open buffering interval into bufferTotal. */
    public void onBufferEnd() {
        long now = System.currentTimeMillis();
        if (bufferStartTime > 0L && now >= bufferStartTime) {
            bufferTotal += now - bufferStartTime;
        }
        bufferStartTime = 0L;
    }

    /** Ends a seek; a seek ended by the player (not by the caller) counts as completed. */
    public void onSeekEnd(boolean completed) {
        if (stateCode == 4) {
            stateCode = 2;
        }
        dataStats.recordEvent(completed ? "seek" : "cancel", completed ? 1 : 0);
    }

    public synchronized void onSwitchUrl(String to, String from, boolean success) {
        switchCount++;
        urlLast = from;
        switchLog.add(from + "->" + to + (success ? ":1" : ":0"));
    }

    public synchronized void recordError(PlayerError error) {
        if (error == null) {
            return;
        }
        lastError = error;
        lastErrorTime = System.currentTimeMillis();
        retryRecords.add(error);
    }

    public void onPlaybackFinish(int reason) {
        onStop(reason);
    }

    public void onStop(int reason) {
        setOption(6, reason);
        session.finish(String.valueOf(reason));
        if (sampleTimer != null) {
            sampleTimer.cancel();
            sampleTimer = null;
            sampleTask = null;
        }
    }

    /**
     * Starts a stats session: base becomes eventBase and every stats holder writes against it.
     * The brightness and headset recorders are built once, from the app context.
     */
    public void bindStats(PlaybackStats2 base) {
        eventBase = base;
        retryTracker = new RetryTracker(base);
        timeStats.stats = base;
        dataStats.stats = base;
        netStats.stats = base;
        pendingQueue.stats = base;
        stateMachine.stats = base;
        if (appContext != null) {
            if (brightnessObserver == null) {
                brightnessObserver = new BrightnessObserver(appContext);
            }
            if (headsetListener == null) {
                headsetListener = new HeadsetStateListener(AudioRouteManager.getInstance(appContext));
            }
        }
    }

    /**
     * Samples the battery (level and charging state) into powerSamples and chargingSamples each
     * time the sample timer fires.
     */
    public class SampleTask extends TimerTask {
        @Override
        public void run() {
            Context ctx = appContext;
            if (ctx == null) {
                return;
            }
            Intent battery = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            synchronized (VideoEventLogger.this) {
                powerSamples.add(scale > 0 && level >= 0 ? level * 100 / scale : -1);
                chargingSamples.add(plugged != 0 ? 1 : 0);
            }
        }
    }

    /** Appends one server-info line to logBuffer, lines separated by ';'. */
    public synchronized void appendLog(String info) {
        if (info == null || info.isEmpty()) {
            return;
        }
        logBuffer = logBuffer.isEmpty() ? info : logBuffer + ";" + info;
    }

    public synchronized void onFrameEvent(int event, int extra) {
        frameEvents.add(System.currentTimeMillis() + ":" + event + ":" + extra);
    }

    public synchronized void notifyWaiting(int code) {
        waitingCount++;
        lastWaitingCode = code;
    }

    /** The DNS resolution time reported with the server's DNS result. */
    public void setDecodeTs(long ts) {
        dnsTs = ts;
    }

    public synchronized Map<String, Object> getExtraInfo() {
        HashMap<String, Object> info = new HashMap<>(features);
        if (extraParams != null) {
            info.putAll(extraParams);
        }
        return info;
    }

    public synchronized Map<String, Object> getFirstFrameTimes() {
        HashMap<String, Object> times = new HashMap<>();
        times.put("init_start", initTs[0]);
        times.put("init_end", initTs[1]);
        times.put("prepare_start", prepareTs[0]);
        times.put("prepare_end", prepareTs[1]);
        times.put("first_decode", firstDecodeTs);
        times.put("first_frame", firstFrameTime);
        for (Map.Entry<Integer, Long> e : timestamps.entrySet()) {
            times.put("ts_" + e.getKey(), e.getValue());
        }
        return times;
    }

    public synchronized Map<String, Object> buildExitInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("seek_count", seekCount);
        info.put("buffer_count", bufferCount);
        info.put("buffer_total", bufferTotal);
        info.put("error_count", errorCount);
        info.put("switch_count", switchCount);
        info.put("recover_count", recoverCount);
        info.put("url", playUrl);
        if (lastError != null) {
            info.put("last_error", lastError.code);
        }
        return info;
    }

    /** The URL of the last play attempt. */
    public static class PlayInfo {
        public String lastUrl = "";
    }

    public static class ErrorRecord {
        public final ErrorCounters errorCounters = new ErrorCounters();
    }

    public static class ErrorCounters {
        public int errorsWhilePlaying;
        public int errorsWhilePaused;
    }
}
