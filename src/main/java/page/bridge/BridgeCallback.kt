/*
 * Receives the events that PageBridgeHandler forwards from page bridge calls: render reports and
 * status bar font color.
 */
package page.bridge

import org.json.JSONObject

interface BridgeCallback {
    fun onRenderReport(isSuccess: JSONObject?)
    fun setStatusBarFontColor(white: Boolean)
}
