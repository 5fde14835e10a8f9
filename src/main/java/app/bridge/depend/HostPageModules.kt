package app.bridge.depend

import ads.schema.handler.AdsSchemaHandler
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.account.bridge.ViewBridgeHandler
import app.account.login.LoginService
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.bridge.webview.context.BridgeContext
import app.core.locator.PluginManager
import app.idle.WebViewCachePool
import app.info.AppUtil
import app.share.panel2.SharePanel
import app.share.token.ShareScene
import app.slide.preview.ActivityStack
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.Toolbar
import com.ss.android.bridge.api.module.apppage.AbsAppPageBridgeModule
import com.ss.android.bridge.api.module.media.AbsMediaBridgeModule
import com.ss.android.bridge.api.module.pagetop.AbsPageTopBridgeModule
import com.ss.android.bridge.api.module.platform.AbsAppBridgeModule
import com.ss.android.bridge.api.module.platform.AbsAppPlatformBridgeHandler
import com.ss.android.bridge.api.module.share.AbsPageShareBridgeModule
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONArray
import org.json.JSONObject

// The app's implementations of the bridge SDK's generic modules, which HostBridgeDepend creates
// and the app registers for every page: each works on the page (Activity, WebView) of the call.

// (BridgeUtil's result builders are not used: that class loads a native crypto library first.)
private fun success(data: JSONObject = JSONObject()) = BridgeResult.createSuccessResult(data, "success")

private fun failure(code: BridgeResult.StatusCode, message: String) =
    BridgeResult().also { it.code = code.value; it.message = message; it.data = JSONObject() }

private fun paramsError(message: String) = failure(BridgeResult.StatusCode.PARAMS_ERROR, message)

private fun error(message: String) = failure(BridgeResult.StatusCode.ERROR, message)

/** The app's identity (appInfo, getAppInfo) and the phone's dialler (callNativePhone). */
class AppPlatformHandler : AbsAppPlatformBridgeHandler() {
    private val host = HostContextImpl()

    override fun appInfo(bridgeContext: BridgeHost): BridgeResult {
        val login = PluginManager.getApi(LoginService::class.java)
        return success(JSONObject()
            .put("appName", host.appName).put("aid", host.appId).put("appVersion", host.versionName)
            .put("versionCode", host.versionCode).put("channel", host.channel).put("device_id", host.deviceId)
            .put("is_login", if (login.isLogin) 1 else 0).put("user_id", if (login.isLogin) login.userId.toString() else "")
            .put("netType", AppUtil.getNetworkType(host.applicationContext)))
    }

    override fun getAppInfo(bridgeContext: BridgeHost) = appInfo(bridgeContext)

    override fun getAppInfo(jsonObject: JSONObject?, isSync: Boolean, bridgeContext: BridgeHost) =
        bridgeContext.respond(appInfo(bridgeContext))

    /** The download page opens in the system browser, which downloads the app. */
    override fun downloadApp(bridgeContext: BridgeHost, appName: String?, pkgName: String?, downloadUrl: String?) {
        bridgeContext.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        bridgeContext.respond(success())
    }

    /** The dialler opens with the number; the user places the call. */
    override fun callNativePhone(bridgeContext: BridgeHost, phoneNo: String, dialActionType: Int): BridgeResult {
        if (phoneNo.isBlank()) return paramsError("tel_num is empty")
        bridgeContext.activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNo))))
        return success()
    }
}

/** The platform module; its calls go to the handler that BridgeDepend created for it. */
class AppPlatformModule : AbsAppBridgeModule(null) {
    override fun appInfo(bridgeContext: BridgeHost): BridgeResult =
        mBridgeHandler?.appInfo(bridgeContext) ?: error("bridge handler is null")

    override fun callNativePhone(bridgeContext: BridgeHost, phoneNo: String, dialActionType: Int): BridgeResult =
        mBridgeHandler?.callNativePhone(bridgeContext, phoneNo, dialActionType) ?: error("bridge handler is null")
}

