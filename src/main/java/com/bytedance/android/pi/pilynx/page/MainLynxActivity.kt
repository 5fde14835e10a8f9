/*
 * Hosts one template-driven page in a ValbeRaView. onCreate reads the launch intent's URI query
 * parameters into the shared PageLoadingController (pageDelegate), builds the title bar, loading
 * view and renderer from them, wires listeners, bridge handlers and monitoring, and then calls
 * loadTemplate. The controller holds the page state, and every lifecycle callback reads and
 * updates it. onPause and onResume report visibility through it, and onDestroy reports
 * first-screen timing, unregisters the page identifier from InterceptorRegistry and tears the
 * renderer down. Slide-back is kept off by default; dispatchTouchEvent switches it on per gesture,
 * and the slide callback switches it off when it reports status 0.
 */
package com.bytedance.android.pi.pilynx.page

import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.service.locator.ServiceManager
import bridge.ToastBridgeModule
import page.loading.PageLoadingController
import page.bridge.PageBridgeHandler
import app.core.host.ui.SlideBackConfig
import app.core.host.ui.activity.BaseActivity2
import app.slide.preview.SlideCallback
import app.core.lynxkit.base.ext.getStringParam
import app.core.lynxkit.base.ext.parseIntParam
import app.core.lynxkit.base.ext.parseIntQueryParam
import app.bridge.BridgeManager2
import app.core.lynxkit.bridge.context.ActivityHolder
import vendor.bridge.sdk.core.host.BridgeOptions
import valbera.init.ValbeRaGlobals
import app.lynx.intercept.InterceptorRegistry
import app.template.net.TemplateProvider
import app.lynx.ttview.ValbeRaView
import valbera.resource.meta.ResourceMeta as LynxMonitor
import valbera.container.registry.ContainerRegistry
import page.lynx.BackClickListener
import page.lynx.LynxTitleBar
import page.lynx.ReloadClickListener
import page.lynx.TitleBar
import loader.resource.ResourceFetcher
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator
import net.ViewUtils
import j.g.n.g.weak.WeakCache
import com.bytedance.android.pi.R
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule
import com.ss.android.bridge.api.BridgeDepend
import j.n.h.j_2
import j.n.h.o_2
import com.zenlafen.tasm.ThreadStrategyForRendering as s
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class MainLynxActivity : BaseActivity2() {
    /**
     * Created with the activity, so it exists before onCreate fills it; every lifecycle method
     * below works through this one instance.
     */
    var pageDelegate: PageLoadingController = PageLoadingController(this)

    override fun getLayoutId(): Int {
        return R.layout.lynx_activity_layout
    }

    override fun initWindow() {
        supportRequestWindowFeature(10)
        // The true/false pair leaves slide-back disabled once initWindow returns;
        // dispatchTouchEvent turns it on only for edge touches, and the callback added in init
        // turns it off again.
        setSlideBackEnabled(true)
        setSlideBackEnabled(false)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Slide-back is enabled only for touches that start near the left edge
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.rawX
            val displayMetrics: DisplayMetrics? = resources.displayMetrics
            // On a screen 1080 px wide the threshold is 180, so an ACTION_DOWN at rawX 100 enables
            // slide-back and one at 500 leaves it unchanged; when displayMetrics is null the
            // threshold is 0 and nothing is enabled. Only the first event of a gesture is checked.
            if (x < ((displayMetrics?.widthPixels ?: 0).toFloat() / 6).toInt()) {
                setSlideBackEnabled(true)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun init() {
        super.init()
        // Status 0 turns slide-back off again, so each edge gesture allowed by dispatchTouchEvent
        // enables it only for that slide.
        getSlideBackHelper().addSlideCallback(object : SlideCallback.SlideCallbackAdapter() {
            override fun onStatusChanged(status: Int) {
                if (status == 0) {
                    this@MainLynxActivity.setSlideBackEnabled(false)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installs the factory for slide-back helpers before any other step of creation runs.
        SlideBackConfig.slideBackFactory = SlideBackFactory
        val pageLoadingController = pageDelegate
        // When the intent carries a data URI, it replaces the controller's default uri, and every
        // query parameter below is read from it.
        val intent = pageLoadingController.activity.intent
        if (intent != null) {
            val data = intent.data
            if (data != null) {
                pageLoadingController.uri = data
            }
        }
        // Flags are parsed as integers with 0 as the fallback and count as set only when greater
        // than 0. So trans_status_bar=1 sets hasLoadedOnce, while 0 or a missing key leaves it
        // false.
        pageLoadingController.hasLoadedOnce = pageLoadingController.uri.parseIntQueryParam("trans_status_bar", 0) > 0
        try {
            pageLoadingController.uri.getQueryParameter("status_bar_color")
        } catch (e: Exception) {
        }
        pageLoadingController.hasPendingReload = pageLoadingController.uri.parseIntQueryParam("hide_status_bar", 0) > 0
        try {
            pageLoadingController.uri.getQueryParameter("status_font_mode")
        } catch (e: Exception) {
        }
        super.onCreate(savedInstanceState)
        pageLoadingController.mLifeCycle = lifecycle
        pageLoadingController.loadStartTime = System.currentTimeMillis()
        // getQueryParameter returns null for a missing key and throws on a non-hierarchical URI.
        // The catch keeps the preset "" and the elvis turns null into "", so groupId is never
        // null; each string parameter below follows the same pattern.
        var defaultValue: String? = ""
        try {
            defaultValue = pageLoadingController.uri.getQueryParameter("bid")
        } catch (e: Exception) {
        }
        pageLoadingController.groupId = defaultValue ?: ""
        var defaultValue2: String? = ""
        try {
            defaultValue2 = pageLoadingController.uri.getQueryParameter("channel")
        } catch (e: Exception) {
        }
        pageLoadingController.channel = defaultValue2 ?: ""
        var defaultValue3: String? = ""
        try {
            defaultValue3 = pageLoadingController.uri.getQueryParameter("template_key")
        } catch (e: Exception) {
        }
        pageLoadingController.templateKey = defaultValue3 ?: ""
        var defaultValue4: String? = ""
        try {
            defaultValue4 = pageLoadingController.uri.getQueryParameter("url")
        } catch (e: Exception) {
        }
        pageLoadingController.url = defaultValue4 ?: ""
        pageLoadingController.isLoadingVisible = pageLoadingController.uri.parseIntQueryParam("hide_nav_bar", 0) > 0
        // title is stored in bundleName, title_color in sourceUrl and nav_bar_color in schemaPath.
        // Further down these become the title text, its colour and the title bar background.
        var defaultValue6: String? = ""
        try {
            defaultValue6 = pageLoadingController.uri.getQueryParameter("title")
        } catch (e: Exception) {
        }
        pageLoadingController.bundleName = defaultValue6 ?: ""
        var defaultValue7: String? = ""
        try {
            defaultValue7 = pageLoadingController.uri.getQueryParameter("title_color")
        } catch (e: Exception) {
        }
        pageLoadingController.sourceUrl = defaultValue7 ?: ""
        var defaultValue8: String? = ""
        try {
            defaultValue8 = pageLoadingController.uri.getQueryParameter("nav_bar_color")
        } catch (e: Exception) {
        }
        pageLoadingController.schemaPath = defaultValue8 ?: ""
        pageLoadingController.isErrorShown = pageLoadingController.uri.parseIntQueryParam("show_more_button", 0) > 0
        // container_bgcolor is kept in templateVersion and later colours errorFrame, the frame
        // that holds the renderer.
        var defaultValue10: String? = ""
        try {
            defaultValue10 = pageLoadingController.uri.getQueryParameter("container_bgcolor")
        } catch (e: Exception) {
        }
        pageLoadingController.templateVersion = defaultValue10 ?: ""
        pageLoadingController.isLoadingRequired = pageLoadingController.uri.parseIntQueryParam("show_loading", 0) > 0
        pageLoadingController.isLoadingOnFail = pageLoadingController.uri.parseIntQueryParam("show_error", 0) > 0
        try {
            pageLoadingController.uri.getQueryParameter("loading_bgcolor")
        } catch (e: Exception) {
        }
        // An empty url falls back to compile_path, so ?compile_path=a/b with no url gives url
        // "a/b".
        if (TextUtils.isEmpty(pageLoadingController.url)) {
            var compilePath: String? = ""
            try {
                compilePath = pageLoadingController.uri.getQueryParameter("compile_path")
            } catch (e: Exception) {
            }
            pageLoadingController.url = compilePath ?: ""
        }
        // A missing lynx_extra gives null and is skipped. A parse failure, including on the ""
        // left when the URI cannot be queried, is logged, and globalProps keeps its prior value.
        var lynxExtra: String? = ""
        try {
            lynxExtra = pageLoadingController.uri.getQueryParameter("lynx_extra")
        } catch (e: Exception) {
        }
        if (lynxExtra != null) {
            try {
                pageLoadingController.globalProps = JSONObject(lynxExtra)
            } catch (e: JSONException) {
                ValbeRaGlobals.logger.error("ValbeRaPageDelegate", StringBuilder("lynx extra json exception: ").append(e.message).toString(), null)
            }
        }
        // queryParameterNames holds each key once and getQueryParameter returns the first value,
        // so ?a=1&a=2 stores a=1.
        for (key in pageLoadingController.uri.queryParameterNames) {
            var defaultValue20: String? = ""
            try {
                defaultValue20 = pageLoadingController.uri.getQueryParameter(key)
            } catch (e: Exception) {
            }
            pageLoadingController.queryParams.put(key, defaultValue20)
        }
        pageLoadingController.useGeckoCdn = pageLoadingController.uri.parseIntQueryParam("disable_builtin", 0) > 0
        pageLoadingController.useBuiltinTemplate = pageLoadingController.uri.parseIntQueryParam("disable_gecko", 0) > 0
        try {
            pageLoadingController.uri.getQueryParameter("prefetch_config")
        } catch (e: Exception) {
        }
        // thread_strategy is kept in loadingState and chooses the render thread strategy when the
        // builder is set up below.
        pageLoadingController.loadingState = pageLoadingController.uri.parseIntQueryParam("thread_strategy", 0)
        pageLoadingController.isPageReady = pageLoadingController.uri.parseIntQueryParam("enable_prefetch", 0) > 0
        // use_storage and enable_canvas come from getExtraData rather than the URI; enable_canvas
        // selects the builder configuration further down.
        pageLoadingController.useStorage = pageLoadingController.getExtraData().parseIntParam("use_storage", 0) > 0
        if (pageLoadingController.useStorage) {
            pageLoadingController.getExtraData().getStringParam("storage_extra")
        }
        pageLoadingController.enableCanvas = pageLoadingController.getExtraData().parseIntParam("enable_canvas", 0) > 0
        // The title bar is built in code. Its bar, back button, more button and title text are
        // stored on the controller so later visibility and colour steps can reach them.
        pageLoadingController.contentView = pageLoadingController.activity.findViewById(R.id.root_view)
        val lynxTitleBar: TitleBar = LynxTitleBar(pageLoadingController.activity)
        pageLoadingController.pageInfo = lynxTitleBar
        pageLoadingController.rootContainer = lynxTitleBar.getTitleBar()
        pageLoadingController.headerView = lynxTitleBar.getBackBtn()
        pageLoadingController.emptyView = lynxTitleBar.getRightMoreBtn()
        pageLoadingController.titleView = lynxTitleBar.getTitleTextView()
        // The bar is attached to lynx_page_title_container at full width with its own height; if
        // either the bar or the container is missing, nothing is attached.
        if (pageLoadingController.rootContainer != null) {
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val titleContainer = pageLoadingController.activity.findViewById<FrameLayout>(R.id.lynx_page_title_container)
            if (titleContainer != null) {
                titleContainer.addView(pageLoadingController.rootContainer, layoutParams)
            }
        }
        pageLoadingController.loadingFrame = pageLoadingController.activity.findViewById<FrameLayout>(R.id.loading_frame)
        pageLoadingController.errorFrame = pageLoadingController.activity.findViewById<FrameLayout>(R.id.lynx_page_container)
        // BackClickListener receives the controller, so the back button acts on the same page
        // state.
        val view = pageLoadingController.headerView
        if (view != null) {
            view.setOnClickListener(BackClickListener(pageLoadingController))
        }
        // hide_nav_bar hides the title bar. The more-button shows only with show_more_button.
        ViewUtils.setVisibilityIfChanged(pageLoadingController.rootContainer, if (pageLoadingController.isLoadingVisible) View.GONE else View.VISIBLE)
        ViewUtils.setVisibilityIfChanged(pageLoadingController.emptyView, if (!pageLoadingController.isErrorShown) View.GONE else View.VISIBLE)
        val textView = pageLoadingController.titleView
        if (textView != null) {
            textView.setText(pageLoadingController.bundleName)
            // Colours are applied only for non-empty strings, converted by the controller's
            // parseColor.
            if (!TextUtils.isEmpty(pageLoadingController.sourceUrl)) {
                textView.setTextColor(pageLoadingController.parseColor(pageLoadingController.sourceUrl))
            }
        }
        if (!TextUtils.isEmpty(pageLoadingController.schemaPath)) {
            val titleBar = pageLoadingController.pageInfo
            if (titleBar != null) {
                titleBar.setBackgroundColor(pageLoadingController.parseColor(pageLoadingController.schemaPath))
            }
        }
        if (!TextUtils.isEmpty(pageLoadingController.templateVersion)) {
            val frameLayout = pageLoadingController.errorFrame
            if (frameLayout != null) {
                frameLayout.setBackgroundColor(pageLoadingController.parseColor(pageLoadingController.templateVersion))
            }
        }
        // hide_status_bar wins over trans_status_bar. With both set to 1, the window goes
        // fullscreen and the title bar keeps the visibility hide_nav_bar gave it; trans_status_bar
        // alone also hides the bar.
        if (pageLoadingController.hasPendingReload) {
            val window = pageLoadingController.activity.window
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else if (pageLoadingController.hasLoadedOnce) {
            ViewUtils.setVisibilityIfChanged(pageLoadingController.rootContainer, View.GONE)
            val window2 = pageLoadingController.activity.window
            if (window2 != null) {
                // Draw behind the system bars
                window2.addFlags(Int.MIN_VALUE)
            }
        }
        val loadingView = pageLoadingController.createLoadingView()
        pageLoadingController.pageLoader = loadingView
        // Loading view fills the loading frame, centred; its retry button reloads through the
        // controller.
        val layoutParams2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams2.gravity = Gravity.CENTER
        val frameLayout2 = pageLoadingController.loadingFrame
        if (frameLayout2 != null) {
            frameLayout2.addView(loadingView.getView(), layoutParams2)
        }
        loadingView.setOnRetryClickListener(ReloadClickListener(pageLoadingController))
        // Called once the loading view sits in loadingFrame, so the controller can set its initial
        // state.
        pageLoadingController.updateLoadingView()
        // enable_prefetch (stored in isPageReady) asks the "valbera" ResourceFetcher for metadata
        // and a prefetch of the uri; without a registered fetcher both are skipped.
        if (pageLoadingController.isPageReady) {
            // Replace the placeholder service container with a real one on first use
            val serviceContainer = synchronized(ServiceLocator.instance) {
                var container = ServiceLocator.instance
                if (container is EmptyServiceManager) {
                    container = ServiceLocator(null)
                    ServiceLocator.instance = container
                }
                container
            }
            val resourceFetcher = serviceContainer.getService("valbera", ResourceFetcher::class.java)
            pageLoadingController.loadResult = resourceFetcher
            if (resourceFetcher != null) {
                val fetchMetadata = resourceFetcher.fetchMetadata(pageLoadingController.uri)
                pageLoadingController.prefetchInitData = fetchMetadata
                // isFirstScreenShown becomes true only when the metadata has at least one key.
                // Null or an empty object leaves it false, while prefetch still runs.
                if (fetchMetadata != null) {
                    val keys = fetchMetadata.keys()
                    if (keys != null && keys.hasNext()) {
                        pageLoadingController.isFirstScreenShown = true
                    }
                }
                resourceFetcher.prefetch(pageLoadingController.uri)
            }
        }
        val context = pageLoadingController.activity
        val paramStoreMap = HashMap<Class<*>, Any?>()
        val activity = pageLoadingController.activity
        // Only a weak reference is stored, so the holder does not keep the activity alive;
        // onResume refreshes it for the page in front.
        if (activity != null) {
            ActivityHolder.activityRef = WeakReference(activity)
        }
        // The bridge module registration receives the controller's paramStore under the
        // BridgeOptions key.
        paramStoreMap.put(BridgeOptions::class.java, pageLoadingController.paramStore)
        val builder = o_2()
        var clientRenderStrategy = s.ALL_ON_UI
        val strategy = pageLoadingController.loadingState
        // Values 0 to 3 map to the four strategies; any other value, such as 7, keeps ALL_ON_UI.
        if (strategy == 0) {
            clientRenderStrategy = s.ALL_ON_UI
        } else if (strategy == 1) {
            clientRenderStrategy = s.MOST_ON_TASM
        } else if (strategy == 2) {
            clientRenderStrategy = s.PART_ON_LAYOUT
        } else if (strategy == 3) {
            clientRenderStrategy = s.MULTI_THREADS
        }
        builder.OooO = clientRenderStrategy
        builder.OooO00o = TemplateProvider()
        builder.OooO00o("bridge", LynxDelegateBridgeModule::class.java, paramStoreMap)
        // enable_canvas picks the "lynx-page-canvas" configuration with its last flag true;
        // otherwise the "default" configuration is used with that flag false. Both load the same
        // core script asset.
        if (pageLoadingController.enableCanvas) {
            builder.OooO0Oo = j_2("lynx-page-canvas", j_2.OooO00o(), arrayOf("assets://bdlynx_core.js"), false, true)
        } else {
            builder.OooO0Oo = j_2("default", j_2.OooO00o(), arrayOf("assets://bdlynx_core.js"), false, false)
        }
        BridgeManager2.registerModule(ToastBridgeModule())
        val lynxView = ValbeRaView.create(context, builder, 2)
        pageLoadingController.renderer = lynxView
        // paramStore is tied to the new view. The view fills errorFrame, so container_bgcolor
        // shows behind it.
        pageLoadingController.paramStore.attachView(lynxView)
        val layoutParams3 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val frameLayout3 = pageLoadingController.errorFrame
        if (frameLayout3 != null) {
            frameLayout3.addView(pageLoadingController.renderer, layoutParams3)
        }
        val lynxView1 = pageLoadingController.renderer
        if (lynxView1 != null) {
            lynxView1.addLynxViewClient(pageLoadingController.lifecycleListener)
        }
        // Any old entry for this identifier is dropped and stale entries are cleared before the
        // listener is stored as a weak entry tied to the cache queue; onDestroy removes the same
        // key.
        val identifier = pageLoadingController.identifier
        val listener = pageLoadingController.eventListener
        val cache = InterceptorRegistry.listenerCache
        cache.map.remove(identifier)
        cache.expungeStaleEntries()
        val entry = WeakCache.Entry(identifier, listener, cache.queue)
        cache.map.put(identifier, entry)
        val lynxView2 = pageLoadingController.renderer
        if (lynxView2 != null) {
            // The monitor is named after the bid parameter and takes the version of the container
            // registered under it, or "" when none is registered.
            val lynxMonitor = LynxMonitor()
            lynxMonitor.name = pageLoadingController.groupId
            val container = ContainerRegistry.getContainer(pageLoadingController.groupId)
            lynxMonitor.version = container?.version ?: ""
            lynxView2.lynxMonitor = lynxMonitor
        }
        val lynxView3 = pageLoadingController.renderer
        if (lynxView3 != null) {
            lynxView3.setLynxViewObserver(pageLoadingController.loadListener)
        }
        // The bridge handler is registered against the controller's lifecycle and kept on the
        // controller so onDestroy can clear its callback.
        val bridgeDepend = ServiceManager.getService(BridgeDepend::class.java)
        val pageBridgeHandler = PageBridgeHandler()
        pageBridgeHandler.callback = pageLoadingController
        if (bridgeDepend != null) {
            bridgeDepend.registerJsHandlerWithLifecycle(pageBridgeHandler, pageLoadingController.mLifeCycle)
        }
        pageLoadingController.bridgeHandler = pageBridgeHandler
        // Loading starts only after every field, view and listener above has been set.
        pageLoadingController.loadTemplate()
    }

    override fun onDestroy() {
        super.onDestroy()
        val pageLoadingController = pageDelegate
        // The first-screen report is skipped when the controller already marks itself destroyed.
        // The reported duration is firstScreenTime minus loadStartTime, for example 1350 - 1000 =
        // 350 ms.
        if (!pageLoadingController.isDestroyed) {
            val lynxView = pageLoadingController.renderer
            if (lynxView != null) {
                val lynxReporter = lynxView.lynxReporter
                if (lynxReporter != null) {
                    lynxReporter.reportFirstScreen(pageLoadingController.isPageReady, pageLoadingController.isFirstScreenShown, pageLoadingController.firstScreenTime - pageLoadingController.loadStartTime, pageLoadingController.isDestroyed, "")
                }
            }
        }
        // The page identifier is removed from both the interceptor map and the listener cache, so
        // neither keeps an entry for this page.
        val identifier = pageLoadingController.identifier
        InterceptorRegistry.interceptors.remove(identifier)
        val cache = InterceptorRegistry.listenerCache
        cache.expungeStaleEntries()
        cache.map.remove(identifier)
        // reportShowBeforeLeave runs before destroy, while the view still exists.
        val lynxView2 = pageLoadingController.renderer
        if (lynxView2 != null) {
            lynxView2.reportShowBeforeLeave()
        }
        val lynxView3 = pageLoadingController.renderer
        if (lynxView3 != null) {
            lynxView3.destroy()
        }
        // Pending handler messages are dropped and the bridge callback is cleared, so neither
        // reaches the controller after the page is gone.
        pageLoadingController.handler.removeCallbacksAndMessages(null)
        val pageBridgeHandler = pageLoadingController.bridgeHandler
        if (pageBridgeHandler != null) {
            pageBridgeHandler.callback = null
        }
    }

    override fun onPause() {
        super.onPause()
        val pageLoadingController = pageDelegate
        // The renderer is told it has disappeared before the controller records the page as
        // hidden.
        val lynxView = pageLoadingController.renderer
        if (lynxView != null) {
            lynxView.notifyDisappeared()
        }
        pageLoadingController.onPageVisibilityChanged(false)
    }

    override fun onResume() {
        super.onResume()
        val pageLoadingController = pageDelegate
        // Marks the renderer ready and reclaims the shared activity reference for this page before
        // reporting it visible.
        pageLoadingController.isRendererReady = true
        val activity = pageLoadingController.activity
        if (activity != null) {
            ActivityHolder.activityRef = WeakReference(activity)
        }
        pageLoadingController.onPageVisibilityChanged(true)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/pilynx/page/MainLynxActivity", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}
