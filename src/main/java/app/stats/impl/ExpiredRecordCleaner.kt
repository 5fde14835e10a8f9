/*
 * Removes stored daily query stats dated on or before a cutoff 366 days back, as a callable object
 * whose invoke just runs the cleanup. It collects the old dates from the date set, removes each
 * date's per-type count keys and its type-set key, writes back the remaining dates, and applies
 * all edits in one synchronous commit.
 */
package app.stats.impl

import app.log.Logger2
import com.bytedance.privacy.proxy.audit.PrivacyAudit
import java.util.Calendar
import java.util.Locale

/**
 * 清除超期记录
 */
internal object ExpiredRecordCleaner: () -> Unit {
    override fun invoke() {
        clearExpiredRecords()
    }

    /**
     * 清除366天前的所有记录
     */
    private fun clearExpiredRecords() {
        // 366 × 86,400,000 ms = 31,622,400,000 ms, counted back from the current device time.
        val deleteExpire = Calendar
            .getInstance(Locale.US).apply {
                // 减去366天的毫秒数
                timeInMillis = timeInMillis - 31622400000L
            }
        val expireDate = PrivacyAudit.formatDate(deleteExpire)
        //拿到历史记录
        with(PrivacyAudit.getQueryStats()) {
            val editor = sharedPreferences.edit()
            val allHistoryDates =
                sharedPreferences.getStringSet(PrivacyQueryStats.KEY_DATE_SET, null) ?: setOf()
            // Plain string comparison that includes the cutoff day itself; it orders dates
            // correctly only if formatDate yields fixed-width, year-first text.
            val expireDates = allHistoryDates.filter { date ->
                date <= expireDate
            }
            expireDates.forEach { date ->
                val dateTypeSetKey = "t#$date"
                val dateTypes = sharedPreferences.getStringSet(dateTypeSetKey, null) ?: setOf()
                dateTypes.forEach { eventType ->
                    editor.remove(PrivacyQueryStats.buildKey(date, eventType))
                }
                // 删除该日期的类型集合
                editor.remove(dateTypeSetKey)
            }
            // minus builds a new set, leaving the instance returned by getStringSet unmodified.
            val newHisotryDates = allHistoryDates
                .minus(expireDates)
            editor.putStringSet(PrivacyQueryStats.KEY_DATE_SET, newHisotryDates)
            editor.commit()
            if (Logger2.isLoggable()) {
                Logger2.log("PrivacyAudit", "onAppStop, tryDeleteExpiredRecords before $expireDate")
            }
        }
    }
}
