/*
 * Turns a router Uri into a jump to the browser route. It first refreshes the page info in
 * PageInfoHolder, then passes the url, title, hide_toolbar and fullscreen query parameters as
 * extras.
 */
package app.browser.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.router2.UriHandler
import app.ui.base.PageInfoHolder
import cn.shiqu.android.toolkit.router.PageInfo
import com.bytedance.android.pi.log.PiLog

/**
 * 处理Uri Router
 */
class InnerBrowserUriHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        val uriString = uri.toString()
        if (TextUtils.isEmpty(uriString)) {
            return false
        }
        val parse = Uri.parse(uriString)
        val url = parse.getQueryParameter("url")
        val title = parse.getQueryParameter("title")
        // Only a value that parses to the integer 1 gives true. A missing parameter gives false,
        // and a non-integer value such as "true" throws, is logged and gives false.
        val hideToolbar = try {
            parse.getQueryParameter("hide_toolbar")?.toInt() == 1
        } catch (e: Exception) {
            PiLog.w("InnerBrowserUriHandler", "hideToolbar.toBoolean error, $e")
            false
        }
        val fullscreen = try {
            parse.getQueryParameter("fullscreen")?.toInt() == 1
        } catch (e: Exception) {
            PiLog.w("InnerBrowserUriHandler", "fullscreen.toBoolean error, $e")
            false
        }
        val pageInfoBean = PageInfoHolder.bean
        val oldPageInfo = PageInfoHolder.info
        // When old info exists, the new info keeps its source and position. Its page name is the
        // bean's fromPage when that is non-empty, else the old page name, else an empty string.
        val acPageInfo = if (oldPageInfo == null) {
            null
        } else {
            PageInfo(
                oldPageInfo.fromInfo,
                if (!TextUtils.isEmpty(pageInfoBean?.fromPage)) pageInfoBean?.fromPage.toString() else oldPageInfo.pageName ?: "",
                oldPageInfo.fromPosition
            )
        }
        if (acPageInfo != null) {
            PageInfoHolder.info = acPageInfo;
        }
        val fromPosition = pageInfoBean?.fromPosition
        appRouteJump(context, "browser", fromPosition ?: "") {
            it.putString("url", url)
            // Title is added only when non-empty, while url is put even when it is null.
            if (!title.isNullOrEmpty())
                it.putString("title", title)
            it.putBoolean("hide_toolbar", hideToolbar)
            it.putBoolean("fullscreen", fullscreen)
        }
        return true
    }

}
