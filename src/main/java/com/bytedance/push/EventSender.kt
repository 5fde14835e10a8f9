/*
 * Adapts the push SDK's analytics interface to the app's event logging. onEventV3 forwards an
 * event name and optional JSON to AppLogNewUtils, and onEvent passes all seven of its arguments
 * unchanged to AppLog.onEvent.
 */
package com.bytedance.push

import android.content.Context
import com.ss.android.common.applog.AppLog
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject
import app.push.bridge.AnalyticsLogger

class EventSender : AnalyticsLogger {
    override fun onEventV3(event: String, extJson: JSONObject?) {
        AppLogNewUtils.onEventV3(event, extJson)
    }

    override fun onEvent(
        context: Context,
        category: String,
        tag: String,
        label: String,
        value: Long,
        extValue: Long,
        extJson: JSONObject?
    ) {
        AppLog.onEvent(context, category, tag, label, value, extValue, extJson)
    }

}
