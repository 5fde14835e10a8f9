/*
 * Stores analytics data in a local SQLite database and turns it into upload payloads. Events, page
 * visits and miscellaneous logs are written as rows tagged with a session row id. packSession
 * gathers one session's rows into a single JSON payload, inserts it into the queue table and
 * deletes what it consumed, all inside one transaction. Queue rows are then walked with
 * getQueueItemAfter, rewritten with updateQueueValue, and retried or deleted through
 * removeQueueItem. One shared instance is created by getInstance, and most instance methods
 * synchronize on it around the single mDatabase handle. markLaunchSent sets the session flag that
 * getSessionBefore reads back and packSession checks before writing a launch entry.
 */
package app.log.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.analytics2.Logger2;
import app.analytics.monitor.EventReporter;
import app.analytics.monitor.EventReporter.ErrorCodes;
import app.analytics.monitor.EventReporter.EventType;
import app.hybrid.monitor.util.CommonUtils;
import app.network.util.NetworkUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 缓存数据库管理，保存待上报的事件，交换数据
 *
 */
public class LogDatabase {

    /** 各个表名 */
    public static final String[] TABLES = {"event", "page", "session", "misc_log", "succ_rate", "queue"};
    /** Page表字段名 */
    public static final String[] PAGE_COLUMNS = {"_id", "name", "duration", "session_id"};
    /** 待发队列字段名 */
    public static final String[] QUEUE_COLUMNS = {"_id", "value", "is_crash", "timestamp", "retry_count", "retry_time", "log_type"};
    /** Session字段名 */
    public static final String[] SESSION_COLUMNS = {"_id", "value", "timestamp", "duration", "non_page", "app_version", "version_code", "pausetime",
            "launch_sent", "event_index"};
    /** Event字段名 */
    public static final String[] EVENT_COLUMNS = {"_id", "category", "tag", "label", "value", "ext_value", "ext_json", "user_id", "timestamp",
            "session_id", "event_index", "user_type", "user_is_login", "user_is_auth"};
    /** 记录日志字段名 */
    public static final String[] MISC_LOG_COLUMNS = {"_id", "log_type", "value", "session_id"};
    /** 静态锁 */
    public static final Object LOCK = new Object();
    /** 数据库名称 */
    public static volatile String DB_NAME = "ss_app_log.db";
    /** 单例实例 */
    public static LogDatabase sInstance;
    /** 数据库 实例 */
    public SQLiteDatabase mDatabase;
    /**相关App的Context上下文*/
    public final Context mContext;
    /**同时出现在这两个集合中的session在打包launch时上报repeat_first_launch*/
    public final Set<Long> mLaunchIds = new HashSet<Long>();
    /**
     * Both sets are keyed by the session's numeric row id (EventData.id), not by its value string.
     * packSession reports a repeated first launch only while it is building a launch entry and the
     * id is in both sets.
     */
    public final Set<Long> mRepeatFirstLaunchIds = new HashSet<Long>();

    /**
     * getWritableDatabase opens or creates the file named by DB_NAME. It also runs onCreate,
     * onUpgrade or onDowngrade as the stored schema version requires, so a failure there
     * propagates out of the constructor and no instance is made.
     */
    public LogDatabase(final Context context) {
        mDatabase = new DatabaseHelper(context).getWritableDatabase();
        mContext = context;
    }

