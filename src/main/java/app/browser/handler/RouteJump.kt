package app.browser.handler

import android.content.Context
import android.os.Bundle
import app.router.route.Router

/**
 * Opens the in-app page "bratedor://[pageName]" through the Router, coming from [fromPosition];
 * [fillExtras] puts the page's arguments into the route extras before it opens.
 */
fun appRouteJump(context: Context, pageName: String, fromPosition: String, fillExtras: (Bundle) -> Unit) {
    val route = Router.instance.newRoute(context, "bratedor://$pageName", fromPosition)
    fillExtras(route.extras)
    route.openDelegate.invoke(route) { _, _ -> }
}
