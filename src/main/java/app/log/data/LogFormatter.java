/*
 * Runs a background worker that drains a shared in-memory queue of log events, packs sessions into
 * the LogDatabase store and uploads stored records to the AppLog endpoints. The run loop takes
 * queued events first. When the queue is empty, it packs the current session on a batch timer and
 * walks stored rows in id order with a cursor, then waits on the queue monitor. Every upload goes
 * through sendToServer. That method applies intercept, rate-limit and drop-ratio checks and
 * per-URL backoff. It also feeds server replies back into the shared state: batch interval, server
 * time, block maps and sampling. The header is guarded by this object's lock and the queue by its
 * own monitor.
 */
package app.log.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;

import app.apm.util.ApmUtils;
import app.common.util.CommonUtils;
import app.crypto.CryptoUtils;
import app.device.id.DeviceFacade;
import app.download.PrivateApiManager;
import app.install.DeviceRegistrar;
import app.log.callback.HeaderCallback;
import app.log.monitor.ErrorCodes;
import app.log.monitor.EventType;
import app.oid.heytap.AppInfoUtils;
import app.oid.heytap.PrefsConstants;
import app.session.task.SessionInfo;
import app.util.RandomUtils;
import net.HttpException;
import net.NetworkStatus;
import settings.core.SettingsHeaderCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread named "LogReaper". Producers add LogEvent objects to the shared queue under the queue's
 * monitor. The thread blocks in queue.wait(), so it wakes only on a notify of that monitor, an
 * interrupt or a timeout. To stop it, set quit and wake it.
 */
public class LogFormatter extends Thread {

    /**
     * Used for the database, SharedPreferences and network checks; initLatestSession reads it, so
     * it is assigned before that call in the constructor.
     */
    public final Context context;
    /**
     * Shared request header; read and written under this object's lock, except in hasDeviceId,
     * which reads it directly.
     */
    public final JSONObject header;
    /**
     * Checked under the queue lock before each poll and after each wait; once set, the loop
     * returns even if events are still queued.
     */
    public final AtomicBoolean quit;
    /**
     * Shared with producers; all access here is inside synchronized (queue), and the run loop
     * waits on this same object.
     */
    public final LinkedList<LogEvent> queue;
    /**
     * Passed through unchanged to packSession.
     */
    public final List<AppLog.n_2> listeners;
    /**
     * Day-level format in the default time zone, used by adjustTerminate to compare dates.
     */
    public final SimpleDateFormat dayFormat;
    /**
     * Holds per-URL backoff levels and the rate-limit window consulted by sendToServer.
     */
    public final DowngradeController downgradeController;
    /**
     * Shared maps filled from the server's "blocklist.v1" and "blocklist.v3" arrays; every entry
     * maps a log type to "block".
     */
    public final ConcurrentHashMap<String, String> blockV1;
    public final ConcurrentHashMap<String, String> blockV3;

    /**
     * Cursor into the stored queue. A value of 0 or more is passed to getQueueItemAfter. A value
     * of -1 stops stored-row reads until cleanup resets it to 0.
     */
    public long nextEventId;
    /**
     * The session the periodic pack in run() uploads; replaced by initLatestSession.
     */
    public EventData currentSession;
    /**
     * Time of the last cleanExpiredQueue call; gates the next cleanup together with retryInterval.
     */
    public long lastCleanTime;
    /**
     * Start of the batch timer; also used to shorten the wait in run().
     */
    public long lastSendTime;
    public AtomicLong batchInterval; // 正常批量发送周期 ms
    public volatile long defaultBatchInterval; // 批量发送默认周期 ms

    public int sendLevel; // 大于 0 时允许单独上报 launch
    /**
     * Holds server_time and local_time in seconds from the last successful reply; handed to
     * packSession.
     */
    public volatile JSONObject serverTime;
    public volatile long lastForegroundTime; // 最近前台启动时间
    public volatile long retryInterval; // 自动清理周期 ms

    /**
     * Copies only the HEADER_KEYS from the argument into the shared header. With org.json, putting
     * a null value removes the key, so a key the argument lacks is deleted from the header. An
     * exception stops the copy part-way and is swallowed.
     */
    public synchronized void updateHeader(JSONObject jsonObject) {
        try {
            for (String aHEADER_KEY : HeaderUtils.HEADER_KEYS) {
                this.header.put(aHEADER_KEY, jsonObject.opt(aHEADER_KEY));
            }
        } catch (Exception ignored) {
        }
    }

