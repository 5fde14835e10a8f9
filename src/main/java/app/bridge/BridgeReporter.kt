/*
 * Wraps error reporting through the bridge service and provides a debug logger. The service is
 * looked up lazily on first use. Exceptions from either the lookup or the report are caught here,
 * so reportError does not throw to its caller.
 */
package app.bridge

import app.service.locator.ServiceLocator
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.bridge.api.BridgeService

object BridgeReporter {

    /**
     * A lookup that throws yields null, and the lazy keeps that null, so later reports are skipped
     * rather than retried.
     */
    private val bridgeServiceLazy = lazy {
        try {
            ServiceLocator.getService(BridgeService::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    private val bridgeService by bridgeServiceLazy

    /**
     * Debug log of the bridge modules' results.
     */
    @JvmField
    val logger = Logger()

    class Logger {
        fun d(tag: String, msg: String) = PiLog.d(tag, msg)

        fun log(tag: String, msg: String) = PiLog.d(tag, msg)
    }

    fun logDebug(className : String, message: String) {
        // 仅检查调试开关，此处不输出日志
        if (BridgeManager.bridgeConfig?.sticky == true) {
        }
    }

    fun logWarn(className : String, message: String) {
        // 仅检查调试开关，此处不输出日志
        if (BridgeManager.bridgeConfig?.sticky == true) {
        }
    }

    fun reportError(enumName : String?, err : String?) {
        try {
            // The name is prefixed, so X is reported as BridgeReport_X and a null name as
            // BridgeReport_null; a null message is sent as an empty string.
            bridgeService?.reportErrorInfo("BridgeReport_$enumName", err ?: "")
        } catch (e: Throwable) {
        }
    }

    fun logError(className : String, message: String) {
        // 仅检查调试开关，此处不输出日志
        if (BridgeManager.bridgeConfig?.sticky == true) {
        }
    }

}
