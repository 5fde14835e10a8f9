package app.dalnelio.request

import app.bridge.BridgeReporter
import com.sdk.bridge.core.runtime.context.BridgeContext as CallServices

/**
 * A page's request call as the host network bridge sees it: the page's services, read as configs
 * (a HostNetworkConfig of the page's own before the shared default), and its silent error reports.
 */
class BridgeContext(private val services: CallServices?) {

    fun <T> getConfig(clazz: Class<T>): T? = services?.getService(clazz)

    fun reportError(requestId: String, url: String, status: Int?, failCode: Int, message: String, scope: String) {
        BridgeReporter.logError("NetworkRequestTask", "$scope request $requestId to $url failed: status $status, code $failCode, $message")
    }

    /** The HTTP method a page's request names: get, post, put or delete. */
    class DalneLioMethod(val method: String)
}
