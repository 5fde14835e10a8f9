/*
 * Base page controller that drives a template renderer inside an activity. loadTemplate builds
 * TemplateData from the identifier, query and props. It then picks a loader (a channel template, a
 * loader from the groupId container, or a URL request with an ordered channel list) and passes
 * both to the renderer. Renderer callbacks come back through lifecycleListener, loadListener and
 * eventListener, which toggle the loading frame, fire global events and map a close click to a
 * back press. sendEvent and onPageVisibilityChanged wait for isLynxVisible, which only the
 * lifecycle callback sets, reposting themselves every 50 ms through handler until then.
 * loadTemplate reads url, channel, templateKey, groupId and the two channel flags, so these must
 * be set before it runs.
 */
package page.lynx

import account.api.job.isInfoCode
import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.bridge.ParamStore
import app.lynx.intercept.EventInterceptor
import app.lynx.ttview.LynxViewListener
import app.lynx.ttview.ValbeRaView
import app.template.channel.ChannelTemplate
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import app.template.channel.request.UrlRequest
import com.bytedance.android.pi.R
import com.bytedance.common.utility.collection.WeakHandler
import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.tasm.TemplateData
import loader.resource.ResourceFetcher
import loader.resource.config.LoaderRegistry
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import net.ViewUtils
import j.n.h.h_2
import j.n.h.p_2
import org.json.JSONObject
import valbera.container.registry.ContainerRegistry
import valbera.init.ValbeRaGlobals
import valbera.resource.config.ResourceParam
import valbera.resource.loader.ResourceLoaderBase

/**
 * Implements WeakHandler.IHandler so that handler can be built on this instance; handler is used
 * here only for delayed reposts.
 */
abstract class LynxPageView constructor(activity: Activity) : WeakHandler.IHandler {

    val handler: WeakHandler = WeakHandler(this)
    var isDestroyed = false
    var isLynxVisible = false
    var useGeckoCdn = false
    var useBuiltinTemplate = false
    var isRendererReady = false
    var renderer: ValbeRaView? = null
    var activity: Activity = activity
    /**
     * Defaults to this object's hash code as text, and goes into the template data under both
     * identifier and lynx_identifier.
     */
    var identifier: String = this.hashCode().toString()
    var pageLoader: PageStateView? = null
    var groupId = ""
    var url = ""
    var channel = ""
    var templateKey = ""
    val queryParams: MutableMap<String, String?> = mutableMapOf()
    lateinit var uri: Uri
    var isFirstScreenShown = false
    var firstScreenTime = 0L
    val paramStore = ParamStore()
    var isLoadingVisible = false
    var isErrorShown = false
    var isLoadingOnFail = false
    var isLoadingRequired = false
    var rootContainer: ViewGroup? = null
    internal var loadingFrame: FrameLayout? = null
    var errorFrame: FrameLayout? = null
    var loadingState = 0
    var loadStartTime = 0L
    var contentView: View? = null
    var headerView: View?= null
    var bundleName = ""
    var sourceUrl = ""
    var schemaPath = ""
    var isPageReady = false
    var emptyView:View? = null
    var prefetchInitData: JSONObject? = null
    var globalProps: JSONObject? = null
    var templateData: TemplateData? = null
    var templateVersion: String = ""
    var titleView: TextView? = null
    var pageInfo: TitleBar? = null
    var hasPendingReload = false
    var hasLoadedOnce =  false

    /**
     * Subclasses supply the state view; the loading methods below act through pageLoader and skip
     * it while it is null.
     */
    abstract fun createLoadingView(): PageStateView

    /**
     * Shows loadingFrame when isLoadingRequired, otherwise hides it; ReloadClickListener calls
     * this before each reload.
     */
    fun updateLoadingView() {
        if (isLoadingRequired) {
            ViewUtils.setVisibilityIfChanged(loadingFrame, View.VISIBLE)
            pageLoader?.run {
                showEmpty()
                showLoading()
                hide()
            }
        } else {
            ViewUtils.setVisibilityIfChanged(loadingFrame, View.GONE)
        }
    }

