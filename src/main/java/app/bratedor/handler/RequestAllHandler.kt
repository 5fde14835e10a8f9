package app.bratedor.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle

import app.home.notice.group.BoxInfoBundleSetter
import app.router.route.Router
import account.api.job.isNotEmpty

import app.router2.UriHandler

class RequestAllHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        val title =  if (uri.getQueryParameter("title").isNotEmpty()) uri.getQueryParameter("title") else ""
        val boxType = uri.getQueryParameter("box_type")
        // A missing group_type becomes an empty string instead of null.
        val groupType = if (uri.getQueryParameter("group_type") != null) uri.getQueryParameter("group_type")!! else ""
        val bundleSetter: (Bundle) -> Unit = BoxInfoBundleSetter(title!!, groupType)
        val route = Router.instance.newRoute(context, "bratedor://" + "request_all", "")
        bundleSetter.invoke(route.extras)
        route.openDelegate.invoke(route) { _, _ -> }
        return true
    }
}
