/*
 * Holds one BridgeNamespace, filled with ten bridge classes when the object is first used, and
 * builds per-view handlers from it. attach makes a service context for a View, creates a bridge
 * for each class listed under the view's scope and registers each one by name in a
 * ViewAuthHandler. It then marks that handler recent in RecentBridges and returns it.
 * ViewAuthHandler holds its view weakly and passes a Lynx call on to the parent dispatch only when
 * the call's view matches its own.
 */
package app.bridge3

import android.content.Context
import android.view.View
import android.webkit.WebView
import app.bridge.webview.dispatch.RecentBridges
import bridge.container.ContainerIdProvider
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import com.zenlafen.tasm.LynxView
import j.g.w.bridge.BridgeNamespace
import com.sdk.bridge.core.device.method.DeviceInfoMethod
import com.sdk.bridge.core.permission.method.PermissionType
import app.dalnelio.request.HostRequestMethod
import host.router.HostRouterFallbackProvider
import host.router.HostRouterProvider
import com.sdk.bridge.core.storage.method.GetStorageMethod
import com.sdk.bridge.core.storage.method.SetStorageMethod
import com.sdk.bridge.core.subscription.handler.PublishHandler
import com.sdk.bridge.core.subscription.handler.SubscribeHandler
import com.sdk.bridge.core.subscription.handler.UnsubscribeHandler
import app.bridge.webview.context.BridgeContext as BridgeCallContext
import app.bridge.webview.dispatch.BridgeRegistry as BridgeAuthFilter
import vendor.bridge.sdk.core.host.LynxBridgeContext
import vendor.bridge.sdk.core.host.BridgeContext as LynxCallContext
import java.lang.ref.WeakReference
import org.json.JSONObject

object BridgeRegistry {

    val registry: BridgeNamespace

    /**
     * Runs once, on first access to the object, so the namespace is filled before any attach reads
     * it.
     */
    init {
        registry = BridgeNamespace()
        registry.defaultName = "DEFAULT"
        registry.register(HostRouterFallbackProvider::class.java)
        registry.register(HostRouterProvider::class.java)
        registry.register(DeviceInfoMethod::class.java)
        registry.register(PermissionType::class.java)
        registry.register(GetStorageMethod::class.java)
        registry.register(SetStorageMethod::class.java)
        registry.register(HostRequestMethod::class.java)
        registry.register(SubscribeHandler::class.java)
        registry.register(UnsubscribeHandler::class.java)
        registry.register(PublishHandler::class.java)
    }

    /**
     * Gives a page's view the namespace's methods, each built for the view with the page's
     * context, its id and an event callback to it as services, in a registry for that view that is
     * tried before the older ones.
     */
    fun attach(view: View): ViewAuthHandler {
        // A new context per attach, so services registered here reach only the bridges made in
        // this call.
        val services = com.sdk.bridge.core.runtime.context.BridgeContext()
        services.registerService(Context::class.java, view.context)
        services.registerService(Bridge.EventCallback::class.java, ViewEventBridge(view))
        // Computed once and captured by the provider below, so every bridge of this view reports
        // the same id, as decimal text.
        val containerId = System.identityHashCode(view).toString()
        services.registerService(ContainerIdProvider::class.java, object : ContainerIdProvider {
            override fun containerId() = containerId
        })
        val handler = ViewAuthHandler(view)
        // Only a WebView gets WEB; any other view is treated as LYNX.
        val scope = if (view is WebView) BridgeScope.WEB else BridgeScope.LYNX
        // A scope with no entry gives an empty list, and the handler is returned with nothing
        // registered.
        for (clazz in registry.bridges[scope]?.values.orEmpty()) {
            // New bridge objects are made on every attach, so no view shares a bridge instance
            // with another.
            val bridge = clazz.newInstance()
            bridge.setListener(services)
            // Keyed by the bridge's own name and wrapped in BridgeInvoker, so dispatch by name
            // reaches bridge.call.
            handler.register(bridge.name, BridgeInvoker(bridge))
        }
        // Runs after every bridge is registered, so the handler is complete when it is marked.
        RecentBridges.markRecent(handler)
        return handler
    }

    // Lets a Lynx call through only when it comes from the view this handler was made for
    class ViewAuthHandler(lynView: View) : BridgeAuthFilter() {
        /**
         * Weak, so the handler does not keep the view alive; once the view is collected or
         * cleared, every Lynx call fails the match.
         */
        var viewRef: WeakReference<View>? = WeakReference(lynView)

        override fun dispatch(
            name: String,
            obj: JSONObject?,
            context: BridgeCallContext
        ): Boolean {
            // Only Lynx contexts are checked; any other context goes straight to the parent
            // dispatch.
            if (context is LynxCallContext) {
                val viewContext = context.host
                val view: LynxView? =
                    if (viewContext == null) null else (if (viewContext is LynxBridgeContext) viewContext.lynxView else null)
                // Identity check against the held view. A call whose view resolves to null is
                // refused.
                if (view != null && view == this.viewRef?.get()) {
                    return super.dispatch(name, obj, context)
                }
                // A Lynx call that fails the match never reaches the parent dispatch.
                return false
            }
            return super.dispatch(name, obj, context)
        }

        override fun clearAll() {
            // Clears the referent but leaves viewRef itself non-null, so later Lynx calls resolve
            // to null and are refused.
            this.viewRef?.clear()
        }
    }

}