    // Turns an RGB or RGBA hex string into the ARGB form Color.parseColor expects
    fun parseColor(str: String): Int {
        // Six or seven characters means RGB with or without '#', so full opacity 'ff' is appended,
        // e.g. '#12ab34' becomes '#12ab34ff'.
        val rgba = if (str.length == 6 || str.length == 7) str + "ff" else str
        val color = when (rgba.length) {
            // For 8 or 9 characters the last two hex digits are alpha and move to the front:
            // '#12ab34ff' -> '12ab34ff' -> '#ff12ab34'.
            8, 9 -> {
                val resStr = if (rgba.startsWith("#")) rgba.drop(1) else rgba

                val alpha = resStr.takeLast(2)
                val color = resStr.dropLast(2)
                "#$alpha$color"

            }
            else -> rgba
        }.let {
            // Other lengths pass through unchanged except for gaining a leading '#';
            // Color.parseColor throws IllegalArgumentException on malformed input.
            if (!it.startsWith("#")) {
                "#$it"
            } else {
                it
            }
        }
        return Color.parseColor(color)
    }

    fun getLoadingFrame(): FrameLayout {
        // Falls back to the activity's R.id.loading_frame view when loadingFrame is unset; the
        // visibility methods use the field directly, not this getter.
        return loadingFrame ?: activity.findViewById(R.id.loading_frame)
    }

    var loadResult: ResourceFetcher? = null

    /**
     * The default listener reacts only to load failure, routing it to updateLoadingViewOnFail; the
     * other callbacks do nothing.
     */
    var loadListener: LynxViewListener = object : LynxViewListener {

        override fun onVisibilityChanged(visible: Boolean) {
        }

        override fun onTemplateRendered(option: ResourceLoaderBase, data: TemplateData) {
        }

        override fun onLoadFailed(failedInfo: TemplateFailInfo) {
            updateLoadingViewOnFail()
        }

        override fun onTemplateUpdated(
            option: ResourceLoaderBase,
            data: TemplateData
        ) {
        }

        override fun onLoadSuccess(result: TemplateSuccessInfo) {
        }
    }

    var lifecycleListener: p_2 = object : p_2() {
        override fun OooO0o() {
            // The timestamp is taken here, before sendEvent may defer delivery, so the event
            // carries the real first-screen time even if it arrives later.
            firstScreenTime = System.currentTimeMillis()
            ViewUtils.setVisibilityIfChanged(loadingFrame, View.GONE)
            var eventMap = JavaOnlyArray()
            eventMap.pushString(System.currentTimeMillis().toString())
            sendEvent("onFirstScreen", eventMap)
        }

        override fun OooOO0o() {
            var eventMap = JavaOnlyArray()
            eventMap.pushString(System.currentTimeMillis().toString())
            sendEvent("onPageUpdate", eventMap)
        }

        override fun OooOOO(error: h_2?) {
            // Only errors whose code isInfoCode accepts switch to the failure view; a null error
            // hands null to that check.
            if (isInfoCode(error?.OooO00o)) {
                updateLoadingViewOnFail()
            }
        }

        override fun OooOo0() {
            // Setting this releases any sendEvent or onPageVisibilityChanged calls waiting in 50
            // ms reposts; onEnterForeground is forwarded only if isRendererReady is already true.
            isLynxVisible = true
            if (isRendererReady) {
                renderer?.onEnterForeground()
            }
        }
    }

    var eventListener: EventInterceptor = object : EventInterceptor {
        override fun interceptEvent(
            lynxView: View?,
            container: String?,
            event: String?,
            eventType: String?,
            status: String?
        ): Boolean {
            // Only a template_common_click whose event is close is consumed, with a back press and
            // true; every other event returns false and is not handled here.
            when (eventType) {
                "template_common_click" -> {
                    when (event) {
                        "close" -> {
                            activity.onBackPressed()
                            return true
                        }
                        else -> {
                        }
                    }
                }
            }
            return false
        }
    }

    fun sendEvent(eventName: String, eventMap: JavaOnlyArray) {
        // While not visible, the call reposts itself with the same arguments every 50 ms until the
        // lifecycle callback sets isLynxVisible.
        if (!isLynxVisible) {
           handler.postDelayed({
               sendEvent(eventName, eventMap)
           }, 50)
        } else {
            renderer?.sendGlobalEvent(eventName, eventMap)
        }
    }

