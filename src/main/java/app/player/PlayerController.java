/*
 * Keeps one shared player controller: a table of integer and string settings read and written by
 * numeric key, flags and counters, per-stream statistics, and helpers that rewrite or reorder
 * stream URLs. Almost every method takes `lock` first, and the two statistics methods then take
 * the tracker's own lock, always in that order. `dispatchJsonEvents` fills the shared DNS cache
 * that `sortUrls` later reads to move URLs with fresh records to the front. `notifyRender` must
 * run before `getTimestamp(1003)` returns anything but -1.
 */
package app.player;

import android.text.TextUtils;

import app.video.core.config.PlayerListener;
import app.video.core.config.PlayerSettings;
import app.net.request.DnsCache;
import app.net.request.DnsRecord;
import app.net.request.PlayerEvents;
import app.video.player.device.DeviceInfo;
import j.t.g.network.NetworkUtils;
import j.t.g.stats.StatsTracker;
import app.video.player.task.PlayerTask;
import app.player.util.UrlUtils;
import com.ss.ttvideoengine.MelveRenWorkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton controller holding player settings, state and statistics.
 */
public class PlayerController implements PlayerListener {

    // Controller state; 0 means idle
    public volatile int state = 1;

    /**
     * Four priority buckets, each with its own lock and group list. The callback passed to each is
     * ignored by the `Bucket` constructor.
     */
    public Bucket taskQueueHigh = new Bucket(null);
    public Bucket taskQueueMedium = new Bucket(null);
    public Bucket taskQueueLow = new Bucket(null);
    public Bucket taskQueueIdle = new Bucket(null);

    /**
     * Map from a string key to a list of players. `mapLock` is declared beside it and is separate
     * from the `lock` field used by the setting methods.
     */
    public HashMap<String, ArrayList<VideoPlayer>> urlListMap = new HashMap<String, ArrayList<VideoPlayer>>();
    public final ReentrantLock mapLock = new ReentrantLock();

    // Global player settings
    public PlayerSettings settings = null;

    /**
     * Stays -1 until `notifyRender` stores the current time. `getTimestamp(1003)` returns it only
     * while `active` is true.
     */
    public long lastUpdateMs = -1;

    /**
     * Key 1004 sets `enabled` for any non-zero value, so 2 gives true. Key 1005 sets `active` only
     * for exactly 1, so 2 gives false; `notifyRender` also sets `active`.
     */
    public boolean enabled = true;
    public boolean active = false;

    // Internal controller lock
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * The fields down to `limit` are written by `setIntSetting`: 1100 bufferSize, 1011 mode, 1112
     * retryCount, 9008 networkTimeout, 12 currentLevel, 1163 maxCount, 1170 threshold, 1505 limit.
     * `lastErrorCode` is only read, through key 1008.
     */
    public int bufferSize = 0;
    public int mode = 0;
    public int lastErrorCode = -1;
    public int retryCount = 0;
    public int networkTimeout = 0;
    public boolean autoRetry = true;
    public int currentLevel = 0;
    public int maxCount = 0;
    public int threshold = 0;
    public int limit = 0;

    /**
     * Has its own lock, which `recordStat` and `flush` take only while already holding `lock`.
     * Keeping that one order means those two methods cannot block each other in opposite order.
     */
    public final StatsTracker statistics = new StatsTracker();

    public Marker marker;

    /** The player whose data source the loader serves now; swapped under lock by VideoPlayer.play. */
    public PlayerHolder dataSource;

    /** Stream keys the players registered with the loader. */
    public final java.util.HashSet<String> registeredKeys = new java.util.HashSet<>();

    /**
     * `PlayerTask.init` runs before anything else. The callback is ignored. The setting methods
     * dereference `settings` directly, so it must stay non-null after construction.
     */
    public PlayerController(ActivityCallback cb) {
        PlayerTask.init();
        this.state = 1;

        // Default settings
        this.settings = new PlayerSettings(
                0x12c00000,
                5,
                5,
                0,
                null
        );
    }

