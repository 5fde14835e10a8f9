/*
 * Implements WebSession mostly with fixed answers, plus three members that do work. setPaused
 * makes sure the shared DefaultServiceManager container is a real manager and registers a
 * LynxPrefetchHandler on it. start loads two named fonts through o_2. registerRequestListeners
 * supplies the three channel configs from the channel package. isSecure reads the app channel from
 * AppCommonContext through ServiceLocator.
 */
package adapter

import app.service.locator.ServiceLocator
import channel.AmosBasicChannelConfig
import channel.AmosLandChannelConfig
import channel.InappCoreChannelConfig
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.common.app.AbsApplication
import j.n.h.v.c0.h.o_2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import loader.resource.ResourceFetcher
import loader.resource.locator.ServiceLocator as DefaultServiceManager
import loader.resource.locator.EmptyServiceManager
import loader.resource.base.ServiceContainer
import sdk.callback.WebSession
import valbera.container.registry2.LynxPrefetchHandler
import valbera.prefetch.LynxPrefetchManager
import valbera.resource.handler.LynxResourceHandler
import valbera.resource.loader.ResourceLoaderBase
import valbera.resource.meta.ResourceMeta

class LynxChannelProvider : WebSession {
    private val resStateMap: ConcurrentHashMap<String, ResourceMeta> =
        ConcurrentHashMap<String, ResourceMeta>()

    override fun runOnReady(listener: Function0<Unit>) {

    }

    /**
     * A new ResourceMeta is built on each call, so no two callers share a state object.
     */
    override fun getState(): ResourceMeta {
        return ResourceMeta()
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getSessionId(): String {
       return ""
    }

    override fun setPaused(paused: Boolean) {
        // replace the empty placeholder with a real service manager before registering
        val container: ServiceContainer = synchronized(DefaultServiceManager.container) {
            var current: ServiceContainer = DefaultServiceManager.container
            // Any container other than EmptyServiceManager is kept as it is. If that container is
            // not a DefaultServiceManager either, the as? cast below yields null and no handler is
            // registered.
            if (current is EmptyServiceManager) {
                current = DefaultServiceManager()
                DefaultServiceManager.container = current
            }
            current
        }
        // Runs on every call, so repeated calls register a new handler each time. It is registered
        // under the bid "valbera", where the Lynx pages look their fetcher up.
        (container as? DefaultServiceManager)?.registerService(
            "valbera",
            ResourceFetcher::class.java,
            LynxPrefetchHandler(LynxPrefetchManager.defaultManager)
        )
    }

    /**
     * Each font name is handled on its own. When o_2.OooO0O0 returns true for a name, nothing more
     * runs for it. Otherwise o_2.OooO0Oo gets the app assets, the name, 0 and "fonts", and only a
     * non-null result is passed to o_2.OooO00o.
     */
    override fun start() {
        if (!o_2.OooO0O0("ByteNumber-Regular")) {
            val typeface = o_2.OooO0Oo(AbsApplication.getAppContext().assets, "ByteNumber-Regular", 0, "fonts")
            if (null != typeface) {
                o_2.OooO00o(
                    "ByteNumber-Regular",
                    0,
                    typeface
                )
            }
        }
        if (!o_2.OooO0O0("ByteNumber-Bold")) {
            val typeface = o_2.OooO0Oo(AbsApplication.getAppContext().assets, "ByteNumber-Bold", 0, "fonts")
            if (null != typeface) {
                o_2.OooO00o("ByteNumber-Bold", 0, typeface)
            }
        }
    }

    override fun reset() {
    }

    override fun getProgress(): Float {
        return 1f
    }

    override fun getAllowedHosts(): List<String> {
        return emptyList()
    }

    override fun getExtras(): Map<String, Any> {
        // A new mutable map is returned each time, so a caller's writes are not seen by later
        // calls.
        return LinkedHashMap()
    }

    override fun handleEvent(option: ResourceLoaderBase): Boolean {
        return false
    }

    override fun isActive(): Boolean {
        return true
    }

    override fun isSecure(): Boolean {
        // True only for an exact, case-sensitive match with "local_test" or "local_dev". A null
        // channel gives false, because the literal is on the left of ==. Any exception during the
        // lookup also gives false.
        return try {
            val channel = ServiceLocator.getService(AppCommonContext::class.java).channel
            "local_test" == channel || "local_dev" == channel
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 注册Lynx channel配置
     */
    override fun registerRequestListeners(configs: CopyOnWriteArrayList<LynxResourceHandler>) {
        // Appends the inapp_core, amos_basic_lynx and amos_land_lynx configs, in that order, to
        // the caller's list; every call appends three new instances.
        configs.add(InappCoreChannelConfig())
        configs.add(AmosBasicChannelConfig())
        configs.add(AmosLandChannelConfig())
    }
}