/** The page itself: its schema, closing, history, loading, logs and the pooled WebView. */
class AppPageModule : AbsAppPageBridgeModule() {
    private fun webView(bridgeContext: BridgeHost) = (bridgeContext as? BridgeContext)?.webView

    /** The url loads ahead in the app's pooled WebView, which the next page takes. */
    override fun preloadWebView(bridgeContext: BridgeHost, url: String, timeoutStr: String?, reuseWebView: Boolean,
                                appendCommonParam: Int, disableHash: Int) {
        if (url.isBlank()) return bridgeContext.respond(paramsError("url is empty"))
        val pool = WebViewCachePool.INSTANCE
        (pool.acquireCachedWebView() ?: pool.createWebView(bridgeContext.activity)).loadUrl(url)
        bridgeContext.respond(success())
    }

    /** The extras of the intent that opened the page (its schema's parameters). */
    override fun getSchemaParams(bridgeContext: BridgeHost) {
        val params = JSONObject()
        bridgeContext.activity.intent.extras?.let { extras ->
            for (key in extras.keySet()) extras.get(key)?.let { if (it is String || it is Number || it is Boolean) params.put(key, it) }
        }
        bridgeContext.respond(success(params))
    }

    override fun syncAwemeBridge(bridgeContext: BridgeHost, gid: String?) =
        bridgeContext.respond(error("the app keeps no Douyin videos to sync"))

    override fun setExitSurveyPanelAction(bridgeContext: BridgeHost, action: String?) =
        bridgeContext.respond(error("the app has no exit survey panel"))

    override fun close(bridgeContext: BridgeHost, pageId: Int, params: JSONObject?): BridgeResult {
        bridgeContext.activity.finish()
        return success()
    }

    override fun closeAndOpen(bridgeContext: BridgeHost, schema: String): BridgeResult {
        if (schema.isBlank()) return paramsError("schema is empty")
        bridgeContext.activity.finish()
        AdsSchemaHandler.openSchema(bridgeContext.activity, schema)
        return success()
    }

    /** The event is sent once the page is destroyed. */
    override fun sendLogWhenPageClose(bridgeContext: BridgeHost, event: String, params: JSONObject?) {
        val page = bridgeContext.activity as? LifecycleOwner
        if (event.isBlank() || page == null) return bridgeContext.respond(paramsError("event is empty"))
        page.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = AppLogNewUtils.onEventV3(event, params ?: JSONObject())
        })
        bridgeContext.respond(success())
    }

    override fun getPageId(bridgeContext: BridgeHost): BridgeResult =
        success(JSONObject().put("page_id", System.identityHashCode(bridgeContext.activity)))

    override fun requestParentDisableAllowInterceptorTouchEvent(bridgeContext: BridgeHost, isIntercept: Boolean) {
        webView(bridgeContext)?.parent?.requestDisallowInterceptTouchEvent(isIntercept)
        bridgeContext.respond(success())
    }

    /** The page's back history is cleared, so Back closes the page. */
    override fun disableHistory(bridgeContext: BridgeHost, disableHistory: Int): BridgeResult {
        if (disableHistory == 1) webView(bridgeContext)?.clearHistory()
        return success()
    }

    override fun showLoading(bridgeContext: BridgeHost) = ViewBridgeHandler.showLoadingDialog(bridgeContext)

    override fun hideLoading(bridgeContext: BridgeHost, ignorePageStart: Boolean) = ViewBridgeHandler.hideLoadingDialog(bridgeContext)

    override fun setImpressionInfo(bridgeContext: BridgeHost, info: JSONObject?) {
        AppLogNewUtils.onEventV3("impression", info ?: JSONObject())
        bridgeContext.respond(success())
    }
}

/** The page's top: the browser's toolbar (title, back button) and the status bar. */
class AppPageTopModule : AbsPageTopBridgeModule() {
    private fun toolbar(bridgeContext: BridgeHost) = bridgeContext.activity.findViewById<Toolbar>(R.id.toolbar)

