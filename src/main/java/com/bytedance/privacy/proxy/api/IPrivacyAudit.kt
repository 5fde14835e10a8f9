/*
 * Contract for reporting identifier queries, reading today's record per key, fetching day-limited
 * stats asynchronously and adding stats types.
 */
package com.bytedance.privacy.proxy.api

import app.stats.api.StatsDailyRecord
import org.json.JSONObject

interface IPrivacyAudit {
    fun onQuery(key: String, value: String?)

    fun getTodayQueryRecord(key: String): StatsDailyRecord?

    fun getQueryStatsByDateLimit(dayLimit: Int, callback: (JSONObject) -> Unit)

    fun addCustomStatsType(statsType: String)
}