    /**
     * Returns the instance made when `InstanceHolder` is first initialized, so every caller shares
     * one controller and one set of locks.
     */
    public static PlayerController getInstance() {
        return InstanceHolder.TraceLogger;
    }

    /**
     * Returns a long setting for the given key, or -1 for unknown keys.
     */
    public long getTimestamp(int paramCode) {
        // Key 1003 gives `lastUpdateMs` only when `active`, else -1; after `notifyRender` at time
        // T it returns T. Keys 1152 and 1153 give 0, or throw `NullPointerException` if `settings`
        // is null; the finally still releases the lock. Any other key gives -1.
        long result = -1;

        this.lock.lock();
        try {
            switch (paramCode) {
                case 1003:
                    if (this.active) {
                        result = this.lastUpdateMs;
                    }
                    break;
                case 1152:
                case 1153:
                    Objects.requireNonNull(this.settings);
                    result = 0;
                    break;
                default:
                    // Unknown settings key
                    result = -1;
                    break;
            }
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    public String stripMdlUrl(String url) {
        try {
            if (TextUtils.isEmpty(url))
                return null;

            if (!url.startsWith("mdl://"))
                return url;

            // An mdl:// URL with a query ends in the catch below and is returned unchanged
            if (url.indexOf("?") != -1) {
                // `throw null` raises a `NullPointerException`, which the catch turns into
                // returning the input string.
                throw null;
            }
            return null;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Whether the URL is a remote stream that is neither local, mdl:// nor a DASH/HLS manifest
     */
    public final boolean isRemoteStreamUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        url = url.toLowerCase();

        if (url.startsWith("mdl://"))
            return false;

        if (url.startsWith("http://127.0.0.1") || url.startsWith("http://localhost")
                || url.startsWith("file://") || url.startsWith("/"))
            return false;

        if (url.endsWith(".mpd") || url.contains(".mpd?"))
            return false;

        int bufferSize = this.networkTimeout;
        if (url.contains(".m3u8?") || url.endsWith(".m3u8") || url.contains(".m3u?")
                || url.endsWith(".m3u"))
            return false;

        return true;
    }

    // Appends "p2p=0" to every non-empty URL unless the device mode is 1
    public final String[] addP2pParam(String[] item, String param) {
        // Changes the passed array in place and returns that same array; a null or empty array
        // comes back untouched. The mode check uses the p2p `DeviceInfo` holder, which is a
        // different class from the imported `DeviceInfo` used by `setIntSetting`. Empty entries
        // stay as they are.
        if (item != null && item.length != 0) {
            if (app.player.p2p.DeviceInfo.Holder.INSTANCE.getMode() == 1)
                return item;

            for (int i = 0; i < item.length; ++i)
                if (!TextUtils.isEmpty(item[i]))
                    item[i] = UrlUtils.appendParam(item[i], "p2p=0");

        }

        return item;
    }

    /**
     * A value equal to `settings.bufferSize`, or zero, returns with nothing written. No path here
     * changes a setting; the lock is released in finally on every path.
     */
    public void setSettingValue(int mdlMaxLimit) {
        this.lock.lock();
        try {
            if (this.settings.bufferSize != mdlMaxLimit && mdlMaxLimit != 0) {
                // A differing non-zero value ends in a swallowed exception; nothing is changed
                throw null;
            }
        } catch (Exception e) {
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns 0 in every case. When `state` is 0 it first acquires and releases `lock`, so the
     * call waits until any thread currently inside a locked section has left it.
     */
    public long getLoadedBytes(String url) {
        if (this.state != 0)
            return 0;

        this.lock.lock();
        this.lock.unlock();

        return 0;
    }

    /**
     * Acts as a barrier: it returns only after whichever thread holds `lock` has released it.
     */
    public void syncLock() {
        this.lock.lock();
        // No further locking or logic performed
        this.lock.unlock();
    }

    /**
     * Keys 7, 8, 90, 100, 101, 1001 and 1150 read the `settings` fields that the same keys write
     * in `setIntSetting`. Key 12 returns the raw `currentLevel`, so after setting 150 it gives 150
     * while `maxLevel` holds 100. Keys 103 and 105 read `PlayerEvents` slots 4 and 6. A stored -1
     * looks the same as an unknown key.
     */
    public int getIntSetting(int paramCode) {
        int value = 0;

        this.lock.lock();
        try {
            switch (paramCode) {
                case 7:
                    value = this.settings.enableLog;
                    break;

                case 8:
                    value = this.settings.logLevel;
                    break;

                case 12:
                    value = this.currentLevel;
                    break;

                case 90:
                    value = this.settings.hostMode;
                    break;

                case 100:
                    value = this.settings.port;
                    break;

                case 101:
                    value = this.settings.bitrate;
                    break;

                case 103:
                    value = PlayerEvents.getValue(4);
                    break;

                case 105:
                    value = PlayerEvents.getValue(6);
                    break;

                case 114:
                case 115:
                    value = 0;
                    break;

                case 1001:
                    value = this.settings.retryLimit;
                    break;

                case 1008:
                    value = this.lastErrorCode;
                    break;

                case 1150:
                    value = this.settings.timeout;
                    break;

                case 9009:
                    value = 0;
                    break;

                default:
                    // Unknown setting: return -1
                    value = -1;
                    break;
            }
        } finally {
            this.lock.unlock();
        }

        return value;
    }

    /**
     * Get string settings
     */
    public String getStringSetting(int paramCode) {
        // Every key, known or not, yields null; the known keys differ only in whether they check
        // `settings` first. A failed check is caught, so the result is still null.
        String value = null;

        this.lock.lock();
        try {
            switch (paramCode) {
                case 0:
                    Objects.requireNonNull(this.settings);
                    value = null;
                    break;
                case 6:
                    value = null;
                    break;
                case 1509:
                    Objects.requireNonNull(this.settings);
                    value = null;
                    break;
            }
        } catch (Exception e) {
            // Ignore failures and return null
        } finally {
            this.lock.unlock();
        }

        return value;
    }

    /**
     * Is controller idle
     */
    public boolean isIdle() {
        // Reads `state` under `lock`. Other methods read the volatile field without the lock.
        this.lock.lock();
        try {
            return this.state == 0;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Set integer settings
     */
    public void setIntSetting(int paramCode, int value) {

        // Unknown keys fall through and do nothing. Each case writes at most one field or records
        // one event, so a failure leaves no half-applied change; any exception is printed and
        // swallowed, and the lock is released in finally.
        this.lock.lock();
        try {
            switch (paramCode) {
                case 1:
                    // This and the other bare `requireNonNull` cases only check that `settings`
                    // exists and store nothing.
                    Objects.requireNonNull(this.settings);
                    break;

                case 2:
                    Objects.requireNonNull(this.settings);
                    break;

                case 3:
                case 4:
                    Objects.requireNonNull(this.settings);
                    break;

                case 5:
                    this.settings.bufferSize = value;
                    break;

                case 7:
                    this.settings.enableLog = value;
                    break;

                case 8:
                    this.settings.logLevel = value;
                    break;

                case 9:
                    Objects.requireNonNull(this.settings);
                    break;

                case 11:
                    Objects.requireNonNull(this.settings);
                    break;

                case 12:
                    int previousLevel = this.settings.maxLevel;
                    // The stored cap is at most 100 while `currentLevel` keeps the raw value.
                    // Value 150 gives maxLevel 100 with timeout unchanged. Value 200 gives
                    // maxLevel 100, currentLevel 200 and timeout 1, overriding what key 1150 set.
                    // Negative values are stored as given.
                    if (value >= 100) {
                        this.settings.maxLevel = 100;
                    } else {
                        this.settings.maxLevel = value;
                    }
                    this.currentLevel = value;

                    if (value == 200) {
                        this.settings.timeout = 1;
                    }
                    break;

                case 13:
                    Objects.requireNonNull(this.settings);
                    break;

                case 14:
                    Objects.requireNonNull(this.settings);
                    break;

                case 15:
                case 19:
                    break;

                case 16:
                    Objects.requireNonNull(this.settings);
                    break;

                case 17:
                    Objects.requireNonNull(this.settings);
                    break;

                case 18:
                    break;

                case 20:
                    break;

                case 21:
                    Objects.requireNonNull(this.settings);
                    break;

                case 22:
                    Objects.requireNonNull(this.settings);
                    break;

                case 23:
                    Objects.requireNonNull(this.settings);
                    break;

                case 30:
                    Objects.requireNonNull(this.settings);
                    break;

                case 50:
                    Objects.requireNonNull(this.settings);
                    break;

                case 55:
                    Objects.requireNonNull(this.settings);
                    break;

                case 56:
                    Objects.requireNonNull(this.settings);
                    break;

                case 60:
                    Objects.requireNonNull(this.settings);
                    break;

                case 61:
                    break;

                case 63:
                    Objects.requireNonNull(this.settings);
                    break;

                case 64:
                    Objects.requireNonNull(this.settings);
                    break;

                case 65:
                    Objects.requireNonNull(this.settings);
                    break;

                case 66:
                    Objects.requireNonNull(this.settings);
                    break;

                case 80:
                    Objects.requireNonNull(this.settings);
                    break;

                case 90:
                    this.settings.hostMode = value;
                    // `hostMode` is both stored in settings and recorded in `PlayerEvents` slot 0.
                    PlayerEvents.record(0, value);
                    break;

                case 91:
                    Objects.requireNonNull(this.settings);
                    PlayerEvents.record(1, value);
                    break;

                case 92:
                    Objects.requireNonNull(this.settings);
                    PlayerEvents.record(3, value);
                    break;

                case 93:
                    Objects.requireNonNull(this.settings);
                    break;

                case 94:
                    Objects.requireNonNull(this.settings);
                    break;

                case 95:
                    // Keys 95 to 99, 109 and 110 write level fields on the imported device
                    // `DeviceInfo` singleton, not on the p2p one used by `addP2pParam`.
                    DeviceInfo.getInstance().sdkLevel = value;
                    break;

                case 96:
                    DeviceInfo.getInstance().deviceLevel = value;
                    break;

                case 97:
                    DeviceInfo.getInstance().memoryLevel = value;
                    break;

                case 98:
                    DeviceInfo.getInstance().screenLevel = value;
                    break;

                case 99:
                    DeviceInfo.getInstance().gpuLevel = value;
                    break;

                case 100:
                    this.settings.port = value;
                    break;

                case 101:
                    this.settings.bitrate = value;
                    break;

                case 103:
                    PlayerEvents.record(4, value);
                    break;

                case 104:
                    PlayerEvents.record(5, value);
                    break;

                case 105:
                    PlayerEvents.record(6, value);
                    break;

                case 106:
                    // Records the constant 1 in slot 7, whatever `value` is.
                    PlayerEvents.record(7, 1);
                    break;

                case 109:
                    DeviceInfo.getInstance().ramLevel = value;
                    break;

                case 110:
                    DeviceInfo.getInstance().storageLevel = value;
                    break;

                case 112:
                case 113:
                    Objects.requireNonNull(this.settings);
                    break;

                case 119:
                    // Pending tasks are flushed before the new priority value is passed to the
                    // task holder.
                    PlayerTask.flush();
                    PlayerTask.Holder.INSTANCE.setPriority(value);
                    break;

                case 121:
                    Objects.requireNonNull(this.settings);
                    break;

                case 200:
                    Objects.requireNonNull(this.settings);
                    break;

                case 500:
                    Objects.requireNonNull(this.settings);
                    break;

                case 501:
                    Objects.requireNonNull(this.settings);
                    break;

                case 502:
                    Objects.requireNonNull(this.settings);
                    break;

                case 505:
                    Objects.requireNonNull(this.settings);
                    break;

                case 506:
                    Objects.requireNonNull(this.settings);
                    break;

                case 507:
                    Objects.requireNonNull(this.settings);
                    break;

                case 508:
                    Objects.requireNonNull(this.settings);
                    break;

                case 509:
                    Objects.requireNonNull(this.settings);
                    break;

                case 510:
                    Objects.requireNonNull(this.settings);
                    break;

                case 511:
                    Objects.requireNonNull(this.settings);
                    break;

                case 512:
                    Objects.requireNonNull(this.settings);
                    break;

                case 513:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1000:
                    if (this.mode == 1) {
                        // `lock` is already held here. Because `ReentrantLock` lets the owning
                        // thread lock again, `syncLock` does not block.
                        this.syncLock();
                    }
                    break;

                case 1001:
                    this.settings.retryLimit = value;
                    break;

                case 1002:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1004:
                    this.enabled = value != 0;
                    break;

                case 1005:
                    this.active = value == 1;
                    break;

                case 1006:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1007:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1009:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1010:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1011:
                    this.mode = value;
                    break;

                case 1100:
                    this.bufferSize = value;
                    break;

                case 1101:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1102:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1103:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1104:
                    break;

                case 1105:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1108:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1109:
                case 1113:
                    break;

                case 1110:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1111:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1112:
                    this.retryCount = value;
                    break;

                case 1115:
                case 1116:
                case 1117:
                case 1118:
                case 1119:
                case 1120:
                case 1121:
                case 1122:
                case 1123:
                case 1124:
                case 1125:
                case 1126:
                case 1127:
                case 1128:
                case 1129:
                case 1130:
                case 1131:
                case 1132:
                case 1133:
                case 1134:
                case 1135:
                case 1136:
                case 1137:
                case 1138:
                case 1139:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1140:
                    PlayerEvents.record(10, value);
                    break;

                case 1141:
                    PlayerEvents.record(2, value);
                    break;

                case 1143:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1145:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1146:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1147:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1148:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1150:
                    this.settings.timeout = value;
                    break;

                case 1151:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1154:
                case 1155:
                    break;

                case 1156:
                    // Keys 1156 and 1157 keep the previous value when given 0 or a negative
                    // number. `recordStat` does nothing until both tracker fields are positive.
                    if (value > 0) {
                        this.statistics.lastUpdate = value;
                    }
                    break;

                case 1157:
                    if (value > 0) {
                        this.statistics.threshold = value;
                    }
                    break;

                case 1158:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1159:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1160:
                    if (value >= 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 1161:
                    if (value > 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 1162:
                    if (value > 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 1163:
                    // `recordStat` returns early while this is 0 or less.
                    this.maxCount = value;
                    break;

                case 1164:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1166:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1167:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1168:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1169:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1170:
                    // `checkNetworkState` does nothing while this is 0 or less.
                    this.threshold = value;
                    break;

                case 1501:
                    Objects.requireNonNull(this.settings);
                    break;

                case 1503:
                case 1504:
                    break;

                case 1505:
                    this.limit = value;
                    break;

                case 1701:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2000:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2001:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2002:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2003:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2004:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2005:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2006:
                    Objects.requireNonNull(this.settings);
                    break;

                case 2008:
                    if (value >= 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 2100:
                    if (value >= 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 2102:
                    if (value >= 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 2104:
                    if (value >= 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 9000:
                    break;

                case 9001:
                    Objects.requireNonNull(this.settings);
                    break;

                case 9008:
                    this.networkTimeout = value;
                    break;

                case 9013:
                    break;

                case 9014:
                    if (value == 1 || value == 0) {
                        Objects.requireNonNull(this.settings);
                    }
                    break;

                case 9015:
                    break;
            }
        } catch (Exception e) {
            // The printed exception is the only trace of a failed key.
            e.printStackTrace();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Does nothing unless `state` is 0 and `threshold` is positive. Past those guards it reads the
     * listener singleton's signal level under `lock`, then leaves by throwing a
     * `NullPointerException` that reaches the caller.
     */
    public void checkNetworkState() {
        if (this.state != 0)
            return;

        if (this.threshold > 0) {
            // The lock is released when this throws
            this.lock.lock();
            try {
                int signalLevel = MelveRenWorkListener.getInstance().signalLevel;
                throw null;
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Runs only when `state` is 0, `maxCount` is positive, and both tracker thresholds are
     * positive. It takes `lock` and then the tracker lock, the same order as `flush`.
     */
    public void recordStat(int paramCode, String value0, String key, long value2) {
        if (this.state != 0)
            return;

        if (this.maxCount <= 0)
            return;

        this.lock.lock();
        try {
            if (this.statistics.lastUpdate > 0 && this.statistics.threshold > 0L) {
                StatsTracker stats = this.statistics;
                stats.lock.lock();
                try {
                    // The tracker holds at most two keys. When a third new key arrives the map is
                    // cleared first, so after A, B, C only C remains.
                    if (!stats.entries.containsKey(key)) {
                        if (stats.entries.size() >= 2) {
                            stats.entries.clear();
                        }
                        StatsTracker.StreamEntry entry = new StatsTracker.StreamEntry();
                        stats.entries.put(key, entry);
                    }

                    StatsTracker.StreamEntry entry = stats.entries.get(key);
                    if (entry != null) {
                        // Code 22 sets `timeout` without a refresh. Codes 23 and 27 (0x1B) set
                        // `window` and `count` and then refresh that key. Code 25 only checks the
                        // singleton. Any other code still creates the entry but sets nothing on
                        // it.
                        if (paramCode == 22) {
                            entry.timeout = value2;
                        } else if (paramCode == 23) {
                            entry.window = value2;
                            stats.refresh(key);
                        } else if (paramCode == 25) {
                            Objects.requireNonNull(InstanceHolder.TraceLogger);
                            Objects.requireNonNull(InstanceHolder.TraceLogger);
                        } else if (paramCode == 0x1B) {
                            entry.count = value2;
                            stats.refresh(key);
                        }
                    }
                } finally {
                    stats.lock.unlock();
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Caches each key's comma-joined array values with an expiry time
     */
    public void dispatchJsonEvents(JSONObject domainObj, long expirySeconds) {
        // Returns early when the expiry in milliseconds is shorter than
        // `NetworkUtils.minIntervalMs`, unless that is -1. For example, 30 s gives 30000 ms, which
        // is skipped if the minimum is 60000.
        if (domainObj == null)
            return;

        if (NetworkUtils.minIntervalMs != -1 && expirySeconds * 1000 < NetworkUtils.minIntervalMs)
            return;

        this.lock.lock();
        try {
            Iterator<String> keys = domainObj.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray array = domainObj.optJSONArray(key);
                String value = "";
                // Joins the array's strings with commas, so ["a","b"] becomes "a,b". An empty
                // array gives "" and nothing is stored for that key.
                for (int i = 0; i < array.length(); i++) {
                    value += array.optString(i);
                    if (i < array.length() - 1) {
                        value += ",";
                    }
                }

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    long offsetSeconds = PlayerEvents.timeOffset;
                    // Adds the global offset before converting to milliseconds: 30 s plus an
                    // offset of 5 gives 35000.
                    long expiryMs = (expirySeconds + offsetSeconds) * 1000;
                    DnsRecord record = new DnsRecord(10, key, value, expiryMs, null);

                    DnsCache.getInstance().putRecord(key, record);
                }

                // An empty key is checked only after its value has been joined. It stops the loop,
                // so keys after it are not cached.
                if (TextUtils.isEmpty(key))
                    break;
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            this.lock.unlock();
        }
    }

    // Internal data structures
    /** Registers a stream key the loader is to serve; empty keys are ignored. */
    public void registerKey(String key) {
        // Keys are held in a set, so registering the same key twice keeps one copy.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.lock.lock();
        try {
            this.registeredKeys.add(key);
        } finally {
            this.lock.unlock();
        }
    }

    /** Same as setIntSetting: records one numbered value for the loader. */
    public void record(int paramCode, int value) {
        // Shares `setIntSetting`'s locking and its swallowing of exceptions.
        setIntSetting(paramCode, value);
    }

    /**
     * Orders candidate URLs so that those whose host already has a fresh DNS record come first;
     * the order is otherwise kept. The array is sorted in place and returned.
     */
    public String[] sortUrls(String[] urls, String uniqueKey) {
        // A null array or one with fewer than two entries is returned as is. Each URL's host is
        // looked up in the shared DNS cache; entries with no host or no record count as
        // unresolved. Example: [a (no record), b (fresh), c (expired)] becomes [b, a, c].
        if (urls == null || urls.length < 2) {
            return urls;
        }
        long now = System.currentTimeMillis();
        java.util.List<String> resolved = new ArrayList<>();
        java.util.List<String> others = new ArrayList<>();
        for (String url : urls) {
            String host = TextUtils.isEmpty(url) ? null : android.net.Uri.parse(url).getHost();
            DnsRecord record = TextUtils.isEmpty(host) ? null : DnsCache.getInstance().getRecord(host);
            if (record != null && !record.isExpired(now)) {
                resolved.add(url);
            } else {
                others.add(url);
            }
        }
        // Every URL went into exactly one list, so the two write-back loops fill the array exactly
        // once without overrunning it.
        int i = 0;
        for (String url : resolved) {
            urls[i++] = url;
        }
        for (String url : others) {
            urls[i++] = url;
        }
        return urls;
    }

    /** An empty entry can't be played and is skipped when a URL is picked. */
    public boolean isUrlBlocked(String url) {
        // Both null and "" count as blocked.
        return TextUtils.isEmpty(url);
    }

    /** Refreshes every tracked stream's statistics (the periodic report calls it). */
    public void flush() {
        // Holds `lock` and then the tracker lock, in the same order as `recordStat`. The loop
        // walks a copy of the keys, so it is unaffected if `refresh` changes `entries`.
        this.lock.lock();
        try {
            StatsTracker stats = this.statistics;
            stats.lock.lock();
            try {
                for (String key : new ArrayList<>(stats.entries.keySet())) {
                    stats.refresh(key);
                }
            } finally {
                stats.lock.unlock();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /** A player rendered its first frame: the controller is active and updated now (key 1003). */
    public void notifyRender() {
        // `active` stays true until key 1005 is set to something other than 1. From then on
        // `getTimestamp(1003)` returns the time stored here.
        this.lock.lock();
        try {
            this.active = true;
            this.lastUpdateMs = System.currentTimeMillis();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * An inner class, so each instance is tied to a controller instance.
     */
    public class Group {
        public List<Item> items;

        public class Item {
            public String key;
        }

        /**
         * Linear search that returns the first item whose key equals the argument, or null. A null
         * argument never matches.
         */
        public Item findItem(String key) {
            if (this.items.size() > 0) {
                for (int i = 0; i < this.items.size(); i++) {
                    Item item = this.items.get(i);
                    if (item.key.equals(key)) {
                        return item;
                    }
                }
            }
            return null;
        }
    }

    public class Bucket {
        public final ReentrantLock lock = new ReentrantLock();
        public final ArrayList<Group> items = new ArrayList<>();

        /**
         * The callback argument is ignored.
         */
        public Bucket(ActivityCallback callback) {
        }

        /**
         * Reads the group count under the bucket lock and widens it to a long.
         */
        public long size() {
            lock.lock();
            long v = items.size();
            lock.unlock();
            return v;
        }

        /**
         * An empty or null key returns null without taking the lock. Otherwise it removes and
         * returns the first group, in list order, that holds an item with that key; later matching
         * groups stay in the list.
         */
        public Group removeFirstMatch(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            Group found = null;

            lock.lock();
            for (int i = 0; i < items.size(); i++) {
                Group it = items.get(i);

                if (it.findItem(key) != null) {
                    found = it;
                    break;
                }
            }

            if (found != null) {
                items.remove(found);
            }

            lock.unlock();
            return found;
        }
    }

    public static class InstanceHolder {
        /**
         * Built with a null callback the first time the holder class is initialized. `getInstance`
         * returns this field.
         */
        public static PlayerController TraceLogger = new PlayerController(null);
    }
}
