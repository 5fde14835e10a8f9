/*
 * Keeps a table of upload throttling strategies, one per app id and upload URL path, and uses it
 * to decide whether crash data is dropped and how long an upload must wait. Server replies go
 * through handleResponse into updateStrategy, which edits the map and persists it as a JSON array
 * in a store file while holding a native file lock. A FileObserver on that file reloads the map
 * when another writer changes it. The volatile writing flag lets the observer tell this instance's
 * own writes apart, and writeStrategies waits for the observer to clear it. shouldDropData,
 * getWaitTime and syncNativeDrop only read the map, which is guarded by the instance monitor.
 */
package crash.disaster;

import android.os.FileObserver;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.entity.Header;
import com.bytedance.crash.nativecrash.NativeImpl;
import com.bytedance.crash.runtime.ConfigManager;
import com.bytedance.crash.util.NativeTools;

import app.crash.sdk.AppEnvironment;
import crash.constants.LibPaths;
import npth.crash.store.ConfigReader;
import npth.crash.store.DefaultThreadHolder;
import app.crash.sdk.EventLogger;
import app.crash.sdk.EventReporter;
import npth.crash.store.SafeHandler;
import io.storage.CrashDirs;
import app.crash.sdk.util.CrashUtils;
import app.util.device.AppUtils;
import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisasterManager {
    /**
     * Retreat count up to which the delay grows linearly. Above it the delay stays fixed at the
     * maximum.
     */
    private static final int MAX_RETREAT_TIMES = 6;
    /**
     * Backoff step in milliseconds (5 minutes), multiplied by the record's retreat count. For
     * example, a count of 3 gives 15 minutes.
     */
    private static final long IGNORE_DATA_RETREAT_BASE_TIME = 5 * 60 * 1000;
    /**
     * Ceiling of 30 minutes used once the retreat count exceeds MAX_RETREAT_TIMES. It equals six
     * steps, so the delay never jumps when the cap is reached.
     */
    private final static long IGNORE_DATA_STRATEGY_MAX_DELAY_TIME = 30 * 60 * 1000;

    /**
     * JSON array of serialized records in the crash directory. Every access is done under the lock
     * from acquireLock.
     */
    public final File storeFile;
    /**
     * Maps keys built by buildKey to their records. Every read and write is done while
     * synchronized on this instance.
     */
    public final Map<String, StrategyRecord> strategies;

    /**
     * File handed to the native locking call so that concurrent readers and writers of storeFile
     * exclude each other.
     */
    public File lockFile;

    /**
     * Set by handleResponse when a quota request gets an unusable answer. requestQuotaState then
     * clears it and wipes all strategies.
     */
    public boolean quotaPathError;

    public FileObserver fileObserver;

    /**
     * True between this instance's write and the observer event it causes. The observer clears it
     * instead of reloading.
     */
    public volatile boolean writing;

    public static DisasterManager instance;

    /**
     * Lazy singleton created under the class lock. Every static entry point below goes through it.
     */
    public static DisasterManager getInstance() {
        synchronized (DisasterManager.class){
            if(instance == null){
                instance = new DisasterManager();
            }
        }
        return instance;
    }

    /**
     * Builds the file paths and starts watching the store file. A failure to create the observer
     * is caught, so the manager still works without reload notifications.
     */
    public DisasterManager() {
        ConfigManager configs = AppEnvironment.runtime;
        configs.isDebugMode();

        storeFile = new File(CrashDirs.getCrashDir(AppEnvironment.context), LibPaths.STORE_FILE);
        strategies = new HashMap<String, StrategyRecord>();

        quotaPathError = false;
        writing = false;

        try {
            // Only write-closes and deletion of the watched file are of interest. Either one means
            // the persisted table may differ from the map.
            fileObserver = new FileObserver(storeFile.getAbsolutePath(), FileObserver.CLOSE_WRITE | FileObserver.DELETE_SELF) {
                @Override
                public void onEvent(int event, String path) {
                    ConfigManager configs = AppEnvironment.runtime;
                    configs.isDebugMode();

                    if ((event & FileObserver.CLOSE_WRITE) != 0 || (event & FileObserver.DELETE_SELF) != 0) {
                        // The event comes from writeStrategies in this instance, so the map is
                        // already current. Clearing the flag ends that method's wait loop.
                        if (writing) {
                            configs.isDebugMode();
                            writing = false;
                        } else {
                            // A change made by another writer: after 100 ms on the shared handler
                            // thread, the map is reloaded from disk and the native drop flag is
                            // resynced.
                            SafeHandler handler = DefaultThreadHolder.getInstance();
                            handler.enqueueMessage(Message.obtain(
                                    handler.handler,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            loadStrategies();
                                            syncNativeDrop();
                                        }
                                    }
                            ), 100 /* ms */);
                        }
                    }
                }
            };
            fileObserver.startWatching();
        } catch (Throwable e) {
            configs.isDebugMode();
        }

        // The lock file sits inside the LOCK_FILE entry of the crash directory.
        lockFile = new File(
                new File(CrashDirs.getCrashDir(AppEnvironment.context), LibPaths.LOCK_FILE),
                "disasterLock"
        );
    }

    /**
     * Maps the crash type to the upload endpoint it would use and looks up that endpoint's
     * strategy. Only 4 ("drop data") and 5 ("drop all data") cause a drop. It returns false when
     * there are no strategies, when ConfigReader disables the feature, or when any URL fails to
     * parse.
     */
    public static boolean shouldDropData(String aid, CrashType crashType) {
        DisasterManager manager = getInstance();
        if (manager == null) {
            return false;
        }
        if (!manager.hasStrategies() || ConfigReader.isDisabled()) {
            return false;
        }
        boolean result = false;
        try {
            // An empty aid falls back to the app key from the environment, so SDK-level crashes
            // use the app's own strategies.
            String _aid = TextUtils.isEmpty(aid) ? AppEnvironment.getEnvInfo().getAppKey() : aid;
            String path = null;
            if (crashType == CrashType.JAVA ||
                    crashType == CrashType.ANR ||
                    crashType == CrashType.DART ||
                    crashType == CrashType.GAME) {
                path = new URL(CrashUploader.getJavaUploadUrl()).getPath();
            } else if (crashType == CrashType.LAUNCH || crashType == CrashType.CUSTOM_NATIVE) {
                path = new URL(CrashUploader.getLaunchUploadUrl()).getPath();
            } else if (crashType == CrashType.NATIVE) {
                path = new URL(CrashUploader.getNativeUploadUrl()).getPath();
            } else if (crashType == CrashType.CUSTOM_JAVA) {
                path = new URL(AppEnvironment.runtime.getExceptionUploadUrl()).getPath();
            } else if (crashType == CrashType.EVENT) {
                path = new URL(AppEnvironment.runtime.getEventUploadUrl()).getPath();
            } else {
                // Unlisted crash types get an empty path. buildKey then returns "", getStrategy
                // gives -1, and the data is kept.
                path = "";
            }
            int strategy = manager.getStrategy(buildKey(_aid, path));
            if (strategy == 4 || strategy == 5) {
                result = true;
            }
        } catch (Throwable e) {
            AppEnvironment.runtime.isDebugMode();
        }
        if (result) {
            EventLogger.log("DST_DROP_DATA", crashType.getName() + " " + result);
        }
        return result;
    }

    /**
     * Returns how many milliseconds an upload to url must wait. It returns 0 for no wait or an
     * unknown key, and -1 when no aid can be found in the argument or in the url's "aid" query
     * parameter. Exceptions also return 0.
     */
    public static long getWaitTime(String aid, URL url) {
        DisasterManager manager = getInstance();
        if (manager == null) {
            return 0;
        }
        if (!manager.hasStrategies() || ConfigReader.isDisabled()) {
            return 0;
        }

        String key = "";

        long result = 0;

        String logMessage = "Disaster:checkPermission url=" + url;
        ConfigManager configs = AppEnvironment.runtime;
        configs.isDebugMode();
        try {
            if (TextUtils.isEmpty(aid)) {
                aid = getQueryParam(url, "aid");
            }
            if (TextUtils.isEmpty(aid)) {
                configs.isDebugMode();
                return -1;
            }
            key = buildKey(aid, url.getPath());
            // The manager lock is held across computeDelay. That method may reset timestamps and
            // save, and it re-enters the same monitor.
            synchronized (manager) {
                StrategyRecord record = manager.strategies.get(key);
                if (record == null) {
                    configs.isDebugMode();
                    return result;
                }

                result = manager.computeDelay(record);
            }
        } catch (Throwable e) {
            AppEnvironment.runtime.isDebugMode();
            result = 0;
        }
        AppEnvironment.runtime.isDebugMode();

        if (result != 0) {
            EventLogger.log("DST_CHECK_PERMISSION", key + " " + result);
        }

        return result;
    }

    /**
     * Feeds an upload response into the strategy table for the aid in the url's query. It returns
     * the resulting strategy, or the previous one when the reply is ignored. It returns -1 for
     * null arguments, a missing aid or any exception, and 0 when the feature is disabled.
     */
    public static int updateNetworkState(URL url, Response2 res) {
        DisasterManager manager = getInstance();
        if (manager == null) {
            return 0;
        }
        if (ConfigReader.isDisabled()) {
            return 0;
        }
        if (url == null || res == null) {
            AppEnvironment.runtime.isDebugMode();
            return -1;
        }
        String logMessage = "Disaster:updateNetworkState url=" + url;
        AppEnvironment.runtime.isDebugMode();
        int strategy = -1;
        try {
            String aid = getQueryParam(url, "aid");
            String path = url.getPath();
            if (TextUtils.isEmpty(aid)) {
                return -1;
            }

            strategy = manager.handleResponse(aid, path, res);
        } catch (Throwable e) {
            return -1;
        }

        return strategy;
    }

    /**
     * Joins aid, "_" and path into a map key. If either part is empty it returns "", which
     * getStrategy answers with -1 and updateStrategy ignores.
     */
    public static String buildKey(String aid, String path) {
        if (!TextUtils.isEmpty(aid)
                && !TextUtils.isEmpty(path)) {
            return CommonUtils.concatThree(aid, "_", path);
        } else {
            return "";
        }
    }

    // Returns the decoded value of the given query parameter, or "" if it is absent.
    public static String getQueryParam(URL url, final String key) {
        // Each pair is split on "=" and both sides are URL-decoded as UTF-8. The first pair whose
        // decoded name equals key wins, and a decoding failure only skips that pair.
        String result = "";
        try {
            String query = url.getQuery();
            if (query != null && query.contains("&") && query.contains("=")) {
                String[] parameters = query.split("&");
                for (String parameter : parameters) {
                    String[] keyValue = parameter.split("=");
                    if (keyValue != null && keyValue.length >= 2) {
                        try {
                            String string = URLDecoder.decode(keyValue[0], "UTF-8");
                            if (string.equals(key)) {
                                result = URLDecoder.decode(keyValue[1], "UTF-8");
                                AppEnvironment.runtime.isDebugMode();
                                break;
                            }
                        } catch (UnsupportedEncodingException e) {
                            AppEnvironment.runtime.isDebugMode();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            AppEnvironment.runtime.isDebugMode();
        }
        return result;
    }

    /**
     * Sends a "drop_crash" event with the crash type name and drop reason as strings. Any failure
     * is swallowed, so reporting never affects the caller.
     */
    public static void reportDropCrash(CrashType type, int dropType) {
        try {
            JSONObject json = new JSONObject();
            CrashUtils.putJson(json, "crashType", type.getName());
            CrashUtils.putJson(json, "dropType", String.valueOf(dropType));
            // report
            EventReporter.report("drop_crash", json, null);
        } catch (Throwable e) {

        }
    }

    /**
     * Reports that an endpoint entered a strategy (isExit false, with the new code) or left it
     * (isExit true, with -1). Empty aid or path and the aid "2010" are not reported.
     */
    public static void reportNetDisaster(String aid, String path, boolean isExit, int strategy) {
        try {
            if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(path) || aid.equals("2010")) {
                return;
            }
            String key = buildKey(aid, path);
            String pname = AppUtils.getProcessName();
            JSONObject json = new JSONObject();
            CrashUtils.putJson(json, "path", key);
            if (isExit) {
                CrashUtils.putJson(json, "state", "exit");
            } else {
                CrashUtils.putJson(json, "state", "enter");
            }
            CrashUtils.putJson(json, "strategy", String.valueOf(strategy));
            CrashUtils.putJson(json, "pname", pname);

            AppEnvironment.runtime.isDebugMode();

            // report
            EventReporter.report("net_disaster", json, null);
        } catch (Throwable e) {
        }
    }

    // Strategy
    public final int getStrategy(String key) {
        synchronized (this) {
            if (TextUtils.isEmpty(key)) {
                return -1;
            }
            StrategyRecord record = strategies.get(key);
            if (record == null) {
                return 0;
            }
            return record.strategy;
        }
    }

    public final boolean hasStrategies() {
        synchronized (this) {
            return strategies.size() > 0;
        }
    }

    /**
     * Strategy 1 waits the stored lastCheck value, used as milliseconds. Strategies 3, 4 and 5
     * back off by retreat count, and every other code means no wait. The wait runs from the
     * record's updateTime. For example, strategy 3 with retreatCount 2 gives a 10-minute interval;
     * if the record was updated 4 minutes ago, it returns 6 minutes, which is 360000 ms.
     */
    public final long computeDelay(StrategyRecord record) {
        long currentTime = System.currentTimeMillis();
        long lastUpdateTime = record.updateTime;

        long timeInterval = 0;
        if (record.strategy == 1) {
            timeInterval = record.lastCheck;

        } else if (record.strategy == 3 ||
                record.strategy == 4 ||
                record.strategy == 5) {
            int retreatTimes = 0;
            if (record.strategy == 1
                    || record.strategy == 0) {
                retreatTimes = 0;
            } else {
                retreatTimes = record.retreatCount;
            }

            // A negative count is clamped, which gives a zero interval and therefore no delay.
            if (retreatTimes <= 0) {
                retreatTimes = 0;
            }

            if (retreatTimes <= MAX_RETREAT_TIMES) {
                timeInterval = IGNORE_DATA_RETREAT_BASE_TIME * retreatTimes;
            } else {
                timeInterval = IGNORE_DATA_STRATEGY_MAX_DELAY_TIME;
            }
        }

        if (timeInterval == 0) {
            return 0;
        }

        long delayTime = 0;
        // 时间回跳了，置updateTime
        if (currentTime < lastUpdateTime) {
            synchronized (this) {
                Set<Map.Entry<String, StrategyRecord>> data = strategies.entrySet();
                for (Map.Entry<String, StrategyRecord> entry : data) {
                    if (entry == null) {
                        continue;
                    }
                    StrategyRecord strategy = entry.getValue();
                    strategy.updateTime = currentTime;

                    try {
                        String dateStr = CrashUtils.getDateFormat().format(new Date(strategy.updateTime));

                    } catch (Throwable e) {

                    }
                }
            }

            saveStrategies();
            lastUpdateTime = currentTime;
        }

        long intervalTime = currentTime - lastUpdateTime;
        if (intervalTime < timeInterval) {
            delayTime = timeInterval - intervalTime;
        }

        return delayTime;
    }

    /**
     * Drops every record and truncates the store file. When the map is already empty it returns
     * without writing or logging.
     */
    public final void clearStrategies() {
        try {
            synchronized (this) {
                if (strategies.size() <= 0) {
                    return;
                }
                strategies.clear();
                saveStrategies();
                EventLogger.log("DST_RESTORE", "All");
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 配额检查
     */
    public final void requestQuotaState(String aid, String path) {
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(path)) {
            AppEnvironment.runtime.isDebugMode();
            return;
        }

        ConfigManager configs = AppEnvironment.runtime;
        configs.isDebugMode();

        String url = CrashUploader.buildRequestUrl(configs.getQuotaStateUrl(), Header.createFullHeader(AppEnvironment.context).json);

        JSONObject pathObj = new JSONObject();
        Response2 response2;
        try {
            pathObj.put("aid", Integer.valueOf(aid));
            pathObj.put("os", "Android");
            pathObj.put("path", path);

            response2 = CrashUploader.doPost(url, pathObj.toString(), false);
        } catch (JSONException e) {
            AppEnvironment.runtime.isDebugMode();
            response2 = new Response2(207);
        }

        response2.toString();
        configs = AppEnvironment.runtime;
        configs.isDebugMode();
        handleResponse(aid, path, response2);

        // A quota reply that handleResponse could not use, or a transport error code, wipes every
        // strategy rather than keeping possibly stale ones.
        if (quotaPathError || response2.errorCode != 0) {
            quotaPathError = false;
            clearStrategies();
            EventLogger.log("DST_QUOTA_PATH_ERROR", "");

            configs.isDebugMode();
        }
    }

    /**
     * Turns a server reply for aid and path into a strategy code and stores it. It returns the
     * stored code, the old code when the reply is ignored (-2), 0 for the config endpoint or an
     * empty 200 body, and -1 for bad input or any exception.
     */
    public final int handleResponse(String aid, String path, Response2 res) {
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(path)) {
            AppEnvironment.runtime.isDebugMode();
            return -1;
        }

        try {
            String key = buildKey(aid, path);
            if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(path)) {
                return -1;
            }

            ConfigManager configs = AppEnvironment.runtime;
            // configAid
            if (path.equals(new URL(configs.getApmConfigUrl()).getPath())) {
                return 0;
            }

            res.toString();
            configs.isDebugMode();
            int oldStrategy = getStrategy(key);

            int serverErrorCode = res.serverErrorCode;
            JSONObject reponse = res.serverJson;
            boolean isQuestQuota = path.equals(new URL(configs.getQuotaStateUrl()).getPath());
            // Stays 3 ("long escape") unless a 200 reply says otherwise. So HTTP 500 through 600
            // back off; for example, a 503 gives strategy 3 with a growing retreat count.
            int serverRet = 3;
            int alogStrategy = 0;
            int alogQuotaStraetgy = 0;
            long alogDelay = 0L;

            if (serverErrorCode == 200) {
                if (reponse == null) {
                    updateStrategy(aid, path, 0, 0, 0);
                    EventLogger.log("DST_NET_ERROR", key + " json is null");
                    return 0;
                }

                String message = reponse.optString("message");
                String redirectUrl = reponse.optString("redirect");
                alogDelay = reponse.optLong("delay");
                String alogQuotaByServer = reponse.optString("Alog_quota");
                String quotaStatus = reponse.optString("quota_status");

                // 配额的回包不一样
                if (!isQuestQuota && !TextUtils.isEmpty(quotaStatus)) {
                    message = quotaStatus;
                }

                // Maps the message: empty or "success" gives 0, which removes the record. "long
                // escape" gives 3, "drop data" gives 4 and "drop all data" gives 5. "ignore data"
                // and unknown messages give -2, and unknown ones are also logged.
                if (TextUtils.isEmpty(message) || "success".equals(message)) {
                    serverRet = 0;
                } else if ("long escape".equals(message)) {
                    serverRet = 3;
                } else if ("ignore data".equals(message)) {
                    serverRet = -2;
                } else if ("drop data".equals(message)) {
                    serverRet = 4;
                } else if ("drop all data".equals(message)) {
                    serverRet = 5;
                } else {
                    EventLogger.log("DST_NET_ERROR", key + " " + message);
                    serverRet = -2;
                }

                TextUtils.isEmpty(redirectUrl);

                // When "Alog_quota" is present, a second record is written for the log upload
                // path. It gets 3 for "long escape" and 0 otherwise, which clears that record.
                if (!TextUtils.isEmpty(alogQuotaByServer)) {
                    if ("long escape".equals(alogQuotaByServer)) {
                        alogQuotaStraetgy = 3;
                    } else {
                        alogQuotaStraetgy = 0;
                    }
                    alogStrategy = 1;
                }

            } else if (serverErrorCode < 500 || serverErrorCode > 600) {
                serverRet = -2;
            }

            // Ignored replies leave the table unchanged. On the quota endpoint they also set
            // quotaPathError for requestQuotaState.
            if (serverRet == -2) {
                if (isQuestQuota) {
                    configs.isDebugMode();
                    quotaPathError = true;
                }

                return oldStrategy;
            }

            updateStrategy(aid, path, serverRet, alogDelay, alogQuotaStraetgy);
            if (alogStrategy != 0) {
                String alogUrl = new URL(configs.getAlogUploadUrl()).getPath();
                updateStrategy(aid, alogUrl, alogQuotaStraetgy, alogDelay, alogQuotaStraetgy);
            }

            return serverRet;
        } catch (Throwable e) {
            return -1; // 本地错误
        }
    }

    /**
     * Strategy 0 removes the key's record, reports an exit if one existed, and saves. Any other
     * code creates or updates the record, stamps it with the current time, persists the table, and
     * resyncs the native flag when path is the native upload path.
     */
    public final void updateStrategy(String aid, String path, int newStrategy, long lastCheck, int alogStrategy) {
        String key = buildKey(aid, path);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        synchronized (this) {
            if (newStrategy == 0) {
                if (strategies.containsKey(key)) {
                    synchronized (this) {
                        try {
                            if (strategies.containsKey(key)) {
                                strategies.remove(key);
                                saveStrategies();
                                EventLogger.log("DST_RESTORE", key);
                            }
                        } catch (Throwable e) {

                        }
                    }


                    reportNetDisaster(aid, path, true, -1);
                }
                return;
            }

            // A new record means the endpoint is entering a strategy, which is reported before the
            // record is filled.
            StrategyRecord record = strategies.get(key);
            if (record == null) {
                reportNetDisaster(aid, path, false, newStrategy);
                record = new StrategyRecord(aid, path);
            }

            // The retreat count is reset for 1, restarts at 1 when the code changes, and grows
            // when the same code repeats. Three replies of 3 in a row give counts 1, 2 and 3, so
            // delays of 5, 10 and 15 minutes.
            if (newStrategy == 1
                    || newStrategy == 0) {
                record.retreatCount = 0;
            } else if (newStrategy != record.strategy) {
                record.retreatCount = 1;
            } else {
                record.retreatCount++;
            }

            record.strategy = newStrategy;
            record.alogStrategy = alogStrategy;

            if (record.strategy == 1) {
                record.lastCheck = lastCheck;
            }

            // For "drop all data", path is passed to CrashDirs.deleteFile while the file lock is
            // held. It tries up to 10 times, 50 ms apart, and gives up on the first exception.
            if (newStrategy == 5) {
                ConfigManager configs = AppEnvironment.runtime;
                boolean isNeedLock = true;
                int i = 0;
                configs.isDebugMode();
                do {
                    i++;
                    try {
                        int fd = acquireLock();
                        if (fd <= 0) {
                            configs.isDebugMode();
                            Thread.sleep(50);
                        } else {
                            configs.isDebugMode();
                            CrashDirs.deleteFile(path);
                            releaseLock(fd);
                            isNeedLock = false;
                        }
                    } catch (Throwable e) {
                        isNeedLock = false;
                    }
                } while (isNeedLock && i < 10);
            }

            // 更新时间
            record.updateTime = System.currentTimeMillis();

            try {
                String dateStr = CrashUtils.getDateFormat().format(new Date(record.updateTime));

            } catch (Throwable e) {
            }

            // The record is stored before saving, so the written file includes it. The map lock is
            // still held, so readers never see a half-updated table.
            strategies.put(key, record);
            saveStrategies();

            EventLogger.log("DST_STRATEGY", record.toString());

            try {
                if (new URL(CrashUploader.getNativeUploadUrl()).getPath().equals(path)) {
                    syncNativeDrop();
                }
            } catch (MalformedURLException e) {

            }
        }
    }

    /**
     * Creates the lock file if it is missing, then takes a lock through NativeTools. Callers treat
     * any result of 0 or less as not acquired. A creation failure returns -1, and a native
     * exception leaves -1.
     */
    public final int acquireLock() {
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (IOException e) {
                return -1;
            }
        }
        int lock = -1;
        try {
            lock = NativeTools.OooOO0O().OooOoOO(lockFile.getAbsolutePath());
        } catch (Throwable e) {
        }
        return lock;
    }

    /**
     * Only a positive handle from acquireLock is released. Failed acquisitions are passed through
     * harmlessly.
     */
    public final void releaseLock(int fd) {
        if (fd > 0) {
            NativeTools.OooOO0O().Oooo00O(fd);
        }
    }

    // store
    public final void loadStrategies() {
        try {
            if (!storeFile.exists() || storeFile.length() == 0) {
                synchronized (this) {
                    strategies.clear();
                }

                return;
            } else {
                ConfigManager configs = AppEnvironment.runtime;
                configs.isDebugMode();

                boolean isNeedLock = true;
                String fileContent = "";
                int i = 0;
                // Up to 10 lock attempts 50 ms apart; if none succeeds, the load is skipped and
                // the current strategies and file are kept.
                do {
                    i++;
                    try {
                        int fd = acquireLock();
                        if (fd <= 0) {
                            configs.isDebugMode();

                            Thread.sleep(50);
                        } else {
                            configs.isDebugMode();
                            fileContent = CrashUtils.readFile(storeFile);
                            releaseLock(fd);
                            isNeedLock = false;

                            configs.isDebugMode();
                        }
                    } catch (Throwable e) {
                        isNeedLock = false;
                    }
                } while (isNeedLock && i < 10);

                // Every lock attempt failed, so the current strategies and file are kept.
                if (isNeedLock) {
                    return;
                }

                JSONArray jsonArray = new JSONArray(fileContent);
                jsonArray.toString();
                configs.isDebugMode();

                synchronized (this) {
                    // Clearing first makes records removed by another writer disappear here too,
                    // instead of lingering.
                    strategies.clear();
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject obj = jsonArray.getJSONObject(index);

                        Iterator<String> iterator = obj.keys();
                        // Each element is an object whose single key is the map key and whose
                        // value is the record's JSON. Only the first key of each element is read.
                        String key = iterator.next();

                        StrategyRecord record = new StrategyRecord(obj.getJSONObject(key));
                        strategies.put(key, record);
                    }
                }

            }
        } catch (Throwable e) {
            synchronized (this) {
                strategies.clear();
            }

            writeStrategies(null);

            AppEnvironment.runtime.isDebugMode();
        }
    }

    /**
     * Serializes every record through toJson. loadStrategies reads each element as a single-key
     * object named by the map key, so that output has to keep this shape. An empty map truncates
     * the file, and a serialization failure clears both map and file.
     */
    public final void saveStrategies() {
        synchronized (this) {
            JSONArray array = new JSONArray();
            try {
                Set<Map.Entry<String, StrategyRecord>> data = strategies.entrySet();
                for (Map.Entry<String, StrategyRecord> entry : data) {
                    if (entry == null) {
                        continue;
                    }
                    array.put(entry.getValue().toJson());
                }

                if (array.length() <= 0) {
                    strategies.clear();
                    writeStrategies(null);

                    AppEnvironment.runtime.isDebugMode();
                } else {
                    writeStrategies(array);

                    array.toString();
                    AppEnvironment.runtime.isDebugMode();
                }
            } catch (Throwable e) {
                strategies.clear();
                writeStrategies(null);

                AppEnvironment.runtime.isDebugMode();
            }
        }
    }

    /**
     * Writes array, or empty content for null, into the store file under the lock. It tries up to
     * 20 times, 50 ms apart, and stops on any exception, including an interrupted sleep.
     */
    public final void writeStrategies(JSONArray array) {
        ConfigManager configs = AppEnvironment.runtime;
        configs.isDebugMode();
        boolean isNeedLock = true;
        int i = 0;
        do {
            i++;
            try {
                int fd = acquireLock();
                if (fd <= 0) {
                    configs.isDebugMode();
                    Thread.sleep(50);
                } else {
                    configs.isDebugMode();
                    // Set before writing so the CLOSE_WRITE event this write triggers is treated
                    // as this instance's own and causes no reload.
                    writing = true;

                    try {
                        if (array != null) {
                            CrashUtils.writeFile(storeFile, array, false);
                        } else {
                            storeFile.getParentFile().mkdirs();
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(storeFile, false);
                                out.write("".getBytes());
                                out.flush();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        }
                    } finally {
                        releaseLock(fd);
                    }
                    isNeedLock = false;
                    configs.isDebugMode();
                    // wait until the file observer has seen this write
                    int waitCount = 0;
                    // Waits up to 50 × 20 ms = 1 s after releasing the lock for the observer to
                    // clear the flag. The caller usually holds the map lock for this time.
                    while (writing && waitCount < 50) {
                        configs.isDebugMode();
                        Thread.sleep(20);
                        waitCount++;
                    }
                    configs.isDebugMode();
                }
            } catch (Throwable e) {
                isNeedLock = false;
            }
        } while (isNeedLock && i < 20);

        // Cleared whatever the observer did, so a later change by another writer is not taken for
        // this instance's own write.
        writing = false;
    }

    /**
     * Looks up the strategy for the app key and the native upload path, then passes 1 to
     * NativeImpl when it is 4 or 5 and 0 otherwise. This keeps native crash handling in step with
     * the table. Failures are swallowed and leave the native flag as it was.
     */
    public final void syncNativeDrop() {
        try {
            String key = buildKey(AppEnvironment.getEnvInfo().getAppKey(), new URL(CrashUploader.getNativeUploadUrl()).getPath());
            int strategy = getStrategy(key);
            boolean dropData = strategy == 4 || strategy == 5;
            NativeImpl.OooOOO(dropData ? 1 : 0);
            if (dropData) {
                EventLogger.log("DST_SYNC_NATIVE_DROP", key + " " + dropData);
            }
        } catch (Throwable e) {
            AppEnvironment.runtime.isDebugMode();
        }

    }
}
