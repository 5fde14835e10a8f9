/*
 * Pop-up fragment that wires the bridge methods for its Lynx view. initBridge copies the global
 * bridge registry into a new namespace and stores it in NamespaceRegistry if none has that name
 * yet. It sets up the host runtime once per process and registers its log service. It then gives
 * each bridge a context with the view's Context, the namespace name and the view. Every bridge in
 * the ALL scope is created, registered on a registry bound to this view, and the registry is
 * marked as recent.
 */
package app.lynx.geckox

import android.content.Context
import app.bridge3.BridgeCompat
import app.bridge3.BridgeMarker
import app.bridge3.BridgeRegistry
import app.bridge3.BridgeViewHolder
import app.bridge3.DefaultProvider
import app.bridge.depend.HostContextImpl
import app.bridge.depend.HostLogImpl
import app.bridge.depend.HostNetworkImpl
import app.bridge.depend.HostRouterDepend
import app.log2.ApmLogger
import com.bytedance.ies.xbridge.base.runtime.depend.IHostLogDepend
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeNamespace
import j.g.w.bridge.BridgeScope
import hostbridge.NamespaceRegistry
import app.bridge.json.BridgeService2
import hostbridge.provider.BridgeContext
import hostbridge.provider.CachedProvider
import hostbridge.provider.InstanceProvider
import hostbridge.runtime.core.host.HostDependRuntime
import app.bridge.json.LogService2
import app.bridge.json.ServiceRegistry
import java.util.Objects
import valbera.bridge.core.registry.BridgeMethodRegistry
import app.bridge.webview.dispatch.RecentBridges
import app.lynx.popup.PopUpFragment

class LynxPopUpWrapperFragment : PopUpFragment() {

    @JvmField
    val bridgeHelper = BridgeMarker()

    public override fun initBridge() {

        ApmLogger.d("ValbeRaPopUpWrapperFr", "registerXBridges")

        // Without a Lynx view, no bridges are registered for this pop-up.
        val lynxView = lynxKit ?: return

        val bridgeMarker = bridgeHelper
        val context = lynxView.context

        // copy the shared registry so this popup gets its own namespace
        val globalRegistry = BridgeRegistry.bridgeRegistry
        val namespace = BridgeNamespace()
        namespace.name = globalRegistry.name
        // Each scope's map is copied so later changes to this namespace do not touch the global
        // registry.
        for ((scope, bridges) in globalRegistry.bridges) {
            val copy = LinkedHashMap<String, Class<*>>()
            copy.putAll(bridges)
            namespace.bridges[scope] = copy
        }

        // create
        Objects.requireNonNull(bridgeMarker)
        val namespaces = NamespaceRegistry.namespaces
        // The first namespace stored under a name stays; later pop-ups keep their own copy but do
        // not replace the stored one.
        if (namespaces[namespace.name] == null) {
            namespaces[namespace.name] = namespace
        }

        // set up the host runtime only once
        if (HostDependRuntime.instance == null) {
            val runtime = HostDependRuntime(null)
            HostContextImpl()
            runtime.hostRouterDepend = HostRouterDepend()
            runtime.hostLogDepend = HostLogImpl()
            runtime.hostNetworkDepend = HostNetworkImpl()
            // The lock is on the newly built runtime, which no other thread holds, so the check
            // inside is what keeps the install single.
            synchronized(runtime) {
                if (HostDependRuntime.instance == null) {
                    HostDependRuntime.instance = runtime
                    val depend: IHostLogDepend? = runtime.hostLogDepend
                    val logService = depend?.getLogService()
                    // The log service is stored even when it is null.
                    ServiceRegistry.services.put(LogService2::class.java, logService)
                }
            }
        }

        // providers handed to every bridge
        val bridgeContext = BridgeContext()
        val namespaceName = namespace.name
        bridgeContext.register(Context::class.java, InstanceProvider(context))
        val namespaceHolder = DefaultProvider(namespaceName)
        bridgeContext.register(BridgeService2::class.java, CachedProvider(namespaceHolder))
        val viewHolder = BridgeViewHolder(lynxView)
        bridgeContext.register(Bridge.ViewHost::class.java, CachedProvider(viewHolder))

        // Registry bound to this pop-up's view; every bridge below is registered on it.
        val bridgeRegistry: BridgeMethodRegistry = BridgeRegistry.ViewAuthHandler(lynxView)

        // scan and register bridges
        val scope = BridgeScope.ALL
        var bridgeMap: Map<*, *>? = null
        // The scope is always ALL, so the lookup always runs; bridgeMap is null only when the
        // namespace has no ALL entry.
        if (scope != BridgeScope.NONE) {
            bridgeMap = namespace.bridges[scope]
        }
        if (bridgeMap != null) {
            for (entry in bridgeMap.entries) {
                try {
                    // Each bridge class needs a public no-argument constructor; a bridge that
                    // fails to build or register is skipped and the loop goes on.
                    val bridge = (entry.value as Class<*>).newInstance() as Bridge
                    bridge.setBridgeContext(bridgeContext)
                    bridgeRegistry.register(bridge.getName(), BridgeCompat(bridge))
                } catch (e: Throwable) {
                    // ignore
                }
            }
        }
        // Marks this view's registry as recent once all bridges are registered.
        RecentBridges.markRecent(bridgeRegistry)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
