/*
 * Adapts a map from type to handler into an IDeviceInfoGetter. It calls the matching handler's
 * live query, keeps only String results, and reports any thrown exception before returning null.
 */
package app.privacy.device

import android.os.Bundle
import app.stats.api.StatsBridge
import eventlog.PrivacyEventLogger
import com.bytedance.privacy.proxy.PrivacyProxy
import com.bytedance.privacy.proxy.api.IDeviceInfoGetter

internal class MapDeviceInfoGetter(private val handlerMap: Map<String, StatsBridge<*>>) :
    IDeviceInfoGetter {

    override fun getStringValue(type: String, data: Bundle?): String? {
        return runCatching {
            // A missing type gives null, and so does a non-String result such as null.
            val result = handlerMap[type]?.query(PrivacyProxy.application, type, data)
            if (result is String) result else null
        }.onFailure { t ->
            PrivacyEventLogger.reportInvokeException(type, t)
        }.getOrNull()
    }
}
