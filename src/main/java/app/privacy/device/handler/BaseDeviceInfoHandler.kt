/*
 * Gives each handler one in-memory cached string. query fetches live through the subclass and
 * audits non-empty results. logEvent stores the value handed back by DeviceInfoProvider, and
 * queryLocal returns that stored value.
 */
package app.privacy.device.handler

import android.content.Context
import android.os.Bundle
import app.stats.api.StatsBridge
import com.bytedance.privacy.proxy.audit.PrivacyAudit

internal abstract class BaseDeviceInfoHandler : StatsBridge<Any?> {

    /**
     * Null until logEvent runs. There is one slot per instance, so calls with different params
     * share it.
     */
    private var cachedValue: String? = null

    protected abstract fun fetchValue(context: Context): String?

    override fun logEvent(type: String, params: Bundle?, value: String) {
        cachedValue = value
    }

    override fun query(
        context: Context,
        type: String,
        params: Bundle?
    ): Any? {
        val result = fetchValue(context)

        // Null and empty results are returned but not audited.
        if (result != null && result.isNotEmpty()) {
            PrivacyAudit.onQuery(type, result)
        }

        return result
    }

    override fun queryLocal(
        context: Context,
        type: String,
        params: Bundle?
    ): String? = cachedValue
}
