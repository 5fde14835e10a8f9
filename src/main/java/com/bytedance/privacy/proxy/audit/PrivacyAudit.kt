/*
 * Counts, per identifier type and per day, how often sensitive device identifiers are queried,
 * keeping daily records in an in-memory cache backed by SharedPreferences through
 * PrivacyQueryStats. onQuery bumps today's cached record on a background executor and writes its
 * count, the known dates and that date's types. getTodayQueryRecord and getQueryStatsByDateLimit
 * read the same cached records, and the latter also sums stored days up to yesterday. The today
 * and yesterday strings are shared state, refreshed at most once per hour by refreshDates.
 */
package com.bytedance.privacy.proxy.audit

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.log.Logger2
import app.stats.api.StatsDailyRecord
import app.stats.impl.ExpiredRecordCleaner
import app.stats.impl.LifecycleStatsRunnable
import app.stats.impl.PrivacyQueryStats
import app.util.CommonUtils
import com.bytedance.privacy.proxy.PrivacyProxy
import com.bytedance.privacy.proxy.api.IPrivacyAudit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("CI_ByteDanceKotlinRules_Static_Names")
internal object PrivacyAudit : IPrivacyAudit, LifecycleEventObserver {

    /**
     * The types reported by getQueryStatsByDateLimit; addCustomStatsType adds more, and adding a
     * duplicate leaves the set unchanged.
     */
    private val sensitiveTypes = mutableSetOf(
        "IMEI",
        "IMSI",
        "MEID",
        "ICCID",
        "OAID",
        "ANDROID_ID",
        "MAC_ADDRESS",
        "SN"
    )
    /**
     * Set on the first ON_STOP and never cleared here, so the expired-record cleaner runs at most
     * once per process.
     */
    private var statsFlushed: Boolean = false
    /**
     * Millisecond time of the last accepted refresh; starting at zero lets the first refreshDates
     * call proceed.
     */
    private var lastRefreshHour = 0L
    /**
     * Reused and changed in place by refreshDates, while getQueryStatsByDateLimit builds its own
     * calendar.
     */
    private val calendar = Calendar.getInstance(Locale.US)
    /**
     * Both are yyyyMMdd strings from formatDate and stay empty until refreshDates first runs.
     */
    private var today = ""
    private var yesterday = ""
    /**
     * Keyed by type combined with date; it holds the same record objects that onQuery changes, so
     * reads see counts before they are persisted.
     */
    private val recordCache = ConcurrentHashMap<String, StatsDailyRecord>()
    private val storage by lazy { PrivacyQueryStats(PrivacyProxy.application) }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Guards the one-time post of LifecycleStatsRunnable from onQuery.
     */
    private val handlerPosted = AtomicBoolean(false)

    /** Java callers (the service hooks) report their queries through this field. */
    @JvmField
    val queryListener: IPrivacyAudit = this

    /** The daily stats store, read by ExpiredRecordCleaner. */
    fun getQueryStats(): PrivacyQueryStats = storage