    public LogFormatter(Context context, JSONObject jsonObject, LinkedList<LogEvent> list,
                 AtomicBoolean atomicBoolean, List<AppLog.n_2> listeners, EventData eventData,
                 ConcurrentHashMap<String, String> blockV1, ConcurrentHashMap<String, String> blockV3) {
        // Naming the thread lets it be found in thread dumps.
        super("LogReaper");
        this.dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.nextEventId = 0L;
        this.lastCleanTime = 0L;
        this.lastSendTime = 0L;
        // Starts at 0, which run() treats as no periodic pack, until a server reply sets a valid
        // interval.
        this.batchInterval = new AtomicLong();
        this.defaultBatchInterval = 60 * 1000L;
        this.sendLevel = 1;
        this.serverTime = null;
        this.retryInterval = 2 * 60 * 1000L;

        this.context = context;
        this.header = jsonObject;
        this.queue = list;
        this.quit = atomicBoolean;
        this.listeners = listeners;
        // Must follow the context assignment because initLatestSession reads SharedPreferences
        // through it.
        this.initLatestSession(eventData);
        this.blockV1 = blockV1;
        this.blockV3 = blockV3;
        // 接口降级容灾
        this.downgradeController = new DowngradeController(context);
        // Registers each endpoint once, restoring a persisted backoff level. The level and its
        // time are saved under "<url>_downgrade_index" and "<url>_downgrade_time" when a 5xx
        // raises it in sendToServer.
        String[] aUrls = AppLog.APPLOG_URL();
        for (String theUrl : aUrls) {
            DowngradeController.UrlRecovery recovery = this.downgradeController.urlRecovery;
            synchronized (recovery) {
                // Empty URLs and URLs already tracked are skipped, so repeated URLs keep their
                // first state.
                if (!CommonUtils.isEmptyString(theUrl) && !recovery.urlStates.containsKey(theUrl)) {
                    DowngradeController.UrlRecovery.UrlState state = recovery.new UrlState();
                    SharedPreferences sharedPreferences =
                            this.downgradeController.context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
                    long downgradeTime = sharedPreferences.getLong(theUrl + "_downgrade_time", 0L);
                    // 3 小时内沿用上次保存的降级级别，过期则清除
                    if (System.currentTimeMillis() - downgradeTime < 10800000L) {
                        state.level = sharedPreferences.getInt(theUrl + "_downgrade_index", 0);
                    } else {
                        sharedPreferences.edit().remove(theUrl + "_downgrade_time")
                                .remove(theUrl + "_downgrade_index").commit();
                    }
                    recovery.urlStates.put(theUrl, state);
                }
            }
        }
    }