    /**
     * Creates the shared instance lazily, with the null check inside LOCK so concurrent first
     * calls build only one. It stores the application context rather than the caller's, and later
     * calls ignore their context argument.
     */
    public static LogDatabase getInstance(final Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new LogDatabase(context.getApplicationContext());
            }
        }

        return sInstance;
    }

    /**
     * 关闭Cursor并结束数据库事务
     * @param cursor 游标
     * @param db 数据库
     */
    public static void closeCursorAndTransaction(final Cursor cursor, final SQLiteDatabase db) {
        // Closes the cursor first, then ends any open transaction. endTransaction commits only if
        // setTransactionSuccessful was called after beginTransaction; otherwise it rolls back.
        // Errors are swallowed so this can run in a finally block without replacing the original
        // outcome.
        closeCursor(cursor);

        try {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (final Exception e) {
            // ignore
        }
    }

    /**
     * 来关闭Cursor数据游标
     * @param cursor 数据查询游标
     */
    public static void closeCursor(final Cursor cursor) {
        // Null or already closed cursors are skipped and close errors are ignored, so finally
        // blocks can call this even when the query itself threw.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            // ignore
        }
    }

    /**数据库操作的帮助类*/
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(final Context context) {
            // Schema version 11. Raising it runs onUpgrade on existing files; lowering it runs
            // onDowngrade, which wipes every table.
            super(context, DB_NAME, null, 11);
        }

        @Override
		public void onCreate(final SQLiteDatabase db) {
            // Builds the version-11 schema directly, so fresh installs never pass through
            // onUpgrade. Cursor reads elsewhere go by position in the *_COLUMNS array passed to
            // query, not by table column order. Any failure is swallowed and leaves the tables
            // created before it.
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS session (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, value VARCHAR NOT NULL," + " timestamp INTEGER," + " duration INTEGER," + " non_page INTEGER," + " app_version VARCHAR,"
                        + " version_code INTEGER," + " pausetime INTEGER," + "launch_sent INTEGER NOT NULL DEFAULT 0, event_index INTEGER NOT NULL DEFAULT 0 " + " )");
                db.execSQL("CREATE TABLE IF NOT EXISTS event (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR," + " tag VARCHAR," + " label VARCHAR," + " value INTEGER," + " ext_value INTEGER," + " ext_json TEXT,"
                        + " user_id INTEGER," + " timestamp INTEGER," + " session_id INTEGER, event_index INTEGER NOT NULL DEFAULT 0, user_type INTEGER NOT NULL DEFAULT 0, user_is_login INTEGER NOT NULL DEFAULT 0, user_is_auth INTEGER NOT NULL DEFAULT 0" + " )");
                db.execSQL("CREATE TABLE IF NOT EXISTS page (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR," + " duration INTEGER," + " session_id INTEGER" + " )");
                db.execSQL("CREATE TABLE IF NOT EXISTS queue (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT," + " is_crash INTEGER NOT NULL DEFAULT 0, log_type INTEGER NOT NULL DEFAULT 0," + " timestamp INTEGER," + " retry_count INTEGER," + " retry_time INTEGER"
                        + " )");
                db.execSQL("CREATE TABLE IF NOT EXISTS misc_log (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, log_type VARCHAR," + " value TEXT," + " session_id INTEGER " + " )");
                db.execSQL("CREATE TABLE IF NOT EXISTS succ_rate (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, event_name VARCHAR," + " event_fail_reason INTEGER," + " event_fail_cnt INTEGER NOT NULL DEFAULT 0," + " event_date INTEGER" + " )");
            } catch (final Exception e) {
                // ignore
            }
        }

        @Override
		public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Drops every table named in TABLES, ignoring errors per table, then rebuilds the
            // current schema. All pending events and queued payloads are lost on a downgrade.
            for (final String table : TABLES) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                } catch (final Throwable t) {
                    // ignore
                }
            }
            onCreate(db);
        }

        @Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Steps are cumulative. For example, oldVersion 9 runs only the <10 and <11 blocks,
            // creating succ_rate and adding the three user columns, while oldVersion 1 runs all
            // ten blocks in order.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE event ADD COLUMN user_id INTEGER");
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE session ADD COLUMN launch_sent INTEGER NOT NULL DEFAULT 0");
            }
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE queue ADD COLUMN is_crash INTEGER NOT NULL DEFAULT 0");
            }
            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE event ADD COLUMN ext_json TEXT");
            }
            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE queue ADD COLUMN log_type INTEGER NOT NULL DEFAULT 0");
            }
            if (oldVersion < 7) {
                // misc_log did not exist before version 7, so it is created here rather than
                // altered. IF NOT EXISTS keeps the statement harmless if the table is already
                // present.
                db.execSQL("CREATE TABLE IF NOT EXISTS misc_log (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, log_type VARCHAR," + " value TEXT," + " session_id INTEGER " + " )");
            }
            if (oldVersion < 8) {
                db.execSQL("ALTER TABLE event ADD COLUMN event_index INTEGER NOT NULL DEFAULT 0");
            }
            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE session ADD COLUMN event_index INTEGER NOT NULL DEFAULT 0");
            }
            if (oldVersion < 10) {
                db.execSQL("CREATE TABLE IF NOT EXISTS succ_rate (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT, event_name VARCHAR," + " event_fail_reason INTEGER," + " event_fail_cnt INTEGER NOT NULL DEFAULT 0," + " event_date INTEGER" + " )");
            }
            if (oldVersion < 11) {
                // Only this step is wrapped in a try. If one ALTER fails, for example on a column
                // that already exists, the ALTERs after it in this block are skipped and the
                // upgrade still completes.
                try {
                    db.execSQL("ALTER TABLE event ADD COLUMN user_type INTEGER NOT NULL DEFAULT 0");
                    db.execSQL("ALTER TABLE event ADD COLUMN user_is_login INTEGER NOT NULL DEFAULT 0");
                    db.execSQL("ALTER TABLE event ADD COLUMN user_is_auth INTEGER NOT NULL DEFAULT 0");
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * 将terminate日志通知给监听者
     */
    public final void notifyListenersOnEvent(final List<AppLog.n_2> listeners, final long session_id, final String assId, final JSONObject log) {
        // A null list means there are no listeners. The list is locked for the whole loop, so code
        // that changes it under the same lock cannot do so mid-iteration. Each listener's
        // exception is swallowed so the rest still run. The log passed here is the terminate
        // object.
        if (listeners == null) {
            return;
        }

        synchronized (listeners) {
            for (final AppLog.n_2 listener : listeners) {
                try {
                    listener.OooO00o(session_id, assId, log);
                } catch (final Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 将打包后的日志通知给监听者
     */
    public final void notifyListenersOnPack(final List<AppLog.n_2> listeners, final long session_id, final String assId, final JSONObject log) {
        // Same pattern as notifyListenersOnEvent, but it calls the other listener method with the
        // whole eventLog. packSession calls this before the launch entries, header and envelope
        // keys are added, so listeners see only the terminate, event, event_v3 and log_data
        // sections.
        if (listeners == null) {
            return;
        }

        synchronized (listeners) {
            for (final AppLog.n_2 listener : listeners) {
                try {
                    listener.OooO0O0(session_id, assId, log);
                } catch (final Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 打包session的page、event、misc_log及launch日志并写入queue，返回queue记录id
     */
    public synchronized long packSession(final EventData lastSession, final EventData lastTermSession, final JSONObject header, final boolean eventOverflow, final long[] lastEventId,
                                         final String[] packResults, final List<AppLog.n_2> listeners, final boolean launchOver, final JSONObject timeSync) {
        // Returns -1 when the database is unavailable, the insert result of the queue row when a
        // payload was built, and 0 when nothing was packed or after a swallowed failure.
        // lastEventId and packResults are one-element out-parameters.
        if (mDatabase == null || !mDatabase.isOpen()) {
            return -1;
        }

        long queueId = 0;

        final String[] sessionCondition = {String.valueOf(lastSession.id)};
        int eventCount = 0;
        int eventDataSize = 0;
        int maxSingleEventDataSize = 0;
        int totalSize = 0;
        String maxEventName = null;
        boolean packSucc = false;
        // Collects a size summary such as "event:3-430-click-250;misc:2-180;" (3 events totalling
        // 430 chars, the largest "click" at 250). It is posted only when the payload reaches
        // 995000 chars, or attached to the exception on out-of-memory.
        final StringBuilder logSizeInfo = new StringBuilder("log size monitor: ");
        Cursor cursor = null;
        final JSONObject eventLog = new JSONObject();

        try {
            final JSONObject _header;
            // When the session recorded its own app version and a positive version code, a copy
            // holding only the HeaderHelper.HEADER_NAMES keys gets those values. Otherwise the
            // caller's header object itself is filled and modified in place.
            if (!NetworkUtils.isEmptyString(lastSession.appVersion) && lastSession.versionCode > 0) {
                _header = new JSONObject(header, HeaderHelper.HEADER_NAMES);
                _header.put("app_version", lastSession.appVersion);
                _header.put("version_code", lastSession.versionCode);
            } else {
                _header = header;
            }
            HeaderHelper.fillHeader(mContext, _header);

            AppLog.getUserId();
            AppLog.getAbSDKVersion();

            // Everything below, including deletes and queue inserts (also those made inside
            // packMiscLogs), is one transaction. It commits only if setTransactionSuccessful is
            // reached; any exception rolls it all back and the rows stay for a later attempt.
            mDatabase.beginTransaction();

            final JSONArray launchLog = new JSONArray();
            // launch
            final String uuid = AppLog.getUserUniqueId();
            // Terminate data is built only for a foreground session and only when not resuming an
            // overflowed event backlog. At most 500 pages are read, in insertion order.
            if (!lastSession.nonPage && !eventOverflow) {
                final JSONArray jsonarray;
                cursor = mDatabase.query("page", PAGE_COLUMNS, "session_id = ?", sessionCondition, null, null, "_id ASC", "500");
                int gcount = 0;
                int gtime = 0;

                jsonarray = new JSONArray();
                while (cursor.moveToNext()) {
                    final String pname = cursor.getString(1);
                    final int ptime = cursor.getInt(2);
                    // Pages with an empty name or a non-positive duration are left out of both the
                    // list and the total. For example, rows (A,300), (B,0), (C,200) give activites
                    // [[A,300],[C,200]] and duration 500.
                    if (!NetworkUtils.isEmptyString(pname) && (ptime > 0)) {
                        final JSONArray jsonarray1 = new JSONArray();
                        jsonarray1.put(0, pname);
                        jsonarray1.put(1, ptime);

                        gtime += ptime;

                        gcount++;
                        jsonarray.put(jsonarray1);
                    }
                }
                cursor.close();

                if (gcount > 0) {
                    final JSONObject jsonobject;

                    jsonobject = new JSONObject();
                    jsonobject.put("duration", gtime);
                    jsonobject.put("datetime", AppLog.formatDate(lastSession.timestamp));
                    jsonobject.put("session_id", lastSession.value);
                    jsonobject.put("activites", jsonarray);
                    
                    final long cur = System.currentTimeMillis();
                    jsonobject.put("local_time_ms", cur);
                    // launch_from is consumed: it is cleared once put here, so only the next
                    // terminate carries it.
                    final int launchFrom = AppLog.mLaunchFrom;
                    if (launchFrom > 0) {
                        jsonobject.put("launch_from", launchFrom);
                        AppLog.mLaunchFrom = 0;
                    }

                    if (!TextUtils.isEmpty(AppLog.getAbSDKVersion())) {
                        jsonobject.put("ab_sdk_version", AppLog.getAbSDKVersion());
                    }
                    if (!TextUtils.isEmpty(uuid)) {
                        jsonobject.put("user_unique_id", uuid);
                    }
                    AppLog.tryPutEventIndex(jsonobject);
                    notifyListenersOnEvent(listeners, lastSession.id, lastSession.value, jsonobject);

                    final JSONArray ja_terminte = new JSONArray();
                    ja_terminte.put(jsonobject);
                    eventLog.put("terminate", ja_terminte);
                    EventLogger.report(EventType.terminate, ErrorCodes.init);
                } else {
                    // With no usable pages no terminate is produced, but packSucc is set so a
                    // launch entry can still be written for the session.
                    packSucc = true;
                }
            }

            long _lastEventId = 0;

            final String eventCondition;
            final String[] eventConditionValue;
            // On an overflow pass with a stored id, only events newer than the last packed id are
            // read. The 200-row limit pages through a large backlog: with ids 1–450, the first
            // pass takes 1–200 and stores 200 in lastEventId[0], and the next takes 201–400.
            if (eventOverflow) {
                if (lastEventId[0] > 0) {
                    eventCondition = "_id > ? AND session_id=?";
                    eventConditionValue = new String[]{String.valueOf(lastEventId[0]), String.valueOf(lastSession.id)};
                } else {
                    eventCondition = "session_id = ?";
                    eventConditionValue = sessionCondition;
                }
            } else {
                eventCondition = "session_id = ?";
                eventConditionValue = sessionCondition;
            }
            cursor = mDatabase.query("event", EVENT_COLUMNS, eventCondition, eventConditionValue, null, null, "_id ASC", "200");

            JSONObject json;
            final JSONArray jsonarray1 = new JSONArray();
            final JSONArray event_v3_callback_array = new JSONArray();

            String ext_data;
            while (cursor.moveToNext()) {
                if (eventCount > 200)
                    break;

                final long eventId = cursor.getLong(0);
                final String category = cursor.getString(1);
                final String eventTag = cursor.getString(2);
                // Null columns become null or 0. Zero later means the field is omitted, since
                // value and ext_value are put only when non-zero and the user fields only when
                // positive.
                final String label = cursor.isNull(3) ? null : cursor.getString(3);
                final long eventValue = cursor.isNull(4) ? 0 : cursor.getLong(4);
                final long extValue = cursor.isNull(5) ? 0 : cursor.getLong(5);
                final String extJson = cursor.isNull(6) ? null : cursor.getString(6);
                final long userId2 = cursor.isNull(7) ? 0 : cursor.getLong(7);
                final long lCreateTime = cursor.getLong(8);
                final long eventIndex = cursor.getLong(10);
                final int userType = cursor.isNull(11) ? 0 : cursor.getInt(11);
                final int userIsLogin = cursor.isNull(12) ? 0 : cursor.getInt(12);
                final int userIsAuth = cursor.isNull(13) ? 0 : cursor.getInt(13);

                // Tracks the highest id packed. It bounds the delete below and becomes the resume
                // point when the batch is full.
                if (_lastEventId < eventId) {
                    _lastEventId = eventId;
                }

                json = null;
                // Malformed ext_json is reported and replaced by an empty object, so the event is
                // still packed with its column fields.
                if (!NetworkUtils.isEmptyString(extJson)) {
                    try {
                        json = new JSONObject(extJson);
                    } catch (final Exception e2) {
                        EventLogger.reportEventFailure(category, ErrorCodes.f_to_pack);
                        json = null;
                    }
                }
                if (json == null)
                    json = new JSONObject();

                // event_v3 rows use another layout. Custom fields stay under params, nt and
                // ab_sdk_version move to the top level, and the _event_v3 marker is dropped. These
                // rows are counted and later deleted even when the switch keeps them out of the
                // payload.
                if (json.optInt("_event_v3", 0) == 1 && !NetworkUtils.isEmptyString(category) && category.equalsIgnoreCase("event_v3")) {
                    try {
                        final JSONObject event_v3_callback = new JSONObject();
                        if (json.has("nt"))
                            event_v3_callback.put("nt", json.optInt("nt"));
                        json.remove("nt");
                        json.remove("_event_v3");
                        if (userId2 > 0)
                            event_v3_callback.put("user_id", userId2);
                        if (userIsLogin > 0)
                            event_v3_callback.put("user_is_login", userIsLogin);
                        if (userType > 0)
                            event_v3_callback.put("user_type", userType);
                        if (userIsAuth > 0)
                            event_v3_callback.put("user_is_auth", userIsAuth);
                        if (!TextUtils.isEmpty(uuid))
                            event_v3_callback.put("user_unique_id", uuid);

                        if (json.has("ab_sdk_version")) {
                            event_v3_callback.put("ab_sdk_version", json.optString("ab_sdk_version"));
                            json.remove("ab_sdk_version");
                        }

                        event_v3_callback.put("event", eventTag);
                        event_v3_callback.put("params", json);
                        event_v3_callback.put("event_id", eventId);
                        event_v3_callback.put("tea_event_index", eventIndex);
                        event_v3_callback.put("local_time_ms", lCreateTime);
                        event_v3_callback.put("session_id", lastSession.value);
                        event_v3_callback.put("datetime", AppLog.formatDate(lCreateTime));
                        // Sizes are string lengths in chars and are shared with plain events, so
                        // maxEventName names whichever event of either kind serialized largest.
                        ext_data = event_v3_callback.toString();
                        if (ext_data != null) {
                            final int temp_length = ext_data.length();
                            eventDataSize += temp_length;
                            if (temp_length > maxSingleEventDataSize) {
                                maxSingleEventDataSize = temp_length;
                                maxEventName = eventTag;
                            }
                        }
                        event_v3_callback_array.put(event_v3_callback);
                    } catch (final Exception e) {
                        // A failure here drops only this event. It is still counted below, so it
                        // is deleted with the rest of the batch.
                        EventLogger.report(EventType.event_v3, ErrorCodes.f_to_pack);
                    }
                    eventCount++;
                    continue;
                }

                // Column values override any same-named keys from ext_json, since put replaces
                // existing entries.
                json.put("category", category);
                json.put("tag", eventTag);

                if (!NetworkUtils.isEmptyString(label)) {
                    json.put("label", label);
                }

                if (eventValue != 0) {
                    json.put("value", eventValue);
                }
                if (extValue != 0) {
                    json.put("ext_value", extValue);
                }

                if (userId2 > 0) {
                    json.put("user_id", userId2);
                }

                if (userIsLogin > 0) {
                    json.put("user_is_login", userIsLogin);
                }
                if (userType > 0) {
                    json.put("user_type", userType);
                }
                if (userIsAuth > 0) {
                    json.put("user_is_auth", userIsAuth);
                }

                if (!TextUtils.isEmpty(uuid))
                    json.put("user_unique_id", uuid);


                // session_id here is the session's value string, not the numeric row id used in
                // the table.
                json.put("session_id", lastSession.value);
                json.put("datetime", AppLog.formatDate(lCreateTime));
                json.put("event_id", eventId);
                ext_data = json.toString();

                if (ext_data != null) {
                    final int temp_length = ext_data.length();
                    eventDataSize += temp_length;
                    if (temp_length > maxSingleEventDataSize) {
                        maxSingleEventDataSize = temp_length;
                        maxEventName = eventTag;
                    }
                }

                jsonarray1.put(json);
                eventCount++;
            }

            if (jsonarray1.length() > 0) {
                eventLog.put("event", jsonarray1);
            }

            if (event_v3_callback_array.length() > 0) {
                // event_v3 entries reach the payload only while AppLog's switch is on.
                if (AppLog.getEventV3Switch()) {
                    eventLog.put("event_v3", event_v3_callback_array);
                }
            }

            // packSucc records that the session had something to report; it gates the launch entry
            // below.
            if (eventCount > 0) {
                packSucc = true;
            }

            logSizeInfo.append("event:").append(eventCount).append("-").append(eventDataSize).append("-").append(maxEventName).append("-").append(maxSingleEventDataSize).append(";");

            // packMiscLogs runs inside this transaction. It returns only the first batch of up to
            // 100 logs, queues later batches as separate payloads, and deletes every row it reads.
            final JSONArray miscLogs = packMiscLogs(lastSession.id, _header, timeSync);
            if (miscLogs != null && miscLogs.length() > 0) {
                eventLog.put("log_data", miscLogs);
                final String miscData = miscLogs.toString();
                logSizeInfo.append("misc:").append(miscLogs.length()).append("-").append(miscData != null ? miscData.length() : 0).append(";");
                packSucc = true;
            }

            notifyListenersOnPack(listeners, lastSession.id, lastSession.value, eventLog);

            JSONObject pausetimeLog;
            // A launch entry is written only if something was packed, the session's launch_sent
            // flag is clear, and this is not an overflow pass that also ends the session. It is
            // also skipped when this payload already holds a terminate. The flag itself is set by
            // markLaunchSent, not here.
            if (packSucc && !lastSession.launchSent && !(eventOverflow && launchOver)) {
                if (eventLog.isNull("terminate")) {
                    pausetimeLog = new JSONObject();
                    pausetimeLog.put("datetime", AppLog.formatDate(lastSession.timestamp));
                    pausetimeLog.put("session_id", lastSession.value);
                    pausetimeLog.put("local_time_ms", lastSession.timestamp);
                    pausetimeLog.put("tea_event_index", lastSession.eventIndex);
                    if (lastSession.nonPage)
                        pausetimeLog.put("is_background", true);

                    if (!TextUtils.isEmpty(AppLog.getAbSDKVersion())) {
                        pausetimeLog.put("ab_sdk_version", AppLog.getAbSDKVersion());
                    }

                    if (!TextUtils.isEmpty(uuid)) {
                        pausetimeLog.put("user_unique_id", uuid);
                    }

                    launchLog.put(pausetimeLog);
                    if (!lastSession.nonPage) {
                        EventLogger.report(EventType.launch, ErrorCodes.init);
                    }
                    // Both sets are checked with the numeric row id.
                    if (mLaunchIds.contains(lastSession.id) && mRepeatFirstLaunchIds.contains(lastSession.id)) {
                        EventLogger.report(EventType.launch, ErrorCodes.repeat_first_launch);
                    }
                }
            }

            // A foreground previous session passed in here always adds its own launch entry,
            // whatever packSucc and launch_sent are for the current one.
            if (lastTermSession != null && !lastTermSession.nonPage) {
                pausetimeLog = new JSONObject();
                pausetimeLog.put("datetime", AppLog.formatDate(lastTermSession.timestamp));
                pausetimeLog.put("session_id", lastTermSession.value);
                pausetimeLog.put("local_time_ms", lastTermSession.timestamp);
                pausetimeLog.put("tea_event_index", lastTermSession.eventIndex);

                if (!TextUtils.isEmpty(AppLog.getAbSDKVersion()))
                    pausetimeLog.put("ab_sdk_version", AppLog.getAbSDKVersion());

                if (!TextUtils.isEmpty(uuid)) {
                    pausetimeLog.put("user_unique_id", uuid);
                }

                launchLog.put(pausetimeLog);
                EventLogger.report(EventType.launch, ErrorCodes.init);

            }

            // A full batch leaves newer events in place and records the resume id for the next
            // overflow pass. A partial batch means the backlog is drained, so all of the session's
            // events go, plus the session row when launchOver is set. On a full batch the session
            // row is kept even with launchOver.
            if (eventCount >= 200) {
                mDatabase.delete("event", "session_id= ? AND _id<= ?", new String[]{String.valueOf(lastSession.id), String.valueOf(_lastEventId)});
                lastEventId[0] = _lastEventId;
            } else {
                mDatabase.delete("event", "session_id = ?", sessionCondition);
                if (launchOver) {
                    mDatabase.delete("session", "_id = ?", sessionCondition);
                }
            }

            // Pages and misc logs are removed only when the session is over. packMiscLogs has
            // already deleted the misc rows it read; this clears whatever is left.
            if (launchOver) {
                mDatabase.delete("page", "session_id = ?", sessionCondition);
                mDatabase.delete("misc_log", "session_id = ?", sessionCondition);
            }

            final JSONArray concatLaunchLog = launchLog;
            if (concatLaunchLog.length() > 0) {
                eventLog.put("launch", concatLaunchLog);
            }

            // A payload is queued only if at least one section exists. With nothing to send, no
            // queue row is written, queueId stays 0, and the transaction still commits the
            // deletes.
            if (!eventLog.isNull("terminate") || !eventLog.isNull("event") || !eventLog.isNull("launch") || !eventLog.isNull("item_impression")
                    || !eventLog.isNull("log_data") || !eventLog.isNull("event_v3")) {
                try {
                    // When StatsSender is enabled it receives the terminate, launch and
                    // item_impression arrays. Errors there and in the impression report are
                    // swallowed, so they never stop queuing.
                    if (StatsSender.getInstance().isEnabled()) {

                        if (!eventLog.isNull("terminate")) {
                            final JSONArray array = eventLog.optJSONArray("terminate");
                            StatsSender.getInstance().send("terminate", array);
                        }

                        if (!eventLog.isNull("launch")) {
                            final JSONArray array = eventLog.optJSONArray("launch");
                            StatsSender.getInstance().send("launch", array);
                        }

                        if (!eventLog.isNull("item_impression")) {
                            final JSONArray array = eventLog.optJSONArray("item_impression");
                            StatsSender.getInstance().send("item_impression", array);
                        }

                    }

                    if (!eventLog.isNull("item_impression")) {
                        final JSONArray array = eventLog.optJSONArray("item_impression");
                        EventLogger.report(EventType.item_impression, ErrorCodes.init, array.length());
                        final String data = array.toString();
                        logSizeInfo.append("impr:").append(array.length()).append("-").append(data == null ? 0 : data.length()).append(";");
                    }
                } catch (final Exception e) {
                    // ignore
                }
                // The envelope keys are added after the section check, so they alone never cause a
                // payload to be queued.
                eventLog.put("magic_tag", "ss_app_log");
                if (timeSync != null) {
                    eventLog.put("time_sync", timeSync);
                }
                eventLog.put("header", _header);
                eventLog.put("_gen_time", System.currentTimeMillis());
                // Runs on the finished object just before serialization, so any keys it adds end
                // up in the queued string.
                AppLog.fillKeyIvForEncryptResp(eventLog, true);
                final String data = eventLog.toString();
                // packResults[0] receives the exact string that is queued.
                packResults[0] = data;
                totalSize = data != null ? data.length() : 0;

                queueId = insertQueueValue(data);
                // insert returns -1 on failure. Any non-positive id posts message 4 with the
                // formatted data, and only a negative id is also reported as a database insert
                // failure.
                if (queueId <= 0) {
                    LogMessenger.postMessage(4, 0,
                            new Object[]{LogFormatter.format(data)});
                    if (queueId < 0) {
                        EventLogger.reportFailure(data, ErrorCodes.f_db_insert);
                    }
                }
                // A payload of 995000 chars or more is still queued, but message 6 with the size
                // summary is posted and a size-limit failure is reported.
                if (totalSize >= 995000) {
                    LogMessenger.postMessage(6, 0,
                            new Object[]{logSizeInfo.toString()});
                    EventLogger.reportFailure(data, ErrorCodes.f_size_limit);
                }
                Logger.debug();
            }
            mDatabase.setTransactionSuccessful();
            return queueId;
        } catch (final OutOfMemoryError e) {
            // 内存不足时，若日志过大则带上日志大小信息抛出
            if (totalSize >= 995000 || maxSingleEventDataSize >= 50000) {
                // Smaller out-of-memory cases fall through and return 0. In both cases the finally
                // block rolls back the transaction, so no rows are deleted.
                throw new RuntimeException(logSizeInfo.toString(), e);
            }
        } catch (final Throwable t) {
            // Any other failure reports whatever eventLog held so far. The method then returns 0
            // after rollback.
            EventLogger.reportFailure(eventLog.toString(), ErrorCodes.f_to_pack);
        } finally {
            closeCursorAndTransaction(cursor, mDatabase);
        }

        return 0;
    }

    public synchronized EventData getSessionBefore(final long lastSession) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            return null;
        }

        Cursor cursor = null;
        EventData session = null;
        try {
            String condition = null;
            String[] value = null;
            // With lastSession > 0 this returns the newest session whose id is below it; for
            // example, ids 3, 5, 8 and lastSession 8 give 5. With 0 or less it returns the newest
            // session overall. Returns null when there is none, on error, or when the database is
            // closed.
            if (lastSession > 0) {
                condition = "_id < ?";
                value = new String[]{String.valueOf(lastSession)};
            }
            cursor = mDatabase.query("session", SESSION_COLUMNS, condition, value, null, null, "_id DESC", "1");
            if (cursor.moveToNext()) {
                session = new EventData();
                session.id = cursor.getInt(0);
                session.value = cursor.getString(1);
                session.timestamp = cursor.getLong(2);
                session.nonPage = cursor.getInt(4) > 0;
                session.appVersion = cursor.getString(5);
                session.versionCode = cursor.getInt(6);
                session.pauseTime = cursor.getInt(7);
                session.launchSent = cursor.getInt(8) > 0;
                session.eventIndex = cursor.getLong(9);
                // Every session read here is marked inactive; the duration column is selected but
                // not copied.
                session.active = false;
            }
        } catch (final Exception e) {
            return null;
        } finally {
            closeCursor(cursor);
        }

        return session;
    }


    public synchronized long insertEvent(SessionState sessionState) {
        // Writes one event row from the SessionState fields into the columns as listed. Returns
        // the new row id, -1 from insert on failure, or -1 when the database is unavailable.
        if (mDatabase == null || !mDatabase.isOpen()) {
            return -1;
        }

        final ContentValues values = new ContentValues();
        values.put("category", sessionState.sessionId);
        values.put("tag", sessionState.userId);

        // label and ext_json stay NULL when empty, which packSession reads back as absent.
        if (!CommonUtils.isEmptyString(sessionState.deviceId)) {
            values.put("label", sessionState.deviceId);
        }

        values.put("value", sessionState.startTime);
        values.put("ext_value", sessionState.duration);

        if (!CommonUtils.isEmptyString(sessionState.name)) {
            values.put("ext_json", sessionState.name);
        }

        values.put("user_id", sessionState.lastTime);
        values.put("timestamp", sessionState.endTime);
        values.put("session_id", sessionState.eventId);
        values.put("event_index", sessionState.timestamp);
        values.put("user_type", sessionState.type);
        values.put("user_is_login", sessionState.count);
        values.put("user_is_auth", sessionState.state);

        return mDatabase.insert("event", null, values);
    }

    public synchronized long insertMiscLog(long sessionId, String logType, String log) {
        // Unlike most methods here, this does not check that the database is open. packMiscLogs
        // later expects value to be a JSON object and log_type to be non-empty; other rows are
        // skipped and deleted.
        final ContentValues values = new ContentValues();
        values.put("log_type", logType);
        values.put("value", log);
        values.put("session_id", sessionId);
        return mDatabase.insert("misc_log", null, values);
    }

    public synchronized boolean removeQueueItem(final long queueId, final boolean isDebug) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            return false;
        }
        // Non-positive ids are rejected before any query.
        if (queueId <= 0) {
            return false;
        }

        boolean reportDebug = false;
        boolean doDelete = false;
        final String[] condStr = new String[]{String.valueOf(queueId)};
        // In debug mode the row is deleted at once, without retry bookkeeping.
        if (isDebug) {
            doDelete = true;
        } else {
            Cursor cursor = null;
            try {
                final String[] selectColumns = new String[]{"timestamp", "retry_count", "retry_time"};
                cursor = mDatabase.query("queue", selectColumns, "_id = ?", condStr, null, null, null);
                // A missing row leaves doDelete false, so the method returns false.
                if (cursor.moveToNext()) {
                    final long timestamp = cursor.getLong(0);
                    final int retryCount = cursor.getInt(1);
                    final long currentTime = System.currentTimeMillis();
                    // The row is kept for another try while it is younger than sLogExpireTime and
                    // has fewer than sLogRetryMaxCount retries. With a max of 3, a row at
                    // retry_count 2 is bumped to 3 and kept (false returned), and the next call
                    // deletes it (true returned).
                    if (currentTime - timestamp < AppLog.sLogExpireTime && retryCount < AppLog.sLogRetryMaxCount) {
                        final ContentValues values = new ContentValues();
                        values.put("retry_count", retryCount + 1);
                        values.put("retry_time", currentTime);
                        mDatabase.update("queue", values, "_id = ?", condStr);
                    } else {
                        doDelete = true;
                        reportDebug = true;
                    }
                }
            } catch (final Exception e) {
                // ignore
            } finally {
                closeCursor(cursor);
            }
        }

        if (reportDebug) {


            Logger.debug();
        }
        // A zero delete count is reported but still returns true. A delete that throws returns
        // false.
        if (doDelete) {
            final int delCount;
            try {
                delCount = mDatabase.delete("queue", "_id = ?", condStr);
            } catch (Throwable t) {
                return false;
            }
            if (delCount <= 0) {
                try {
                    EventLogger.report(EventType.pack, ErrorCodes.f_db_delete);
                } catch (Throwable t) {
                    // ignore
                }
            }
            return true;
        }
        return false;
    }

    public final long insertQueueValue(final String value) {
        // Queues a payload with log_type 0.
        return insertQueueItem(value, 0);
    }

    public synchronized long insertQueueItem(final String value, final int logType) {
        // timestamp is set to now, and retry_count and retry_time start at 0. removeQueueItem
        // measures expiry from this timestamp, so rewriting value through updateQueueValue does
        // not reset a row's age.
        final ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("timestamp", System.currentTimeMillis());
        values.put("retry_count", 0);
        values.put("retry_time", 0L);
        values.put("log_type", logType);

        // No open check here. insert returns -1 on failure, which packSession and packMiscLogs
        // treat as an insert error.
        return mDatabase.insert("queue", null, values);
    }

    public synchronized void markLaunchSent(final long session_id) {
        // getSessionBefore reads this flag back as launchSent, and packSession then skips its own
        // launch entry for the session. Errors are swallowed, so if the update fails a later pack
        // may emit the launch again.
        if (mDatabase == null || !mDatabase.isOpen()) {
            return;
        }


        try {
            final String[] value = new String[]{String.valueOf(session_id)};
            final ContentValues values = new ContentValues();
            values.put("launch_sent", 1);

            mDatabase.update("session", values, "_id=?", value);
        } catch (final Exception e) {
            // ignore
        }
    }
    /**
     * update the Queue value
     */
    public synchronized void updateQueueValue(final long queueId, final String value) {
        // Replaces only the payload text; timestamp and retry counters are unchanged. No open
        // check.
        final ContentValues values = new ContentValues();
        values.put("value", value);
        mDatabase.update("queue", values, "_id = ?", new String[]{String.valueOf(queueId)});
    }
    /**
     * Query the next queue item after the given id
     */
    public synchronized EventRecord getQueueItemAfter(final long queueId) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            return null;
        }
        try {
            // Returns the row with the smallest id greater than queueId, so 0 starts at the oldest
            // row and passing back each returned id walks the queue in order. The record's time,
            // name and count are filled from _id, value and log_type. Returns null at the end of
            // the queue, on error, or when closed.
            final String[] condition = new String[]{String.valueOf(queueId)};
            Cursor cursor = null;

            EventRecord queue = null;

            try {
                cursor = mDatabase.query("queue", QUEUE_COLUMNS, "_id > ?", condition, null, null, "_id ASC", "1");
                if (cursor.moveToNext()) {
                    queue = new EventRecord();
                    queue.time = cursor.getInt(0);
                    queue.name = cursor.getString(1);

                    cursor.getLong(3);

                    cursor.getInt(4);
                    cursor.getLong(5);
                    queue.count = cursor.getInt(6);
                }
            } finally {
                closeCursor(cursor);
            }

            return queue;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * 分批打包session的misc_log：第一批返回给调用者，之后的批次直接写入queue
     */
    public final JSONArray packMiscLogs(final long sessionId, final JSONObject header, final JSONObject time_sync) {
        Cursor cursor = null;
        JSONArray log_data = null;

        // Pages through the session's misc rows 100 at a time by id. For example, ids 1–250 give
        // batch 1–100 (returned), then 101–200 and 201–250 (each queued as its own payload), and a
        // final empty query ends the loop. Returns the first batch, possibly empty, or null if the
        // loop stops before that batch is assigned.
        long packedId = 0;
        // Both argument arrays are reused across passes, with slot 0 overwritten each time.
        final String[] condition = new String[]{"0", String.valueOf(sessionId)};
        final String[] deletCondition = new String[]{"0", String.valueOf(sessionId)};
        while (true) {
            try {
                condition[0] = String.valueOf(packedId);
                final JSONArray localDataArray = new JSONArray();
                cursor = mDatabase.query("misc_log", MISC_LOG_COLUMNS, "_id > ? AND session_id=?", condition, null, null, "_id ASC", "100");

                // getCount fills the cursor window, so a row too big for it raises
                // SQLiteBlobTooBigException here, inside the try.
                cursor.getCount();

                long maxLogId = 0;
                while (cursor.moveToNext()) {
                    final long misc_logId = cursor.getLong(0);
                    // Non-positive ids are skipped and do not move maxLogId.
                    if (misc_logId <= 0) {
                        continue;
                    }
                    if (misc_logId > maxLogId) {
                        maxLogId = misc_logId;
                    }

                    final String logType = cursor.getString(1);
                    final String value = cursor.getString(2);

                    if (CommonUtils.isEmptyString(value) || CommonUtils.isEmptyString(logType)) {
                        continue;
                    }


                    try {
                        final JSONObject valueJSON = new JSONObject(value);
                        // log_id and log_type from the columns override same-named keys in the
                        // stored JSON.
                        valueJSON.put("log_id", misc_logId);

                        if (!CommonUtils.isEmptyString(logType)) {
                            valueJSON.put("log_type", logType);
                        }


                        localDataArray.put(valueJSON);
                    } catch (final Exception e) {
                        EventLogger.report(EventType.log_data, ErrorCodes.f_to_pack);
                    }
                }

                // Only the pass made while packedId is still 0 supplies the returned array. If
                // that pass read no rows, an empty array is returned.
                final boolean firstBatch = packedId == 0;
                if (firstBatch) {
                    log_data = localDataArray;
                }

                // No higher id was found, so this session's logs are exhausted.
                if (packedId >= maxLogId) {
                    break;
                }
                packedId = maxLogId;

                deletCondition[0] = String.valueOf(maxLogId);
                // Deletes this session's misc_log rows with an id up to maxLogId.
                // Skipped rows, whether empty or malformed, are removed here as well.
                mDatabase.delete("misc_log", "_id<= ? AND session_id=?", deletCondition);

                // Later batches become standalone payloads with the same envelope keys packSession
                // uses, but without the fillKeyIvForEncryptResp step. An insert failure is
                // reported with the batch size.
                if (!firstBatch && localDataArray.length() > 0) {
                    final JSONObject logJSONData = new JSONObject();
                    logJSONData.put("magic_tag", "ss_app_log");
                    if (time_sync != null) {
                        logJSONData.put("time_sync", time_sync);
                    }
                    logJSONData.put("log_data", localDataArray);
                    if (header != null) {
                        logJSONData.put("header", header);
                    }
                    logJSONData.put("_gen_time", System.currentTimeMillis());

                    if (insertQueueItem(logJSONData.toString(), 0) < 0) {
                        final EventReporter reporter = EventLogger.sReporter;
                        if (reporter != null) {
                            reporter.report(EventType.log_data, ErrorCodes.f_db_insert, localDataArray.length());
                        }
                    }
                }
            } catch (Exception e) {
                // Only an oversized-row error with the extend option on tries to recover. The
                // static window size, read through reflection, is doubled while it is positive and
                // at most 8388608, and the loop retries the same batch. For example, 2097152
                // becomes 4194304, then 8388608, then 16777216, after which the next overflow
                // stops the loop.
                if (e instanceof SQLiteBlobTooBigException && AppLog.getExtendCursorWindowIfOverflow()) {
                    // 尝试加倍CursorWindow大小后重试，超过上限时停止
                    boolean exceedLimit = false;
                    try {
                        Field cursorWindowSizeField = CursorWindow.class.getDeclaredField("sCursorWindowSize");
                        cursorWindowSizeField.setAccessible(true);
                        int originalCursorWindowSize = cursorWindowSizeField.getInt(null);
                        if (originalCursorWindowSize > 0 && originalCursorWindowSize <= 8388608) {
                            int newCursorWindowSize = originalCursorWindowSize * 2;
                            cursorWindowSizeField.setInt(null, newCursorWindowSize);
                            EventLogger.report(EventType.pack, ErrorCodes.increase_cursor_window_size);
                        } else if (originalCursorWindowSize > 8388608) {
                            exceedLimit = true;
                            EventLogger.report(EventType.pack, ErrorCodes.cursor_window_size_overflow);
                        }
                    } catch (Throwable t) {
                        Logger2.error("tryIncreaseCursorWindowSize", t);
                    }
                    if (exceedLimit) {
                        break;
                    }
                } else if (AppLog.getAbortPackMiscIfException()) {
                    // Other errors end the loop only when this option is on. Otherwise the loop
                    // runs again from the same packedId.
                    EventLogger.report(EventType.pack, ErrorCodes.break_pack_misc_other_exception);
                    break;
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return log_data;
    }


}
