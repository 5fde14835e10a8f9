/*
 * Exposes page-level web bridge calls: opening schema URLs or the system browser, showing and
 * hiding a shared loading dialog, recording page-show analytics, and closing pages. Each annotated
 * method runs its side effect and replies to the caller through bridgeContext.respond with a
 * result from createSuccessResult. The handle override intercepts the two page-visibility events
 * and pushes them back into the same WebView as JS events, passing every other event to the base
 * handler. Most entry points fall back to the application context when the bridge has no activity
 * attached.
 */
package app.account.bridge

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import ads.schema.handler.AdsSchemaHandler
import app.analytics.PageEvent
import app.analytics.PageMonitor
import app.analytics.PartyPageExtra
import app.bridge.BridgeReporter
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import sdk.bridge.js.core.registry.event.JsCallDispatcher
import app.hybrid.monitor.util.CommonUtils
import app.slide.preview.ActivityStack
import app.ui.base.PageInfoHolder
import app.ui.dialog.NetworkDialogManager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.browser.BrowserActivity
import com.ss.android.bridge.api.AbsBusinessBridgeEventHandler
import org.json.JSONObject

object ViewBridgeHandler : AbsBusinessBridgeEventHandler() {

    @BridgeMethod(value = "view.open", privilege = "public")
    fun open(@BridgeParam bridgeContext: BridgeHost, @BridgeArg("url")url: String){
        // The schema is opened from the hosting activity when there is one, otherwise from the
        // application context.
        AdsSchemaHandler.openSchema(
            bridgeContext.activity ?: CommonUtils.getAppContext(), url
        )
        val result = createSuccessResult()
        bridgeContext.respond(result)
    }

    /**
     * 打开系统浏览器
     * */
    @BridgeMethod(value = "view.openBrowser", privilege = "public")
    fun openBrowser(@BridgeParam bridgeContext: BridgeHost, @BridgeArg("url")url: String){
        val context = bridgeContext.activity ?: CommonUtils.getAppContext()
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        // NEW_TASK is added because the context may be the application context, which cannot start
        // an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
       // The intent is started through the intercepted launcher, wrapped in a context instance
       // built from the chosen context.
       AdsSchemaHandler.startActivityIntercepted(
            com.bytedance.knot.base.Context.createInstance(context, null, "com/bytedance/android/pi/schema/OpenUrlManager", "openSystemBrowser", "")
        ,intent)
        val result = createSuccessResult()
        bridgeContext.respond(result)
    }

    /**
     * web管理loading框
     * */
    @BridgeMethod(value = "view.showLoadingDialog", privilege = "public")
    fun showLoadingDialog(@BridgeParam bridgeContext: BridgeHost){
            val topActivity = ActivityStack.getTopActivity()
            // Double-checked creation under the class lock keeps concurrent calls from installing
            // two managers; after this block the instance is set, which the !! below relies on.
            if (NetworkDialogManager.getInstance() == null) {
                synchronized(NetworkDialogManager::class) {
                    if (NetworkDialogManager.getInstance() == null) {
                        NetworkDialogManager.setInstance(NetworkDialogManager())
                    }
                }
            }
            // The top activity both hosts the dialog and supplies the localized loading text.
            NetworkDialogManager.getInstance()!!
                .showLoadingDialog(topActivity, topActivity.getString(R.string.common_loading_text), false)
        val result = createSuccessResult()
        bridgeContext.respond(result)
    }

    @BridgeMethod(value = "view.hideLoadingDialog", privilege = "public")
    fun hideLoadingDialog(@BridgeParam bridgeContext: BridgeHost){
            // The manager is created even when only dismissing, so dismissDialog always has an
            // instance to call on.
            if (NetworkDialogManager.getInstance() == null) {
                synchronized(NetworkDialogManager::class) {
                    if (NetworkDialogManager.getInstance() == null) {
                        NetworkDialogManager.setInstance(NetworkDialogManager())
                    }
                }
            }
            NetworkDialogManager.getInstance()!!.dismissDialog()
            val result = createSuccessResult()
            bridgeContext.respond(result)
    }