    override fun setTitle(bridgeContext: BridgeHost, title: String) {
        val toolbar = toolbar(bridgeContext) ?: return bridgeContext.respond(error("the page has no title bar"))
        toolbar.setTitle(title)
        bridgeContext.respond(success())
    }

    override fun hideNavigationBar(bridgeContext: BridgeHost, show: Boolean, fullScreen: Boolean) {
        toolbar(bridgeContext)?.visibility = if (show) View.GONE else View.VISIBLE
        val window = bridgeContext.activity.window
        if (fullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        bridgeContext.respond(success())
    }

    /** hide_back_close 1 hides the back button, 0 shows it; a colour tints it. */
    override fun setBackButtonStyle(bridgeContext: BridgeHost, backIcon: String?, backColor: String?, iconPosition: String?, hideBackClose: Int) {
        val back = toolbar(bridgeContext)?.findViewById<ImageView>(R.id.btn_back)
            ?: return bridgeContext.respond(error("the page has no back button"))
        if (hideBackClose >= 0) back.visibility = if (hideBackClose == 1) View.GONE else View.VISIBLE
        if (!backColor.isNullOrEmpty()) {
            val color = try { Color.parseColor(backColor) } catch (e: IllegalArgumentException) {
                return bridgeContext.respond(paramsError("bad color $backColor"))
            }
            back.setColorFilter(color)
        }
        bridgeContext.respond(success())
    }

    /** "black" gives dark status-bar icons, "white" light ones. */
    override fun setStatusBarStyle(bridgeContext: BridgeHost, color: String): BridgeResult {
        val decor = bridgeContext.activity.window.decorView
        when (color) {
            "black" -> decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            "white" -> decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else -> return paramsError("unknown color $color")
        }
        return success()
    }
}

/** Videos: a url plays in the device's video player. */
class AppMediaModule : AbsMediaBridgeModule() {
    override fun playVideo(bridgeContext: BridgeHost, url: String, frameArray: JSONArray?) {
        if (url.isBlank()) return bridgeContext.respond(paramsError("url is empty"))
        bridgeContext.activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"))
        bridgeContext.respond(success())
    }

    override fun playNativeVideo(bridgeContext: BridgeHost, sp: Int, vid: String?, frameArray: JSONArray?, status: Int) =
        bridgeContext.respond(error("the app has no video source for a vid"))
}

/**
 * Sharing the page shown on top: its share info (title, desc, image, url) is kept for the page and
 * shown in the app's share panel.
 */
class AppShareModule : AbsPageShareBridgeModule() {
    private var page: java.lang.ref.WeakReference<Activity>? = null
    private var info: JSONObject? = null

    override fun setShareInfo(jsonObject: JSONObject?): BridgeResult {
        page = java.lang.ref.WeakReference(ActivityStack.getTopActivity())
        info = jsonObject
        return success()
    }

    override fun shareInfo(jsonObject: JSONObject?) = setShareInfo(jsonObject)

    /** The call's share info, else the one the page set. */
    override fun showSharePanel(jsonObject: JSONObject?): BridgeResult {
        val activity = ActivityStack.getTopActivity() ?: return error("Context is null")
        val share = jsonObject?.takeIf { it.optString("url").isNotEmpty() }
            ?: info?.takeIf { page?.get() === activity }
        val url = share?.optString("url").orEmpty()
        if (url.isEmpty()) return paramsError("no share url")
        SharePanel.ShareDialogBuilder(activity, ShareScene.ShareParty).apply {
            title = share!!.optString("title")
            text = share.optString("desc")
            setCoverUrl(share.optString("image"))
            setShareUrl(url)
        }.build().show()
        return success()
    }

    override fun showPicWithSharePanel(jsonObject: JSONObject?) = showSharePanel(jsonObject)

    override fun preCreatePic(jsonObject: JSONObject?): BridgeResult =
        error("the app draws no share pictures")
}