    /**
     * Builds a new templateData on every call, so a reload starts from fresh data rather than the
     * previous one.
     */
    open fun loadTemplate() {

        templateData = TemplateData.OooO0OO()
        templateData?.let {
            it.OooO("identifier", identifier)
            it.OooO("lynx_identifier", identifier)
            it.OooO("query", queryParams)

            // Renderer global props are the config extras plus queryItems as JSON when there are
            // query params; without a config, the renderer's global props are left unchanged.
            val config = ValbeRaGlobals.lynxConfig
            if (config != null) {
                val extraData: MutableMap<String, Any> =
                    config.getExtras().toMutableMap()

                if (!queryParams.isNullOrEmpty()) {
                    extraData["queryItems"] = JSONObject(queryParams)
                }
                renderer?.globalProps = extraData
            }
            // Copies globalProps into a plain map under lynx_extra, skipping keys for which opt
            // returns null.
            globalProps?.let { props ->
                val dataMap = mutableMapOf<String, Any>()
                props.keys().forEach { key ->
                    props.opt(key)?.let {
                        dataMap[key] = it
                    }
                }
                it.OooO("lynx_extra", dataMap)
            }
            prefetchInitData?.let { pre ->
                it.OooO("prefetchInitData", pre)
            }
        }
        // First match wins: a ChannelTemplate when channel and templateKey are both non-empty (url
        // as its local path), else the groupId container's loader, else a UrlRequest.
        val loader = if (channel.isNotEmpty() && templateKey.isNotEmpty()) {
            ChannelTemplate(channel, templateKey).apply {
                localPath = url
            }
        } else {
            var template: ResourceLoaderBase? = null
            val container = ContainerRegistry.getContainer(groupId)
            if (container != null) {
                // ResourceParam gets the same two flags that choose the fallback channel order
                // below.
                template = container.createResourceLoader(this.url, ResourceParam(useBuiltinTemplate,useGeckoCdn))
            }
            // no container loader: request the template by url
            template ?: (UrlRequest(this.url).apply {
                // Fallback request with a timeout of 3, channel set to groupId and a channel order
                // chosen by the two flags.
                this.config = ResourceLoaderOptions().apply {
                    this.timeout = 3
                    loaderConfig = LoaderRegistry(false).apply {
                        // Builtin+gecko -> CDN; builtin only -> CDN, BUILTIN; gecko only -> GECKO,
                        // CDN; neither -> GECKO, CDN, BUILTIN. useGeckoCdn drops BUILTIN and
                        // useBuiltinTemplate drops GECKO.
                        this.loaders = if (useBuiltinTemplate) {
                            if (useGeckoCdn) {
                                listOf(
                                    ResourceChannel.CDN
                                )
                            } else {
                                listOf(
                                    ResourceChannel.CDN,
                                    ResourceChannel.BUILTIN
                                )
                            }
                        } else {
                            if (useGeckoCdn) {
                                listOf(
                                    ResourceChannel.GECKO,
                                    ResourceChannel.CDN
                                )
                            } else {
                                listOf(
                                    ResourceChannel.GECKO,
                                    ResourceChannel.CDN,
                                    ResourceChannel.BUILTIN
                                )
                            }
                        }
                    }
                }
                this.channel = groupId
            })
        }
        // With no renderer, nothing is loaded and the freshly built templateData is simply kept.
        renderer?.load(loader, templateData)
    }

    /**
     * Sends view.onPageVisible or view.onPageInvisible, then notifyAppeared or notifyDisappeared;
     * before isLynxVisible both steps wait together in a 50 ms repost.
     */
    fun onPageVisibilityChanged(visible: Boolean) {
        if (isLynxVisible) {
            renderer?.sendGlobalEvent(
                if (visible) "view.onPageVisible" else "view.onPageInvisible",
                JavaOnlyArray()
            )
        } else {
            handler.postDelayed({
                onPageVisibilityChanged(visible)
            }, 50)
            // Returning here keeps the notify from running ahead of its event; the reposted call
            // performs both later.
            return
        }
        if (visible) {
            renderer?.notifyAppeared()
        } else {
            renderer?.notifyDisappeared()
        }
    }

    /**
     * Failure counterpart of updateLoadingView: when isLoadingOnFail, the frame stays visible for
     * the error state, otherwise it is hidden.
     */
    fun updateLoadingViewOnFail() {
        if (isLoadingOnFail) {
            ViewUtils.setVisibilityIfChanged(loadingFrame, View.VISIBLE)
            pageLoader?.run {
                showEmpty()
                showError()
                showContent()
            }
        } else {
            ViewUtils.setVisibilityIfChanged(loadingFrame, View.GONE)
        }
    }

    /**
     * This class only posts Runnables through handler and sends no Messages, so there is nothing
     * to handle.
     */
    override fun handleMsg(message: Message) {
    }

}
