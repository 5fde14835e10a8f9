/*
 * Keeps separate name-to-handler maps for H5 and Lynx containers and picks the map by whether the
 * context has a WebView. The chosen handler runs on the BridgeRouter handler, not on the caller's
 * thread. Registering under a name that is already taken replaces the entry and releases the old
 * handler, unless the other map still holds it. clearAll releases every stored handler and then
 * empties both maps.
 */
package app.bridge.webview.dispatch

import android.text.TextUtils
import app.bridge.webview.BridgeRouter
import app.bridge.webview.context.BridgeContext
import org.json.JSONObject
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

/**
 * 按容器类型通过HandlerMap注册、分发Bridge
 */
open class BridgeRegistry {
    private val h5Handlers = ConcurrentHashMap<String, BridgeHandler>()
    private val lynxHandlers = ConcurrentHashMap<String, BridgeHandler>()

    open fun dispatch(name: String, params: JSONObject?, context: BridgeContext): Boolean {
        if (TextUtils.isEmpty(name)) return false
        // 有WebView时取H5容器的handler，否则取Lynx容器的
        val h = if (context.webView != null) h5Handlers[name] else lynxHandlers[name]
        if (h == null) return false
        // True is returned as soon as the call is queued, before the handler runs, so it means
        // only that a handler was found.
        BridgeRouter.handler.post {
            h.handle(params, context)
        }
        return true
    }

    private fun putHandler(
        name: String,
        handler: BridgeHandler,
        map: ConcurrentHashMap<String, BridgeHandler>
    ) {
        // The displaced handler is released before it is replaced. A handler added by register
        // sits in both maps, so it is released only when the other map no longer holds it.
        val other = if (map === h5Handlers) lynxHandlers else h5Handlers
        val old = map[name]
        // Example: register("a", x) followed by registerIn("a", y, H5) keeps x, because lynx still
        // holds it; a later registerIn("a", z, LYNX) then releases x.
        if (old != null && other[name] !== old) old.release2()
        map[name] = handler
    }

    open fun register(
        name: String,
        handler: BridgeHandler
    ) {
        if (TextUtils.isEmpty(name)) return
        putHandler(name, handler, h5Handlers)
        putHandler(name, handler, lynxHandlers)
    }

    open fun registerIn(
        name: String,
        handler: BridgeHandler,
        containerType: ContainerType
    ) {
        if (TextUtils.isEmpty(name)) return
        when (containerType) {
            ContainerType.H5 -> {
                putHandler(name, handler, h5Handlers)
            }

            ContainerType.LYNX -> {
                putHandler(name, handler, lynxHandlers)
            }
        }
    }

    private fun clearMap(map: ConcurrentHashMap<String, BridgeHandler>) {
        val handlers: Enumeration<BridgeHandler> = map.elements()
        // A handler added through register sits in both maps, so clearAll releases it twice, once
        // for each map.
        for (bridgeHandler in handlers) {
            bridgeHandler.release2()
        }
        map.clear()
    }

    open fun clearAll() {
        clearMap(h5Handlers)
        clearMap(lynxHandlers)
    }
}
