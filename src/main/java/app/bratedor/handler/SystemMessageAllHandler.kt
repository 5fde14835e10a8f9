package app.bratedor.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle

import app.home.notice.group.BoxInfoBundleSetterAlt
import app.router.route.Router
import account.api.job.isNotEmpty

import app.router2.UriHandler

class SystemMessageAllHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        val title =  if (uri.getQueryParameter("title").isNotEmpty()) uri.getQueryParameter("title") else ""
        val boxType = uri.getQueryParameter("box_type")
        // The second value is always empty here, so only the title comes from the URI.
        val bundleSetter: (Bundle) -> Unit = BoxInfoBundleSetterAlt(title!!, "")
        val route = Router.instance.newRoute(context, "bratedor://" + "system_message_all", "")
        bundleSetter.invoke(route.extras)
        route.openDelegate.invoke(route) { _, _ -> }
        // Always navigates and reports the URI handled, whatever parameters are present.
        return true
    }
}