    @BridgeMethod(value = "view.hidePageLoading", privilege = "public")
    fun hidePageLoading(@BridgeParam bridgeContext: BridgeHost){

    }

    /**
     * @param currentPage 当前页ID 必须
     * @param pi_from_page 跳转前的页面ID 可选
     * @param pi_from_position 跳转前的位置ID 可选
     * @param pi_activity_id 所选的活动ID 可选
     * */
    @BridgeMethod(value ="view.setPageInfo", privilege = "public")
    fun setPageInfo(@BridgeParam bridgeContext: BridgeHost, @BridgeArg("pi_current_page") currentPage: String,
                    @BridgeArg("pi_from_page") pi_from_page:String?, @BridgeArg("pi_from_position") pi_from_position:String?,
                    @BridgeArg("pi_activity_id") pi_activity_id:String?)
        {
            val pageEvent = PageEvent(
                currentPage,
                pi_from_page,
                pi_from_position,
                if(pi_activity_id.isNullOrEmpty()){
                    null
                }else{
                    PartyPageExtra(pi_activity_id)
                }
            )
            // The page show is reported for every call, whatever the hosting activity is.
            PageMonitor.reportPageShow(pageEvent)
            val result = createSuccessResult()
            bridgeContext.respond(result)
            // Only a BrowserActivity keeps page info; other hosts get the report and the reply but
            // no stored state.
            if(bridgeContext.activity is BrowserActivity){
                val currentActivity:BrowserActivity = bridgeContext.activity as BrowserActivity
                // pageConfig must be assigned before getPageInfo is read, so that PageInfoHolder
                // picks up the new event.
                currentActivity.pageConfig = pageEvent
                PageInfoHolder.pageInfo = currentActivity.getPageInfo()
            }
        }

    override fun handle(eventName: String, params: Any, webView: WebView): Boolean {
        return if (eventName == "view.onPageVisible" || eventName == "view.onPageInvisible") {
            // The params must be a JSONObject for these events; any other type throws here.
            val data = params as JSONObject
            BridgeReporter.logDebug("BridgeResult", "createSuccessResult $data null")
            // The payload mirrors a bridge result: {"code": SUCCESS, "data": params}.
            val eventData = JSONObject()
            eventData.put("code", BridgeResult.Code.SUCCESS.value)
            eventData.put("data", data)
            JsCallDispatcher.INSTANCE.sendJsEvent(
                eventName,
                eventData,
                JsCallDispatcher.INSTANCE.wrapWebView(webView),
                true,
                null
            )
            // Returning true marks the event as consumed, so the base handler never sees it.
            true
        } else {
            super.handle(eventName, params, webView)
        }
    }

    /**
     * 关闭页面
     * */
    @BridgeMethod(value ="view.close", privilege = "public")
    fun close(@BridgeParam bridgeContext: BridgeHost)
    {
        val result = createSuccessResult()
        // The reply is sent before finish so it goes out while the page is still alive.
        bridgeContext.respond(result)
        bridgeContext.activity?.finish()
    }

    /**
     * 关闭页面并且打开活动页面
     * */
    @BridgeMethod(value ="view.closeAndOpen", privilege = "public")
    fun closeAfterOpen(@BridgeParam bridgeContext: BridgeHost, @BridgeArg("url") url:String)
    {
        // The activity is finished first; the schema is then opened from that same activity
        // reference if present, else from the application context.
        bridgeContext.activity?.finish()
        AdsSchemaHandler.openSchema(
            bridgeContext.activity ?: CommonUtils.getAppContext(),
            url)
        val result = createSuccessResult()
        bridgeContext.respond(result)
    }

    /**
     * 成功结果，data 为空 JSONObject，msg 为 "success"
     * */
    private fun createSuccessResult(): BridgeResult {
        val data = JSONObject()
        BridgeReporter.logDebug("BridgeResult", "createSuccessResult $data success")
        // A new result is built on each call, so responses never share one object.
        val result = BridgeResult()
        result.code = BridgeResult.Code.SUCCESS.value
        if (!TextUtils.isEmpty("success")) {
            result.message = "success"
        }
        result.data = data
        return result
    }

}
