package page.loading

import android.app.Activity
import android.view.View
import app.statusbar.StatusBarTint
import net.ViewUtils
import com.ss.android.bridge.api.module.apppage.IPageLoadingController
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import org.json.JSONObject
import page.bridge.BridgeCallback
import page.bridge.PageBridgeHandler
import page.lynx.LynxPageView
import page.lynx.PageStateView

class PageLoadingController(activity: Activity) : LynxPageView(activity), IPageLoadingController,
    BridgeCallback {

    var isReported = false

    var isLoadingShown = false

    var bridgeHandler: PageBridgeHandler? = null

    lateinit var mLifeCycle: Lifecycle

    /** Set from the use_storage extra. */
    var useStorage = false

    /** Set from the enable_canvas extra: the page's view group gets a canvas. */
    var enableCanvas = false

    /** The launch intent's extras (empty when it has none). */
    fun getExtraData(): Bundle = activity.intent?.extras ?: Bundle()

    override fun createLoadingView(): PageStateView {
        return LoadingView(activity)
    }

    /**
     * Acts on the page's own loading view, pageLoader, and casts it. A pageLoader of another
     * PageStateView type would throw ClassCastException here and in hidePageLoading; before the
     * page sets one, only the loading frame changes.
     */
    override fun showPageLoading() {
        val loading = pageLoader
        ViewUtils.setVisibility(getLoadingFrame(), View.VISIBLE)
        val loadingView = loading as LoadingView?
        ViewUtils.setVisibility(loadingView, View.VISIBLE)
        ViewUtils.setVisibility(loadingView?.loadingView, View.VISIBLE)
    }

    override fun hidePageLoading(animated: Boolean) {
        val loading = pageLoader
        ViewUtils.setVisibility(getLoadingFrame(), View.GONE)
        val loadingView = loading as LoadingView?
        ViewUtils.setVisibility(loadingView, View.GONE)
        ViewUtils.setVisibility(loadingView?.loadingView, View.GONE)
    }

    override fun setStatusBarFontColor(dark: Boolean) {
        StatusBarTint.setStatusBarDarkMode(activity.window, dark)
    }

    /**
     * Nothing is reported for null params. The duration is "time" minus loadStartTime, e.g. 1500 −
     * 1200 = 300. A missing "time" counts as 0. isDestroyed is set first, so the report always
     * receives true for it.
     */
    override fun onRenderReport(params: JSONObject?) {
        if (params == null) return
        this.isDestroyed = true
        val firstScreenTime = params.optLong("time")
        val extra = params.optString("log_extra")
        renderer?.lynxReporter?.reportFirstScreen(isPageReady, isFirstScreenShown, firstScreenTime - loadStartTime, isDestroyed, extra)
    }
}
