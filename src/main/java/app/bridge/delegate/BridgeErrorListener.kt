/*
 * Receives a status code and its message each time BridgeWebViewBase.reportError runs.
 */
package app.bridge.delegate

fun interface BridgeErrorListener {
    fun onError(code: Int, msg: String)
}
