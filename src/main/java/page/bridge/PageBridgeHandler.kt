/*
 * A bridge handler that exposes three page methods and forwards render reports and status bar
 * colors to an optional BridgeCallback. It answers every annotated call with a success result. The
 * lifecycle overrides only delegate to the superclass.
 */
package page.bridge

import android.text.TextUtils
import android.webkit.WebView
import app.bridge.BridgeReporter
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import com.ss.android.bridge.api.LifecycleBusinessBridgeHandler
import org.json.JSONObject

class PageBridgeHandler: LifecycleBusinessBridgeHandler() {

    /**
     * While this is null, forwarded events are dropped, but callers still get a success reply.
     */
    var callback: BridgeCallback? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    @BridgeMethod("app.businessRenderSuccess")
    fun notifyRenderSuccess(
        @BridgeArg("__all_params__") isSuccess: JSONObject?,
        @BridgeParam bridgeContext: BridgeHost,
    ) {
        // The whole parameter object reaches the callback unchanged, including null.
        callback?.onRenderReport(isSuccess)
        bridgeContext.respond(createSuccessResult())
    }


    @BridgeMethod("statusBar")
    fun statusBar(@BridgeParam bridgeContext: BridgeHost, @BridgeArg("color") color: String) {
        // "white" passes false and "black" passes true; any other value changes nothing and still
        // replies success.
        if ("white" == color) {
            callback?.setStatusBarFontColor(false)
        } else if ("black" == color) {
            callback?.setStatusBarFontColor(true)
        }
        bridgeContext.respond(createSuccessResult())
    }

    @BridgeMethod("updateWapStayPageArg")
    fun updateWapStayPageArg(@BridgeParam bridgeContext: BridgeHost, @BridgeArg("data") data: String) {
        bridgeContext.respond(createSuccessResult())
    }

    /**
     * Returns false for every event name and does no other work.
     */
    override fun handle(eventName: String, params: Any, webView: WebView): Boolean {
        return false
    }

    // Builds a success result and attaches the message only when it is not empty
    private fun createSuccessResult(msg: String = ""): BridgeResult {
        BridgeReporter.logger.d("BridgeResult", "createSuccessResult null $msg")
        val result = BridgeResult()
        result.code = BridgeResult.Code.SUCCESS.value
        if (!TextUtils.isEmpty(msg)) {
            result.message = msg
        }
        return result
    }

}
