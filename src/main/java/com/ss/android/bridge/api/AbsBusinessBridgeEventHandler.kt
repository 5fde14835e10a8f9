package com.ss.android.bridge.api

import android.webkit.WebView

/**
 * Base of the business bridge event handlers: an event that a subclass does not take is left
 * unhandled, and there is nothing to release when a handler goes.
 */
abstract class AbsBusinessBridgeEventHandler : IBusinessBridgeEventHandler {

    override fun handle(methodName: String, paramsJson: Any, webView: WebView): Boolean = false

    override fun onHandlerDestroy(handler: IBusinessBridgeEventHandler) {
    }
}