    /**
     * Builds yyyyMMdd with a zero-padded month and day: Calendar months start at zero, so month
     * index 2 becomes 3 and then "03", and day 5 becomes "05".
     */
    internal fun formatDate(calendar: Calendar): String {
        return StringBuilder()
                .append(calendar[Calendar.YEAR].toString())
                .append(if (calendar[Calendar.MONTH] + 1 >= 10) {
                    calendar[Calendar.MONTH] + 1
                } else {
                    "0" + (calendar[Calendar.MONTH] + 1)
                }).append(
                    if (calendar[Calendar.DAY_OF_MONTH] >= 10) {
                        calendar[Calendar.DAY_OF_MONTH]
                    } else {
                        "0" + calendar[Calendar.DAY_OF_MONTH]
                    }
                ).toString()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP && !statsFlushed) {
            statsFlushed = true
            runInBackground(ExpiredRecordCleaner)
        }
    }

    /**
     * try flush hour to hour for stats date.
     * today and yesterday is one hour refreshed.
     */
    private fun refreshDates(now: Long) {
        // do refresh today every hour.
        if (now / (60 * 60 * 1000) <= lastRefreshHour / (60 * 60 * 1000)) {
            // Integer division buckets times into whole hours since the epoch, so a call in the
            // same hour as the last refresh, or an earlier one, stops here.
            return
        }
        lastRefreshHour = now
        calendar.timeInMillis = now
        var calendarDate = formatDate(calendar)
        // Within the same day only lastRefreshHour moves; yesterday is recomputed only when the
        // date string changes.
        if (calendarDate == today) {
            return
        }
        today = calendarDate

        // Steps the shared calendar back by one day of milliseconds to derive yesterday.
        calendar.timeInMillis -= DateUtils.DAY_IN_MILLIS
        calendarDate = formatDate(calendar)
        yesterday = calendarDate
    }

    private fun getRecord(type: String, date: String): StatsDailyRecord {
        val key: String = CommonUtils.concatTwo(type, date)
        var record: StatsDailyRecord? = recordCache[key]
        if (record != null) {
            return record
        }
        record = storage.getDailyStat(date, type)
        // If another thread cached a record for this key first, putIfAbsent returns that one, so
        // all callers share one record per key.
        return recordCache.putIfAbsent(key, record) ?: record
    }

    private fun runInBackground(runnable: () -> Unit) {
        PrivacyProxy.adapter.getExecutor().execute {
            try {
                // Catching Throwable keeps a failure from escaping to the executor; it is logged
                // only when Logger2 is enabled.
                runnable()
            } catch (e: Throwable) {
                if (Logger2.isEnabled()) {
                    Logger2.logError("PrivacyAudit", "runOnBackground", e)
                }
            }
        }
    }


    override fun addCustomStatsType(statsType: String) {
        sensitiveTypes.add(statsType)
    }

    override fun getQueryStatsByDateLimit(
        dayLimit: Int,
        callback: Function1<JSONObject, Unit>
    ) {
        runInBackground {
            val now = System.currentTimeMillis()
            refreshDates(now)
            val calendar = Calendar.getInstance(Locale.US)
            var start = calendar.timeInMillis
            // A dayLimit of zero or less counts as one day; for example, 7 starts the range seven
            // days before now.
            start -= (if (dayLimit > 0) dayLimit else 1) * DateUtils.DAY_IN_MILLIS
            calendar.timeInMillis = start
            val startDate = formatDate(calendar)
            val result = JSONObject()
            val items = JSONArray()
            try {
                for (type in sensitiveTypes) {
                    // The range ends at yesterday, so today's count is left out of query_count,
                    // while today's last value is still reported.
                    val list = storage.getStatsBetween(startDate, yesterday, type)
                    var sum = 0
                    if (list.isNotEmpty()) {
                        for (r in list) {
                            sum += r.count
                        }
                    }
                    val item = JSONObject()
                    item.put("name", type)
                    val record: StatsDailyRecord = getRecord(type, today)
                    // extraInfo holds the last non-empty value onQuery saw today; an empty string
                    // is written when there is none.
                    item.put("value", record.extraInfo ?: "")
                    item.put("query_count", sum)
                    items.put(item)
                }
                result.put("stats", items)
            } catch (ignored: JSONException) {
            }
            // On a JSONException, the result built so far is posted; the callback always runs on
            // the main thread.
            mainHandler.post {
                callback.invoke(result)
            }
        }
    }

    override fun getTodayQueryRecord(key: String): StatsDailyRecord? {
        refreshDates(System.currentTimeMillis())
        return getRecord(key, today)
    }

    override fun onQuery(type: String, value: String?) {
        // Only the first call posts LifecycleStatsRunnable, even if its value is then ignored.
        if (handlerPosted.compareAndSet(false, true)) {
            mainHandler.post(LifecycleStatsRunnable)
        }
        // Null or empty values are not counted.
        if (value == null || value.isEmpty()) return

        runInBackground {
            // DEVICE_ID queries are counted under IMEI.
            val realKey = if ("DEVICE_ID" == type) {
                "IMEI"
            } else {
                type
            }
            refreshDates(System.currentTimeMillis())
            val r: StatsDailyRecord = getRecord(realKey, today)
            // Changes the cached record directly, so getTodayQueryRecord sees the new count at
            // once.
            r.count = r.count + 1
            val nowTimestamp = System.currentTimeMillis()
            r.extraInfo = value

            // persist .
            val sharedPreferences: SharedPreferences = storage.sharedPreferences
            val editor = sharedPreferences.edit()
            val keyHelper = PrivacyQueryStats.StatsKeys

            // update days .
            val days: MutableSet<String>? = sharedPreferences.getStringSet("d", null)
            if (days == null || !days.contains(r.date)) {
                // Builds a new set because the set returned by getStringSet must not be modified;
                // "d" lists every date that has stats.
                val newDays = mutableSetOf<String>()
                days?.let {
                    newDays.addAll(it)
                }
                newDays.add(r.date)
                editor.putStringSet("d", newDays)
            }

            // update types .
            val typeKey = "t#" + r.date
            val types: MutableSet<String>? = sharedPreferences.getStringSet(typeKey, null)
            if (types == null || !types.contains(r.type)) {
                // The same pattern per date: the t# key lists the types counted on that date.
                val newTypes = mutableSetOf<String>()
                types?.let {
                    newTypes.addAll(it)
                }
                newTypes.add(r.type)
                editor.putStringSet(typeKey, newTypes)
            }

            // update stats .
            val statsKey = keyHelper.buildKey(r.date, r.type)
            editor.putInt(statsKey, r.count)

            // commit writes synchronously and blocks only this background task, saving the date
            // set, the type set and the count together.
            editor.commit()
        }
    }
}
