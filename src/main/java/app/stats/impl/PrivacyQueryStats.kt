/*
 * Reads daily per-type counts from a private shared preferences file that is opened lazily on
 * first use. getStatsBetween takes the stored date set, keeps the dates inside a closed range, and
 * builds one record per date through getDailyStat.
 */
package app.stats.impl

import android.content.Context
import app.stats.api.StatsDailyRecord

/**
 * sp管理每天的统计数据； 其中key为r#日期#事件类型
 */
internal class PrivacyQueryStats(context: Context) {

    companion object StatsKeys {
        fun buildKey(date: String, type: String) = "r#$date#$type"

        /**
         * 日期集合列表
         */
        const val KEY_DATE_SET = "d"
    }


    val sharedPreferences by lazy {
        context.getSharedPreferences(
            "bd_privacy_query_stats",
            Context.MODE_PRIVATE
        )
    }


    fun getDailyStat(date: String, type: String): StatsDailyRecord {
        val stat = StatsDailyRecord(type, date);
        // A missing key gives a count of 0, and extraInfo stays null.
        stat.count = sharedPreferences.getInt(buildKey(date, type), 0)
        return stat
    }


    /**
     * 获取某种类型在一个区间内的统计, 闭区间
     */
    fun getStatsBetween(
        startDate: String,
        endDate: String,
        type: String
    ): List<StatsDailyRecord> {
        val rangeDates =
            // 过滤出区间内的日期
            (sharedPreferences.getStringSet(KEY_DATE_SET, null) ?: setOf())
                .filter { date ->
                    date >= startDate && date <= endDate
                }
        return if (rangeDates.isEmpty()) {
            emptyList()
        } else {
            rangeDates.map { date ->
                getDailyStat(date, type)
            }
        }
    }



}
