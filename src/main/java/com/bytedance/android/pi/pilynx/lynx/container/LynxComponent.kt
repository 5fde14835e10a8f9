/*
 * Wraps a Lynx view as a component. createLynxView builds the HostLynxView once and ties it to the
 * activity lifecycle. loadTemplate pushes global props, the view client, an interceptor keyed by
 * containerId and a resource request to that view. detach and unregisterComponent undo those
 * registrations and clear templateLoading. templateLoading blocks further loads until one of those
 * two calls clears it. The view must exist before loadTemplate, or its view calls do nothing.
 */
package com.bytedance.android.pi.pilynx.lynx.container

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule
import com.zenlafen.tasm.LynxViewBuilder
import com.zenlafen.tasm.LynxViewClient
import com.zenlafen.tasm.TemplateData
import com.zenlafen.tasm.ThreadStrategyForRendering
import androidx.appcompat.app.AppCompatActivity
import app.account.login.LoginService
import app.lynx.loader.LynxModuleProvider
import app.lynx.geckox.LynxBootstrap
import app.lynx.module.LynxModuleListCallback
import app.lynx.demo.LynxComponentDelegate
import app.lynx.demo.LynxEventBus
import app.lynx.demo.LynxEventListener
import app.lynx.demo.LynxTemplateMode
import j.g.a.g.party.PartyCommonModel
import app.core.locator.PluginManager
import app.download.progress.GsonConverter
import app.template.channel.request.UrlRequest
import app.lynx.intercept.DefaultEventInterceptor
import app.lynx.intercept.InterceptorRegistry
import lib.common.hybrid.kit.lynx.view.base.HostLynxView
import app.lynx.ttview.LynxViewListener
import loader.resource.config.LoaderRegistry
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import org.json.JSONObject

/**
 * Lynx UI 组件化
 */
