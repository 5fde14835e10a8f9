package app.bratedor.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle

import app.home.notice.group.RoomBundleSetter
import app.router.route.Router
import account.api.job.isNotEmpty

import app.router2.UriHandler

class RoomApplyHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        val id = uri.getQueryParameter("id")
        val name = if (uri.getQueryParameter("name").isNotEmpty()) uri.getQueryParameter("name") else ""
        // Source defaults to "request" and name to an empty string when isNotEmpty reports false.
        val source = if (uri.getQueryParameter("source").isNotEmpty()) uri.getQueryParameter("source") else "request"
        // For example, id=42 routes with 42L, while id=abc returns false without opening anything.
        if (id.isNotEmpty() && id!!.toLongOrNull() != null) {
            val bundleSetter: (Bundle) -> Unit = RoomBundleSetter(id!!.toLong(), name!!, source!!)
            val route = Router.instance.newRoute(context, "bratedor://" + "room_apply", "")
            bundleSetter.invoke(route.extras)
            route.openDelegate.invoke(route) { _, _ -> }
            return true
        }
        return false
    }
}