    /**
     * Collects tea_event_index from "event_v3" first, then "event". Null input gives an empty
     * list. A parse failure or an entry without a numeric index ends the scan, returning the ids
     * gathered so far. For example, three v3 entries with the second missing its index yield only
     * the first id.
     */
    public static List<Long> parseEventIds(String data) {
        List<Long> eventIds = new ArrayList<>();
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray arrayEventV3 = json.optJSONArray("event_v3");
                if (arrayEventV3 != null) {
                    for (int i = 0, length = arrayEventV3.length(); i < length; i++) {
                        JSONObject eventObj = arrayEventV3.getJSONObject(i);
                        long index = eventObj.getLong("tea_event_index");
                        eventIds.add(index);
                    }
                }
                JSONArray arrayEvent = json.optJSONArray("event");
                if (arrayEvent != null) {
                    for (int i = 0, length = arrayEvent.length(); i < length; i++) {
                        JSONObject eventObj = arrayEvent.getJSONObject(i);
                        long index = eventObj.getLong("tea_event_index");
                        eventIds.add(index);
                    }
                }
            } catch (Throwable t) {
            }
        }
        return eventIds;
    }

    /**
     * Returns the non-empty session_id of each "terminate" entry in order; empty or missing ids
     * are skipped, and a parse error returns the partial list.
     */
    public static List<String> parseTerminateIds(String data) {
        List<String> ids = new ArrayList<>();
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.optJSONArray("terminate");
                if (array != null) {
                    for (int i = 0, length = array.length(); i < length; i++) {
                        JSONObject eventObj = array.getJSONObject(i);
                        String sessionId = eventObj.optString("session_id", "");
                        if (!TextUtils.isEmpty(sessionId)) {
                            ids.add(sessionId);
                        }
                    }
                }
            } catch (Throwable t) {
            }
        }
        return ids;
    }

    /**
     * Packs and uploads a session, or sends a standalone launch. With eventData set, packSession
     * stores the packed payload as a queue row and the row is sent at once. With only eventData1
     * set, a launch payload is built and sent directly without being stored. Nothing happens in
     * tourist mode unless events are enabled there, or when both arguments are null.
     */
    public final void packAndUpload(EventData eventData, EventData eventData1, boolean isPaused, long elapsed, boolean shouldRetry, boolean isCrash) {
        if (AppLog.isTouristMode() && !AppLog.isEnableEventInTouristMode()) {
            return;
        }
        // When a wait time is configured, blocks for device registration and copies a non-empty
        // device id into the header under the lock so this upload can carry it.
        long waitDeviceId = AppLog.getWaitDid();
        if (waitDeviceId != -1) {
            DeviceRegistrar.waitForDeviceId(this.context, waitDeviceId);
            if (!this.hasDeviceId()) {
                String deviceId = DeviceFacade.getDeviceId();
                if (!NetUtils.isEmpty(deviceId)) {
                    synchronized (this) {
                        try {
                            this.header.put("device_id", deviceId);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        LogDatabase database = LogDatabase.getInstance(this.context);
        if (eventData == null && eventData1 == null) {
            return;
        }
        long eventIndexId;
        if (eventData != null) {
            // One-element in/out holder given to packSession. It starts at elapsed when paused,
            // else 0; its value after the call is compared with elapsed.
            long[] timeHolder = new long[1];
            if (isPaused) {
                timeHolder[0] = elapsed;
            } else {
                timeHolder[0] = 0;
            }

            List<AppLog.n_2> sessionListeners = this.listeners;
            String[] result = new String[1];
            JSONObject jsonHeader = new JSONObject();
            // The header is copied under the lock so later updateHeader calls cannot change it
            // mid-pack; the timely callback then adds its fields to the copy only.
            synchronized (this) {
                AppInfoUtils.appendInfo(this.header, jsonHeader);
            }
            HeaderCallback headerCallback = AppLog.getIHeaderCustomTimelyCallback();
            if (headerCallback != null) {
                ((SettingsHeaderCallback) headerCallback).applyHeader(jsonHeader);
            }
            // A positive result is the stored row id; result[0] receives the payload text that is
            // sent and later parsed for ids.
            eventIndexId = database.packSession(eventData, eventData1, jsonHeader,
                    isPaused,
                    timeHolder, result,
                    sessionListeners, shouldRetry,
                    this.serverTime);

            if (eventIndexId > 0) {
                String value = result[0];
                // If packSession left a larger value than elapsed and this is a retry or crash
                // pack, the session is queued again as paused with that value. run() then packs it
                // on a later pass.
                if (timeHolder[0] > elapsed && (shouldRetry || isCrash)) {
                    SessionEvent sessionEvent = new SessionEvent();
                    sessionEvent.startEvent = eventData;
                    sessionEvent.isPaused = true;
                    sessionEvent.elapsed = timeHolder[0];
                    sessionEvent.isCrash = isCrash;
                    synchronized (this.queue) {
                        this.queue.add(sessionEvent);
                    }
                }

                boolean success;
                EventRecord record;
                // adjustTerminate may split a cross-day terminate into its own row and rewrite
                // record.name, so the rewritten payload is what gets sent. False means the payload
                // held only the old terminate, and nothing is sent.
                if (AppLog.getAdjustTerminate()) {
                    record = new EventRecord();
                    record.time = eventIndexId;
                    record.name = value;
                    record.count = 0;
                    success = this.adjustTerminate(record);
                    value = record.name;
                    if (!success) {
                        return;
                    }
                }

                if (isNetworkAvailable(this.context)) {
                    try {
                        int ret = this.sendToServer(AppLog.APPLOG_URL(), value, true);
                        // -1 means the upload was intercepted, rate-limited, dropped or backed
                        // off; returning here leaves the stored row in place for the run loop.
                        if (ret == -1) {
                            return;
                        }

                        success = ret == 200;
                    } catch (Throwable t) {
                        success = false;
                    }
                    if (success) {
                        try {
                            // A successful send only counts toward launch bookkeeping when the
                            // header has a device id; otherwise f_device_none is logged.
                            if (this.hasDeviceId()) {
                                if (eventData1 != null) {
                                    eventData1.isValid = true;
                                    database.markLaunchSent(eventData1.eventTime);
                                }

                                if (database.mLaunchIds.contains(eventData.eventTime) &&
                                        !database.mRepeatFirstLaunchIds.contains(eventData.eventTime)) {
                                    database.mRepeatFirstLaunchIds.add(eventData.eventTime);
                                }
                            } else {
                                EventLogger.log(EventType.pack, ErrorCodes.f_device_none);
                            }
                        } catch (Throwable t) {
                        }
                    }

                    // Ids are parsed before removal because the payload text is needed for the
                    // notices posted when the row is dropped.
                    List<Long> ids = parseEventIds(value);
                    EventLogger.logEvent(value, success ? ErrorCodes.success : ErrorCodes.f_net);
                    boolean isSuccess = database.removeQueueItem(eventIndexId, success);
                    // A true result after a failed send is handled as the row being dropped: event
                    // ids are posted with code 3, terminate session ids with code 4, and f_expire
                    // is logged.
                    if (!success && isSuccess) {
                        EventDispatcher.postMessage(3, 0, new Object[]{ids});
                        EventDispatcher.postMessage(4, 0, new Object[]{parseTerminateIds(value)});
                        EventLogger.logEvent(value, ErrorCodes.f_expire);
                    }

                    // When the stored-row cursor is idle at -1, it moves to just below this row's
                    // id so the run loop's next stored-row read starts there.
                    if (!success && this.nextEventId < 0L) {
                        this.nextEventId = eventIndexId - 1L;
                    }
                }
            }
        } else if (eventData1 != null) {
            if (!isNetworkAvailable(this.context)) {
                return;
            }
            // A standalone launch is sent only while sendLevel is positive, only once per
            // EventData and only with a device id.
            if (this.sendLevel <= 0 || eventData1.isSent) {
                return;
            }

            try {
                if (!this.hasDeviceId()) {
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("magic_tag", "ss_app_log");
                JSONObject jsonHeader = new JSONObject();

                synchronized (this) {
                    AppInfoUtils.appendInfo(this.header, jsonHeader);
                }

                HeaderUtils.fillHeader(this.context, jsonHeader);
                HeaderCallback headerCallback = AppLog.getIHeaderCustomTimelyCallback();
                if (headerCallback != null) {
                    ((SettingsHeaderCallback) headerCallback).applyHeader(jsonHeader);
                }

                jsonObject.put("header", jsonHeader);
                JSONArray arrayLaunch = new JSONArray();
                JSONObject jsonObjectLaunch = new JSONObject();
                // Example: a launch whose startTime is 1500 gets local_time_ms 1500, datetime
                // formatted by AppLog.formatDate, and tea_event_index taken from endTime.
                jsonObjectLaunch.put("datetime", AppLog.formatDate(eventData1.startTime));
                jsonObjectLaunch.put("session_id", eventData1.eventName);
                jsonObjectLaunch.put("local_time_ms", eventData1.startTime);
                jsonObjectLaunch.put("tea_event_index", eventData1.endTime);
                if (eventData1.isSent) {
                    jsonObjectLaunch.put("is_background", true);
                }

                String abSdkVersion = AppLog.getAbSDKVersion();
                AppLog.getUserId();
                if (!TextUtils.isEmpty(abSdkVersion)) {
                    jsonObjectLaunch.put("ab_sdk_version", abSdkVersion);
                }

                arrayLaunch.put(jsonObjectLaunch);
                jsonObject.put("launch", arrayLaunch);
                // Adds the key and iv that sendToServer reads back from the body when encrypting.
                AppLog.fillKeyIvForEncryptResp(jsonObject, true);
                EventLogger.log(EventType.launch, ErrorCodes.init);
                String body = jsonObject.toString();

                // Only a 200 marks the launch valid and sent. The launch time is added to
                // mLaunchIds whatever the result, and a failure is not retried here.
                if (200 == this.sendToServer(AppLog.APPLOG_URL(), body, true)) {
                    eventData1.isValid = true;
                    database.markLaunchSent(eventData1.eventTime);
                    database.mRepeatFirstLaunchIds.add(eventData1.eventTime);
                    EventLogger.log(EventType.launch, ErrorCodes.success);
                } else {
                    EventLogger.log(EventType.launch, ErrorCodes.f_net);
                }

                database.mLaunchIds.add(eventData1.eventTime);
                EventLogger.log(EventType.launch, ErrorCodes.is_first_launch);
                // The same launch array is also handed to StatsSender when it is enabled.
                if (StatsSender.getInstance().isEnabled()) {
                    StatsSender.getInstance().eventSender.putEvent("launch", arrayLaunch);
                }
            } catch (Throwable t) {
                EventLogger.log(EventType.launch, ErrorCodes.f_exception);
            }
        }
    }

    /**
     * Walks stored sessions backwards one per queue pass. It packs the session before the given
     * time, then queues a TimestampEvent carrying that session's time. run() calls back here with
     * that time, and the walk ends when getSessionBefore returns null or the time is not positive.
     */
    public final void sendPendingSession(long nextSessionTime) {
        if (nextSessionTime <= 0L) {
            return;
        }
        LogDatabase database = LogDatabase.getInstance(this.context);
        EventData sessionBefore = database.getSessionBefore(nextSessionTime);
        if (sessionBefore != null) {
            this.packAndUpload(sessionBefore, null, false, 0L, true, false);
            TimestampEvent timestampEvent = new TimestampEvent();
            timestampEvent.timestamp = sessionBefore.eventTime;
            synchronized (this.queue) {
                this.queue.add(timestampEvent);
            }
        }
    }

    /**
     * Keeps a terminate that ended on an earlier day from travelling with today's events. It
     * returns true at once when the last foreground session started today. Otherwise, if the first
     * terminate entry's datetime does not start with today's date, the end time is the parsed
     * datetime plus duration seconds. For example, a datetime at 23:59:00 yesterday with duration
     * 120 ends at 00:01 today and is kept as is.
     */
    public final boolean adjustTerminate(EventRecord record) {
        String todayString = this.dayFormat.format(new Date(System.currentTimeMillis()));
        if (todayString.equals(this.dayFormat.format(this.lastForegroundTime))) {
            return true;
        } else {
            JSONObject data = null;

            try {
                data = new JSONObject(record.name);
            } catch (JSONException jsonException) {
            }

            JSONObject oldData;
            if (data != null && !data.isNull("terminate")) {
                JSONArray terminateArr = data.optJSONArray("terminate");
                if (terminateArr != null && terminateArr.length() > 0) {
                    oldData = terminateArr.optJSONObject(0);
                    if (oldData != null) {
                        String datetimeStr = oldData.optString("datetime");
                        if (!TextUtils.isEmpty(datetimeStr) && !datetimeStr.startsWith(todayString)) {
                            int duration = oldData.optInt("duration");
                            long time = 0L;

                            try {
                                // A datetime that fails to parse leaves time at 0, whose day is
                                // not today, so the payload goes on to the split checks.
                                time = duration * 1000L + AppLog.sDateFormat.parse(datetimeStr).getTime();
                            } catch (ParseException parseException) {
                            }

                            String startDayString = this.dayFormat.format(new Date(time));
                            if (todayString.equals(startDayString)) {
                                return true;
                            }

                            // A payload with nothing but the terminate cannot be split; false
                            // tells the caller not to send it.
                            if (data.isNull("event") && data.isNull("event_v3")
                                    && data.isNull("log_data") && data.isNull("item_impression")
                                    && data.isNull("launch")) {
                                return false;
                            }

                            // 将跨天的 terminate 拆成单独一条记录入库
                            try {
                                LogDatabase database = LogDatabase.getInstance(this.context);
                                // The stored row is rewritten without the terminate, and
                                // record.name is updated for the caller. The terminate goes into a
                                // new row that keeps magic_tag, time_sync, header and _gen_time so
                                // it can be uploaded alone. Errors leave whatever was already
                                // done.
                                data.remove("terminate");
                                record.name = data.toString();
                                database.updateQueueValue(record.time, record.name);
                                oldData = new JSONObject();
                                oldData.put("terminate", terminateArr);
                                oldData.put("magic_tag", "ss_app_log");
                                if (!data.isNull("time_sync")) {
                                    oldData.put("time_sync", data.optJSONObject("time_sync"));
                                }

                                oldData.put("header", data.optJSONObject("header"));
                                oldData.put("_gen_time", data.optLong("_gen_time"));
                                database.insertQueueItem(oldData.toString(), 0);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }

            return true;
        }
    }

    /**
     * Deletes rows older than now minus sLogExpireTime, or retried more than sLogRetryMaxCount
     * times. It works under the database's monitor and only while the database is open; delete
     * errors are ignored.
     */
    public final void cleanExpiredQueue() {
        LogDatabase database = LogDatabase.getInstance(this.context);
        synchronized (database) {
            if (database.mDatabase != null && database.mDatabase.isOpen()) {
                String conditionClause = "timestamp <= ? OR retry_count > " + AppLog.sLogRetryMaxCount;
                String[] conditionArgs = new String[]{String.valueOf(System.currentTimeMillis() - AppLog.sLogExpireTime)};
                try {
                    database.mDatabase.delete("queue", conditionClause, conditionArgs);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * True only for a non-empty device_id in the header; any error reads as false.
     */
    public final boolean hasDeviceId() {
        boolean hasDeviceId;
        try {
            String deviceId = this.header.optString("device_id", "");
            hasDeviceId = !CommonUtils.isEmptyString(deviceId);
        } catch (Throwable t) {
            return false;
        }
        return hasDeviceId;
    }

    /**
     * Declared as a Lancet proxy for NetworkUtils.isNetworkAvailable. It returns true without
     * checking when PrivateApiManager.config is not enabled; otherwise it uses NetworkStatus.
     */
    @Proxy("isNetworkAvailable")
    @TargetClass("com.bytedance.common.utility.NetworkUtils")
    public static boolean isNetworkAvailable(Context context) {
        return !PrivateApiManager.config.enabled || NetworkStatus.isAvailable(context);
    }

    /**
     * Uploads one payload, trying the URLs in order and stopping at the first 200. It returns 200
     * when the reply's magic_tag and message both match. It returns 0 for an empty or unsuccessful
     * reply and -1 when blocked before sending or when a URL is backed off. The result comes from
     * the last URL tried. An exception is rethrown after 5xx bookkeeping, so it ends the attempt
     * without trying the remaining URLs.
     */
    public final int sendToServer(String[] urls, String logs, boolean setUserId) throws Throwable {
        String event = null;
        int ret = 0;
        // check degrade: intercept switch, request count per interval and drop ratio (per 10000)
        if (AppLog.sInterceptAppLog) {
            ret = -1;
        } else if (this.downgradeController != null) {
            long interval = this.batchInterval.get();
            DowngradeController.RateLimit rateLimit = this.downgradeController.rateLimit;
            if (rateLimit != null) {
                boolean overLimit = false;
                if (rateLimit.dropRatio > 0) {
                    // The window length is the current batch interval, or 60000 ms when
                    // checkValidInterval rejects it.
                    if (!AppLog.checkValidInterval(interval)) {
                        interval = 60000L;
                    }
                    long now = System.currentTimeMillis();
                    long windowStart = rateLimit.windowStart;
                    // Inside the window, requests are counted until maxRequests; the next one is
                    // over the limit.
                    if (now < windowStart + interval) {
                        int count = rateLimit.requestCount;
                        if (count >= rateLimit.maxRequests) {
                            overLimit = true;
                        } else {
                            rateLimit.requestCount = count + 1;
                        }
                    } else {
                        // Moves the window to the slot holding now. For example, windowStart 0,
                        // interval 60000 and now 150000 give 120000, with this request counted as
                        // 1.
                        rateLimit.windowStart = (now - windowStart) / interval * interval + windowStart;
                        rateLimit.requestCount = 1;
                    }
                }
                if (overLimit) {
                    ret = -1;
                } else {
                    int ratio = rateLimit.dropRatio;
                    // A ratio of 10000 or more drops every payload. Between 1 and 9999, a payload
                    // is dropped when the random draw is below the ratio. A ratio of 0 or less
                    // drops none.
                    if (ratio >= 10000 || ratio > 0 && ratio < 10000 && RandomUtils.nextInt(10000) < rateLimit.dropRatio) {
                        ret = -1;
                    }
                }
            }
        }

        // unable to send
        if (-1 == ret) {
            // Logged once for the whole payload; no URL is contacted.
            EventLogger.log(EventType.pack, ErrorCodes.f_backoff_ratio);
        } else if (urls != null && urls.length > 0) {
            for (int i = 0; i < urls.length; ++i) {
                try {
                    // skip urls that are backing off
                    if (AppLog.getLogRecoverySwitch() && this.downgradeController != null &&
                            !this.downgradeController.isAllowed(urls[i])) {
                        if (AppLog.sCustomInfo != null) {
                            AppLog.sCustomInfo.report("service_monitor", "applog_send_tuibi",
                                    0, null, null);
                        }
                        EventLogger.log(EventType.pack, ErrorCodes.f_congestion_control);
                        ret = -1;
                    } else {
                        Logger.debug();
                        // The URL gets common query parameters and is then cut down to the names
                        // in abParams.
                        event = NetUtils.buildUrl(urls[i], true);
                        event = UrlParamEncryptor.keepOnlyParams(event, UrlParamEncryptor.abParams);

                        byte[] bytes = logs.getBytes("UTF-8");
                        byte[] newBytes = bytes.clone();
                        Map<String, String> customLogHeader = AppLog.getLogHttpHeader();
                        String response;
                        // Encrypted posting needs a non-empty URL, setUserId, a context and the
                        // encrypt switch. The key and iv come from the payload's own "key" and
                        // "iv" fields. If they are invalid or the payload is not JSON, null is
                        // passed instead.
                        if (!CommonUtils.isEmptyString(event) && setUserId &&
                                this.context != null && AppLog.getLogEncryptSwitch()) {
                            String[] keyIv;
                            try {
                                JSONObject content = new JSONObject(logs);
                                keyIv = new String[]{content.optString("key"), content.optString("iv")};
                                try {
                                    if (!CryptoUtils.isValidKeyIv(keyIv)) {
                                        keyIv = null;
                                    }
                                } catch (Throwable ignored) {
                                }
                            } catch (Throwable t) {
                                keyIv = null;
                            }
                            try {
                                response = NetUtils.postEncrypted(event, newBytes, this.context,
                                        false, keyIv, customLogHeader, logs, false, true);
                            } catch (RuntimeException ignored) {
                                EventLogger.logEvent(logs, ErrorCodes.f_to_bytes);
                                response = NetUtils.postBytes(event, bytes, true,
                                        "application/octet-stream;tt-data=b", false, customLogHeader, false, true);
                            }
                        } else {
                            response = NetUtils.postBytes(event, bytes, true,
                                    "application/octet-stream;tt-data=b", false, customLogHeader, false, true);
                        }
                        if (response != null && response.length() != 0) {
                            Logger.debug();
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = "ss_app_log".equals(jsonObject.optString("magic_tag")) &&
                                    "success".equals(jsonObject.optString("message"));

                            if (success) {
                                try {
                                    // Only a successful reply with a positive server_time updates
                                    // serverTime; local_time is stored in seconds to match.
                                    long serverTime = jsonObject.optLong("server_time");
                                    if (serverTime > 0L) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("server_time", serverTime);
                                        obj.put("local_time", System.currentTimeMillis() / 1000L);
                                        this.serverTime = obj;
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            if (AppLog.getEnableEventUserId()) {
                                AppLog.sUserIdFromResp = jsonObject.optLong("user_id");
                                AppLog.sUserTypeFromResp = jsonObject.optInt("user_type");
                                AppLog.sUserIsLoginFromResp = jsonObject.optInt("user_is_login");
                                AppLog.sUserIsAuthFromResp = jsonObject.optInt("user_is_auth");
                            }

                            // The reply gives seconds. For example, "batch_event_interval": 30
                            // sets 30000 ms. A missing or rejected value restores
                            // defaultBatchInterval.
                            long secondsTimeInterval = jsonObject.optLong("batch_event_interval", 0L) * 1000L;
                            if (AppLog.checkValidInterval(secondsTimeInterval)) {
                                this.batchInterval.set(secondsTimeInterval);
                            } else if (this.defaultBatchInterval != this.batchInterval.get()) {
                                this.batchInterval.set(this.defaultBatchInterval);
                            }

                            if (this.downgradeController != null) {
                                this.downgradeController.receiveMsg(jsonObject);
                            }
                            // update blocks
                            try {
                                if (AppLog.getLogRecoverySwitch()) {
                                    JSONObject blocklistObj = jsonObject.optJSONObject("blocklist");
                                    if (blocklistObj != null) {
                                        JSONArray blocklist = blocklistObj.optJSONArray("v1");
                                        if (blocklist != null && blocklist.length() > 0) {
                                            for (int j = 0, blocklistLen = blocklist.length(); j < blocklistLen; j++) {
                                                String curLogType = blocklist.getString(j);
                                                if (!CommonUtils.isEmptyString(curLogType)) {
                                                    this.blockV1.put(curLogType, "block");
                                                }
                                            }
                                        }
                                        JSONArray blocklistV3 = blocklistObj.optJSONArray("v3");
                                        if (blocklistV3 != null && blocklistV3.length() > 0) {
                                            for (int j = 0, blocklistV3Len = blocklistV3.length(); j < blocklistV3Len; j++) {
                                                String curLogType = blocklistV3.getString(j);
                                                if (!CommonUtils.isEmptyString(curLogType)) {
                                                    this.blockV3.put(curLogType, "block");
                                                }
                                            }
                                        }
                                    } else {
                                        if (!this.blockV1.isEmpty()) {
                                            this.blockV1.clear();
                                        }
                                        if (!this.blockV3.isEmpty()) {
                                            this.blockV3.clear();
                                        }
                                    }
                                }
                                // update sampling
                                if (AppLog.isEnableEventSampling()) {
                                    JSONObject samplingJson = jsonObject.optJSONObject("sampling_list");
                                    AppLog.sEventSampling = ApmUtils.updateSamplingConfig(
                                            this.context, samplingJson, AppLog.sEventSampling);
                                }
                            } catch (Throwable t) {
                            }

                            // Any parsed reply, successful or not, is recorded for URL i.
                            if (AppLog.getLogRecoverySwitch() && this.downgradeController != null) {
                                this.downgradeController.recordSuccess(i, urls);
                            }

                            ret = success ? 200 : 0;
                        } else {
                            ret = 0;
                        }
                    }
                } catch (Throwable t) {
                    // On a 5xx from a tracked URL, its level rises by one, capped at the last
                    // index of levels. Its counters are reset, and every other tracked URL copies
                    // the new state. Each URL's level and time are persisted so the constructor
                    // can restore them within three hours.
                    if (AppLog.getLogRecoverySwitch() && this.downgradeController != null) {
                        DowngradeController.UrlRecovery recovery = this.downgradeController.urlRecovery;
                        synchronized (recovery) {
                            // 5xx 时提升该地址的降级级别，同步到其它地址并持久化
                            if (t instanceof HttpException) {
                                int responseCode = ((HttpException) t).getResponseCode();
                                if (responseCode >= 500 && responseCode < 600) {
                                    String failedUrl = urls[i];
                                    if (!CommonUtils.isEmptyString(failedUrl) && recovery.urlStates.containsKey(failedUrl)) {
                                        DowngradeController.UrlRecovery.UrlState state = recovery.urlStates.get(failedUrl);
                                        int level = state.level;
                                        if (level < recovery.levels.length - 1) {
                                            state.level = level + 1;
                                            state.requestCount = 1;
                                            state.failCount = 0;
                                            long now = System.currentTimeMillis();
                                            state.levelTime = now;
                                            state.checkTime = now;
                                            SharedPreferences.Editor editor = this.downgradeController.context
                                                    .getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
                                            for (String url : urls) {
                                                if (!CommonUtils.isEmptyString(url) && !url.equals(failedUrl)
                                                        && recovery.urlStates.containsKey(url)) {
                                                    DowngradeController.UrlRecovery.UrlState otherState = recovery.urlStates.get(url);
                                                    otherState.syncFrom(state);
                                                    editor.putLong(url + "_downgrade_time", now);
                                                    editor.putInt(url + "_downgrade_index", otherState.level);
                                                }
                                            }
                                            editor.putLong(failedUrl + "_downgrade_time", now);
                                            editor.putInt(failedUrl + "_downgrade_index", state.level);
                                            editor.commit();
                                        } else {
                                            // Already at the top level, only the fail count is
                                            // reset.
                                            state.failCount = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rethrown so the caller counts this as a failed send; the remaining URLs are
                    // not tried.
                    throw t;
                }

                if (ret == 200) {
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Sets the session for periodic packing. The last foreground time is loaded from preferences.
     * When the session is non-null and not marked sent, its startTime replaces that time and is
     * persisted. adjustTerminate compares this time's day with today.
     */
    public final void initLatestSession(EventData eventData) {
        this.currentSession = eventData;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
        this.lastForegroundTime = sharedPreferences.getLong("latest_forground_session_time", 0L);
        if (eventData != null && !eventData.isSent) {
            this.lastForegroundTime = eventData.startTime;
            sharedPreferences.edit().putLong("latest_forground_session_time", this.lastForegroundTime).apply();
        }
    }

    @Override
    public void run() {
        // Cleanup runs once at start, and both timers start now, so the first periodic pack and
        // the next cleanup are measured from thread start.
        this.cleanExpiredQueue();
        this.lastCleanTime = System.currentTimeMillis();
        this.lastSendTime = System.currentTimeMillis();

        LogEvent logEvent = null;
        while (true) {
            int retry = 0;
            long packTime = 0L;
            while (true) {
                // read wait LogEvent
                if (logEvent == null) {
                    synchronized (this.queue) {
                        if (this.quit.get()) {
                            return;
                        }
                        if (!this.queue.isEmpty()) {
                            logEvent = this.queue.poll();
                        }
                    }
                }
                packTime = 0L;
                // handle LogEvent
                if (logEvent != null) {
                    // Event handling holds this object's lock, so header updates cannot interleave
                    // with packing.
                    synchronized (this) {
                        if (!AppLog.isTouristMode() || AppLog.isEnableEventInTouristMode()) {
                            int ret;
                            // The label lets a -1 result skip the ConfigEvent's row bookkeeping,
                            // leaving the stored row for a later pass.
                            handle:
                            if (logEvent instanceof SessionEvent) {
                                SessionEvent sessionEvent = (SessionEvent) logEvent;
                                // Crash sessions are packed paused with no end event and do not
                                // replace the current session or reset the batch timer.
                                if (sessionEvent.isCrash) {
                                    this.packAndUpload(sessionEvent.startEvent, null, true, sessionEvent.elapsed, false, true);
                                } else {
                                    // A normal session end packs start and end together. The end
                                    // becomes the current session, and the batch timer restarts.
                                    this.packAndUpload(sessionEvent.startEvent, sessionEvent.endEvent, sessionEvent.isPaused,
                                            sessionEvent.elapsed, true, false);
                                    this.initLatestSession(sessionEvent.endEvent);
                                    this.lastSendTime = System.currentTimeMillis();
                                }
                            } else if (logEvent instanceof TimestampEvent) {
                                this.sendPendingSession(((TimestampEvent) logEvent).timestamp);
                            } else if (logEvent instanceof ConfigEvent) {
                                SessionInfo configSession = ((ConfigEvent) logEvent).config;
                                if (configSession != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    AppInfoUtils.appendInfo(this.header, jsonObject);
                                    // buildPayload returns the stored row id and the payload. Only
                                    // a positive id is sent.
                                    Pair<Long, String> pair = AppLogHelper.getInstance(this.context).buildPayload(configSession, jsonObject);
                                    if (pair != null) {
                                        long index = pair.first;
                                        String log = pair.second;
                                        if (index > 0L) {
                                            LogDatabase database = LogDatabase.getInstance(this.context);
                                            if (isNetworkAvailable(this.context)) {
                                                boolean ok = false;
                                                try {
                                                    ret = this.sendToServer(AppLog.APPLOG_URL(), log, true);
                                                    if (ret == -1) {
                                                        break handle;
                                                    }

                                                    ok = ret == 200;
                                                } catch (Throwable t) {
                                                }

                                                EventLogger.logEvent(log, ok ? ErrorCodes.success : ErrorCodes.f_net);
                                                // The row is read before removal so its text can
                                                // still be logged as f_expire if removal drops it
                                                // after a failed send.
                                                EventRecord prevRecord = database.getQueueItemAfter(index - 1L);
                                                boolean success = database.removeQueueItem(index, ok);
                                                if (!ok && success) {
                                                    EventLogger.logEvent(prevRecord.name, ErrorCodes.f_expire);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    logEvent = null;
                } else {
                    // Clamps the batch interval: for example, 5000 becomes 10000, while 0 or less
                    // becomes 0 and turns off periodic packing.
                    long interval = this.batchInterval.get();
                    if (interval < 10000L) {
                        if (interval <= 0L) {
                            interval = 0L;
                        } else {
                            interval = 10000L;
                        }
                    }

                    EventData eventData = this.currentSession;
                    long packTimeSessionEventTime = 0L;
                    // Only a current session not marked sent is packed periodically.
                    if (eventData != null && !eventData.isSent) {
                        packTimeSessionEventTime = eventData.eventTime;
                    }

                    long currentTime = System.currentTimeMillis();
                    if (interval > 0L && packTimeSessionEventTime > 0L) {
                        // When due and online, the current session is packed paused without retry
                        // and the wait is set to one interval. When not yet due, the thread only
                        // schedules the wait.
                        if (currentTime - this.lastSendTime > interval) {
                            if (isNetworkAvailable(this.context)) {
                                this.lastSendTime = currentTime;
                                this.packAndUpload(eventData, null, true, 0L, false, false);
                                packTime = interval;
                            }
                        } else {
                            packTime = interval;
                        }
                    }

                    boolean processSendEventFromDB = false;
                    // 检查网络状态及配置
                    if ((!AppLog.isTouristMode() || AppLog.isEnableEventInTouristMode()) &&
                            isNetworkAvailable(this.context)) {
                        // queue is cleaned or nothing wait to send, do db clean
                        if (this.nextEventId < 0L && System.currentTimeMillis() - this.lastCleanTime > this.retryInterval) {
                            this.nextEventId = 0L;
                            this.cleanExpiredQueue();
                            this.lastCleanTime = System.currentTimeMillis();
                        }
                        if (this.nextEventId >= 0L) {
                            // read LogEvent from DB if nextEventId is valid
                            LogDatabase database = LogDatabase.getInstance(this.context);
                            EventRecord record = database.getQueueItemAfter(this.nextEventId);
                            if (record != null) {
                                // For example, cursor 0 and row id 42 move the cursor to 42. A
                                // returned row id not above the cursor only moves it by one.
                                if (this.nextEventId < record.time) {
                                    this.nextEventId = record.time;
                                } else {
                                    ++this.nextEventId;
                                }
                                String logRaw = record.name;
                                // valid event to send
                                if (logRaw != null && logRaw.length() != 0) {
                                    if (!AppLog.getAdjustTerminate() || this.adjustTerminate(record)) {
                                        boolean isNetSuccess = false;
                                        boolean isSuccess = false;
                                        int ret = 0;
                                        try {
                                            // A row with a non-zero count is treated as sent
                                            // without a request, so it is simply removed.
                                            if (record.count == 0) {
                                                ret = this.sendToServer(AppLog.APPLOG_URL(), record.name, true);
                                            } else {
                                                ret = 200;
                                            }
                                            isNetSuccess = ret == 200;
                                        } catch (Throwable t) {
                                        }
                                        // On -1 the row stays stored with nothing logged; since
                                        // the cursor has already passed it, it is read again only
                                        // after the cursor resets.
                                        if (ret != -1) {
                                            EventLogger.logEvent(record.name, isNetSuccess ? ErrorCodes.success : ErrorCodes.f_net);
                                            List<Long> ids = null;
                                            if (record.count == 0) {
                                                ids = parseEventIds(record.name);
                                            }
                                            String event = record.name;
                                            isSuccess = database.removeQueueItem(record.time, isNetSuccess);
                                            // Same dropped-row notices as in packAndUpload, but
                                            // only for rows with count 0.
                                            if (!isNetSuccess && isSuccess && record.count == 0) {
                                                if (ids != null) {
                                                    EventDispatcher.postMessage(3, 0, new Object[]{ids});
                                                }
                                                EventDispatcher.postMessage(4, 0, new Object[]{parseTerminateIds(event)});
                                                EventLogger.logEvent(event, ErrorCodes.f_expire);
                                            }
                                        }
                                    }
                                }
                                processSendEventFromDB = true;
                            } else {
                                // No row after the cursor: stored-row reads pause until the
                                // cleanup condition resets the cursor.
                                this.nextEventId = -1L;
                            }
                        }
                    }
                    // with log recovery on, send at most 5 queued records per round before waiting
                    if (processSendEventFromDB) {
                        // Without the recovery switch, rows are read back to back until none
                        // remain. With it, the fifth row ends the round and sets the cursor to -1.
                        if (!AppLog.getLogRecoverySwitch()) {
                            continue;
                        }
                        ++retry;
                        if (retry > 4) {
                            this.nextEventId = -1L;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // The wait phase takes a newly queued event if there is one; it is handled at the top
            // of the next pass without waiting.
            synchronized (this.queue) {
                if (!this.queue.isEmpty()) {
                    logEvent = this.queue.poll();
                } else {
                    try {
                        if (packTime > 0L) {
                            long now = System.currentTimeMillis();
                            long lastSend = this.lastSendTime;
                            long sinceLastSend = now - lastSend;

                            //如果距离最后一次打包发送的时间已超过时间间隔，不再等待
                            //如果没超过，等去掉已发送的时间之后的剩余时间
                            if (lastSend != 0L) {
                                if (sinceLastSend < packTime) {
                                    if (sinceLastSend >= 0L) {
                                        packTime -= sinceLastSend;
                                    }
                                } else {
                                    packTime = 0L;
                                }
                            }
                            if (packTime != 0L) {
                                this.queue.wait(packTime);
                            }
                        } else {
                            // With nothing scheduled, the thread sleeps until a producer notifies
                            // the queue monitor or it is interrupted.
                            this.queue.wait();
                        }
                    } catch (InterruptedException ignored) {
                    }
                    // Re-checked after waking so a quit set while waiting stops the thread before
                    // more work.
                    if (this.quit.get()) {
                        return;
                    }
                }
            }
        }
    }
}
