/*
 * Plugs host behaviour into the bridge runtime: route opening gets no custom handlers, schemas
 * open through AdsSchemaHandler, and closing a view runs a fixed chain. closeView first offers the
 * close to the campaign interceptor, then aborts when the container's session carries extra data,
 * then offers it to the valbera loader filter, and finally finishes the Activity. The first
 * handler that accepts the close ends the chain. Both lookups share one service container, which
 * obtainServiceManager swaps from a placeholder to a real ServiceLocator on first use.
 */
package app.bridge.depend

import ads.schema.handler.AdsSchemaHandler
import android.app.Activity
import android.content.Context
import app.bridge.BridgeServices
import app.provider.SessionFactory
import app.provider.locator.ServiceLocator as SessionRegistry
import app.provider.session.Session
import com.bytedance.ies.xbridge.base.runtime.depend.IHostRouterDepend
import j.g.w.bridge.BridgeScope
import hybrid.kit.core.bridge.route.open.handler.RouteOpenHandler
import com.sdk.bridge.core.runtime.context.BridgeContext
import loader.resource.LoaderFilter
import loader.resource.UriInterceptor
import loader.resource.intercept.model.CampaignParams
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator
import loader.resource.base.ServiceContainer

/**
 * Host bridge hooks: no custom route handlers; closing a view tries the campaign and valbera
 * services before finishing the Activity.
 */
class HostRouterDepend : IHostRouterDepend {
    override fun provideRouteOpenHandlerList(bridgeContext: BridgeContext?): List<RouteOpenHandler> {
        return emptyList()
    }

    override fun provideRouteOpenExceptionHandler(bridgeContext: BridgeContext?): RouteOpenHandler? {
        return null
    }

    override fun closeView(
        bridgeContext: BridgeContext?,
        type: BridgeScope,
        containerId: String?,
        force: Boolean
    ): Boolean {
        return try {
            // 获取用于 campaign 处理的 sessionId：未传入 containerId 时从 Session 中读取
            val sessionIdForLogic = if (containerId.isNullOrEmpty()) {
                // With no reachable session the id falls back to an empty string, which is still
                // passed to the campaign interceptor.
                bridgeContext?.getService(SessionRegistry::class.java)?.getService(Session::class.java)?.sessionId ?: ""
            } else { containerId }

            val activity = BridgeServices.getService(bridgeContext, Context::class.java)

            // 流程1：
            // 优先交给 campaign 服务处理关闭。处理后不再继续执行流程2/3/4
            val campaignService = obtainServiceManager().getService("campaign", UriInterceptor::class.java)
            // Only an explicit true stops the chain; a missing service or a false result falls
            // through.
            if (campaignService?.handleRequest(sessionIdForLogic, CampaignParams()) == true) {
                return true
            }

            // 流程2：
            // 容器对应的 Session 带有额外信息时中断流程
            containerId?.takeIf { it.isNotEmpty() }?.let { cId ->
                BridgeServices.getService(bridgeContext, SessionFactory::class.java)?.createSession(cId)?.extra?.let {
                    // Throwing here lands in the catch below, so closeView returns false without
                    // trying valbera or finishing the Activity.
                    throw NullPointerException()
                }
            }

            // 流程3：
            // 交给 valbera 服务处理关闭。处理后不再继续执行流程4
            if (containerId != null) {
                // An empty containerId still reaches the filter here, unlike the session check
                // above.
                val loaderFilter = obtainServiceManager().getService("valbera", LoaderFilter::class.java)
                if (loaderFilter?.shouldIntercept(containerId) == true) {
                    return true
                }
            }

            // 流程4：
            // 默认关闭Activity
            (activity as? Activity)?.let {
                it.finish()  // 普通Activity
                true  // 成功关闭Activity
            } ?: false // 其他情况(如Service或Application context)
        } catch (e: Exception) {
            false // 异常情况
        }
    }

    override fun openSchema(
        bridgeContext: BridgeContext?,
        schema: String,
        extraParams: Map<String, Any?>,
        platformType: BridgeScope,
        context: Context?
    ): Boolean {
        if (context != null) {
            AdsSchemaHandler.openSchemaForPackage(context, schema, null)
        }
        // Returns true even when context is null and no schema is opened.
        return true
    }

    private fun obtainServiceManager(): ServiceContainer {
        // 首次使用时，用真正的 ServiceLocator 替换占位的空实现
        return synchronized(ServiceLocator.container) {
            var manager = ServiceLocator.container
            // After the first swap, later calls find a non-placeholder container and return it
            // unchanged.
            if (manager is EmptyServiceManager) {
                manager = ServiceLocator()
                ServiceLocator.container = manager
            }
            manager
        }
    }
}