open class LynxComponent(
        var devMode: Boolean = false,
        var offlineEnabled: Boolean = false
) : LynxEventListener {

    companion object {

        const val TEMPLATE_KEY: String = "card_data"

        /**
         * Shared by all instances and read in each new component's init, so changing it affects
         * only components built afterwards.
         */
        var templateUpdateStage: LynxTemplateMode = LynxTemplateMode.DEFAULT
            set(value) {
                field = value
                PiLog.i("LynxComponent", "forceTemplateUpdateStage:${value.ordinal}")
            }
    }

    /**
     * Stores one entry under cellData, which defaults to card_data. A String goes in as is, a
     * LynxCellRef contributes its lynxData, and anything else, null included, goes through
     * GsonConverter.toJson.
     */
    fun buildTemplateData(data: Any?, isGroup: Boolean = false, cellData: String = TEMPLATE_KEY): TemplateData {
        var templateData: TemplateData = TemplateData.empty()
        if (data is String) {
            templateData.OooO(cellData, data)
        } else if (data is LynxCellRef) {
            templateData.OooO(cellData, data.lynxData)
        } else {
            templateData.OooO(cellData, GsonConverter.toJson(data))
        }
        return templateData
    }

    class LynxComponentData(val templateData: TemplateData?, val templateUrl: String,
                            extra: String? = null)

    /**
     * 渲染视图
     */
    var lynxView: HostLynxView? = null

    //这个模版是否在加载中
    var templateLoading = false
    /**
     * 全局属性
     */
    var globalProps: MutableMap<String, Any>
    /**
     * 容器 ID
     */
    var containerId = this.hashCode().toString()

    /**
     * fallback处理事件
     */
    var fallbackClient: LynxEventFallback? = null

    /**
     * lynx 事件代理
     */

    var interceptor: LynxComponentDelegate

    /**
     * lynx监听器
     */
    var lynxViewClient: LynxSimpleListener

    /**
     * lynx view监听器
     */
    var lynxViewObserver: LynxViewListener? = null

    /**
     * Read only when createLynxView first builds the view, so changing it afterwards does not
     * affect an existing view.
     */
    var renderMode: ThreadStrategyForRendering? = ThreadStrategyForRendering.ALL_ON_UI

    init {

        // containerID is written into the map that commonParams returns; loadTemplate later copies
        // it with toMutableMap before giving it to the view.
        globalProps = LynxBootstrap.commonParams
        // Ordinal 1 forces dev mode on and offline off, ordinal 2 forces dev mode off, and any
        // other stage keeps the constructor values.
        when (templateUpdateStage.ordinal) {
            1 -> {
                devMode = true
                offlineEnabled = false
            }
            2 -> devMode = false
        }

        globalProps["containerID"] = containerId

        interceptor = LynxComponentDelegate(component = this)

        lynxViewClient = LynxSimpleListener()
    }

    /**
     * Does nothing until createLynxView has made the view.
     */
    override fun onEvent(name: String, params: JSONObject) {
        lynxView?.sendEvent(name, params)
    }

    fun loadTemplate(componentData: LynxComponentData) {

        val data: TemplateData? = componentData.templateData
        var localUrl: String = componentData.templateUrl
        // In dev mode the url gains __dev=1; for example, card/index.js?x=1 becomes
        // card/index.js?x=1&__dev=1, and that changed url is the one stored and loaded.
        if (devMode) localUrl = Uri.parse(localUrl).buildUpon().appendQueryParameter("__dev", "1").build().toString()
        // A call made while a load is pending returns here. loadTemplate never clears the flag;
        // only detach and unregisterComponent do.
        if (this.templateLoading) return
        this.templateLoading = true
        globalProps["localUrl"] = localUrl
        data?.OooO0o0 = true
        // Falls back to the bootstrap params when the map is empty, then copies it, so later
        // writes to globalProps reach the view only on the next load.
        val properties = if (globalProps.isEmpty()) LynxBootstrap.getCommonParams() else globalProps
        val props = properties.toMutableMap()
        lynxView?.globalProps = props

        // Removing the client before adding it keeps a single registration across repeated loads.
        lynxView?.removeLynxViewClient(lynxViewClient)
        lynxView?.addLynxViewClient(lynxViewClient)

        // Keyed by containerId so unregisterComponent can remove the interceptor with the same
        // key.
        InterceptorRegistry.interceptors[containerId] = interceptor

        val config = ResourceLoaderOptions().apply {
            // Dev mode uses the smaller timeout and a CDN-only loader list; otherwise the list is
            // Gecko, CDN and builtin, in that order.
            timeout = if (devMode) 2 else 3
            loaderConfig = LoaderRegistry(false).apply {
                loaders = if (devMode) listOf(ResourceChannel.CDN)
                else listOf(
                        ResourceChannel.GECKO,
                        ResourceChannel.CDN,
                        ResourceChannel.BUILTIN
                )
            }
        }

        val urlRequest = UrlRequest(localUrl).apply {
            this.config = config
            enabled = offlineEnabled
        }

        // With null template data nothing is loaded, but templateLoading stays true and the
        // event-bus registration below still runs.
        data?.let {
            lynxView?.load(urlRequest, it)
        }

        // 重点关注资源加载 收到事件的地方
        if (localUrl.isEmpty())
            // An empty url skips event-bus registration.
            return
       // Uses the cached module list if there is one. Otherwise, for logged-in users, it starts a
       // module-list fetch and then reads lynxModules.
       var lynxMoudleList = LynxModuleProvider.lynxModulesCache
       if (lynxMoudleList == null) {
           if (PluginManager.getApi(LoginService::class.java).isLogin) {
               //拉取一次最新的模版
               PartyCommonModel().fetchModuleList(LynxModuleListCallback(), null)
           }
           lynxMoudleList = LynxModuleProvider.lynxModules
       }
        // Only a url equal to the activity card url, or else to the hot activity card url, goes on
        // to event-bus registration; any other url returns.
        if (localUrl != lynxMoudleList?.lynxCardInfo?.activityCard?.url) {
            var hotMoudleList = LynxModuleProvider.lynxModulesCache
            if (hotMoudleList == null) {
                if (PluginManager.getApi(LoginService::class.java).isLogin) {
                    PartyCommonModel().fetchModuleList(LynxModuleListCallback(), null)
                }
                hotMoudleList = LynxModuleProvider.lynxModules
            }
            if (localUrl != hotMoudleList?.lynxCardInfo?.hotActivityCard?.url)
                return
        }
        val observers = LynxEventBus.observers
        // The contains check keeps one entry per component. Above 100 observers an error is
        // logged, but the component is still added.
        if (!observers.contains(this)) {
            observers.add(this)
            if (observers.size > 100) {
                PiLog.e("PiSendGlobalEventBroadcast", "PiSendGlobalEventBroadcastObserver num > 100")
            }
        }
    }

    /**
     * Builds the view only on the first call. Each call still sets the view observer and, for an
     * AppCompatActivity, adds another lifecycle observer.
     */
    fun createLynxView(context: Context): HostLynxView? {
        if (lynxView == null) {
            // 渲染宿主
            // 需要指定创建的视图类型为LynxView
            val lynxViewBuilder = LynxViewBuilder()
            lynxViewBuilder.registerModule("bridge", LynxDelegateBridgeModule::class.java, null)

            if (this.renderMode != null) {
                lynxViewBuilder.OooO = renderMode
            }

            // The behavior is placed in the builder's OooO0O0.OooO00o map under its own OooO00o
            // value, before the view is created from that builder.
            val imageBehavior = LynxImageBehavior()
            lynxViewBuilder.OooO0O0.OooO00o[imageBehavior.OooO00o] = imageBehavior
            lynxView = HostLynxView.create(context, lynxViewBuilder, 1)
        }

        lynxViewObserver?.let {
            lynxView?.setLynxViewObserver(it)
        }

        (context as? AppCompatActivity)?.lifecycle?.addObserver(object : LifecycleObserver {
            // Only an AppCompatActivity context gets these callbacks. On destroy the component
            // detaches and unregisters before the view is destroyed, so the show report still
            // reaches a live view.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                this@LynxComponent.detach()
                this@LynxComponent.unregisterComponent()
                this@LynxComponent.lynxView?.destroy()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                this@LynxComponent.lynxView?.notifyDisappeared()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                this@LynxComponent.lynxView?.notifyAppeared()
            }
        })
        return lynxView
    }

    /**
     * 卸载组件
     */
    fun unregisterComponent() {
        // Clearing the flag lets this component load a template again.
        templateLoading = false
        // 清理
        InterceptorRegistry.interceptors.remove(containerId)
        val interceptorCache = InterceptorRegistry.interceptorCache
        interceptorCache.prune()
        interceptorCache.map.remove(containerId)
    }

    /**
     * Open so it can be overridden; interceptEvent returns false for every event.
     */
    open class LynxEventFallback : DefaultEventInterceptor() {
        override fun interceptEvent(view: View?, eventName: String?, target: String?, params: String?, extra: String?): Boolean {
            return false
        }

        override fun interceptUrl(url: String?, name: String?, extra: String?): String {
            throw NullPointerException()
        }
    }

    class LynxSimpleListener : LynxViewClient()

    /**
     * 退出页面时需要手动回收
     */
    fun detach() {
        /**
         * Clears the loading flag, reports the view as shown before leaving, and drops the
         * component from the event bus so onEvent stops reaching it; the view itself is left
         * intact.
         */
        this.templateLoading = false

        lynxView?.reportShowBeforeLeave()

        LynxEventBus.observers?.remove(this)
    }
}
