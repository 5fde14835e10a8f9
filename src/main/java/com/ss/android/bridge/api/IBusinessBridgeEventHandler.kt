/*
 * Contract for a handler that takes named bridge calls from a WebView and holds per-class business
 * callbacks.
 */
package com.ss.android.bridge.api

import android.webkit.WebView

interface IBusinessBridgeEventHandler {

    fun handle(methodName: String, paramsJson: Any, webView: WebView): Boolean

    fun onHandlerDestroy(handler: IBusinessBridgeEventHandler)

    /**
     * Default no-op, so implementers may ignore callbacks.
     */
    fun addBusinessBridgeCallback(clazz: Class<*>, callback: IBusinessBridgeCallback?) {}

    fun removeBusinessBridgeCallback(interfaceProxyClass: Class<*>?) {}
}
