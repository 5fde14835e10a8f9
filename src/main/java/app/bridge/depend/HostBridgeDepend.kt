package app.bridge.depend

import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bridge.BridgeManager2
import settings.core.ServiceLocator
import com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings
import com.ss.android.bridge.api.BridgeDepend
import com.ss.android.bridge.api.BridgeModuleException
import com.ss.android.bridge.api.IBridgeHandler
import com.ss.android.bridge.api.IBusinessBridgeEventHandler
import com.ss.android.bridge.api.LifecycleBusinessBridgeHandler
import com.ss.android.bridge.api.util.IBridgeStorageManager
import com.ss.android.bridge.api.module.apppage.AbsAppPageBridgeModule
import com.ss.android.bridge.api.module.media.AbsMediaBridgeModule
import com.ss.android.bridge.api.module.pagetop.AbsPageTopBridgeModule
import com.ss.android.bridge.api.module.platform.AppPlatformBridgeModule
import com.ss.android.bridge.api.module.share.AbsPageShareBridgeModule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's side of the bridge SDK: a page's handler, registered for the page's lifetime, serves
 * that page's bridge calls (as a module of [BridgeManager2]) and hears the JS events sent to pages,
 * until the page is destroyed or the handler is removed. It creates the app's implementations of
 * the SDK's page modules and platform handler (HostPageModules.kt).
 */
object HostBridgeDepend : BridgeDepend {

    private val handlers = CopyOnWriteArrayList<IBusinessBridgeEventHandler>()

    override fun registerJsHandlerWithLifecycle(handler: IBusinessBridgeEventHandler, lifecycle: Lifecycle) {
        handlers.addIfAbsent(handler)
        BridgeManager2.registerModule(handler)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                remove(handler)
            }
        })
    }

    override fun registerHandlerWithLifecycle(handler: LifecycleBusinessBridgeHandler, lifecycle: Lifecycle) =
        registerJsHandlerWithLifecycle(handler, lifecycle)

    override fun unregisterHandlerWithLifecycle(handler: LifecycleBusinessBridgeHandler) = remove(handler)

    override fun removeBusinessHandler(handler: LifecycleBusinessBridgeHandler) = remove(handler)

    private fun remove(handler: IBusinessBridgeEventHandler) {
        if (handlers.remove(handler)) {
            BridgeManager2.globalModules.remove(handler)
            handler.onHandlerDestroy(handler)
        }
    }

    /** The first registered handler that takes the event handles it. */
    override fun handleJsEvent(event: String, args: Any?, webView: WebView?) {
        if (args == null || webView == null) return
        handlers.firstOrNull { it.handle(event, args, webView) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <H : IBridgeHandler> createBridgeHandler(clazz: Class<H>): H =
        if (clazz.isAssignableFrom(AppPlatformHandler::class.java)) AppPlatformHandler() as H
        else throw BridgeModuleException("no bridge handler implements " + clazz.name)

    /** The app's page modules, by the SDK's abstract module they implement. */
    private val pageModules = mapOf<Class<*>, () -> Any>(
        AbsAppPageBridgeModule::class.java to ::AppPageModule,
        AbsPageTopBridgeModule::class.java to ::AppPageTopModule,
        AbsMediaBridgeModule::class.java to ::AppMediaModule,
        AbsPageShareBridgeModule::class.java to ::AppShareModule
    )

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> createCommonPageModule(clazz: Class<T>): T =
        pageModules[clazz]?.invoke() as T? ?: throw BridgeModuleException("no page module implements " + clazz.name)

    /** The app runs on one platform: its platform module serves appInfo, getAppInfo and callNativePhone. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> createPlatformModule(clazz: Class<T>, platform: Int): T? =
        if (clazz.isAssignableFrom(AppPlatformModule::class.java)) AppPlatformModule() as T else null

    /** Every page's SDK modules (page, top bar, media, share, platform), created as the SDK asks this host. */
    fun registerPageModules() {
        pageModules.keys.forEach { BridgeManager2.registerModule(createCommonPageModule(it)) }
        createPlatformModule(AppPlatformBridgeModule::class.java, 0)?.let { BridgeManager2.registerModule(it) }
    }

    /** A page of one of the app's own hosts (the browser's common-params list). */
    override fun isSafeIdentification(webView: Any?, type: Int): Boolean {
        val host = Uri.parse((webView as? WebView)?.url ?: return false).host ?: return false
        val hosts = ServiceLocator.get(PiDomainListSettings::class.java).piDomainListConfigs()?.appendCommonParamsList
        return hosts?.contains(host) == true
    }

    /** Nothing in the app stores through the SDK's storage. */
    override fun getStorageManager(): IBridgeStorageManager? = null
}
