/*
 * Describes one navigation request and the open function that will carry it out. Construction
 * parses the url at once: each query parameter becomes a string extra, scheme and path come from
 * the Uri, and the url and from are stored under fixed keys. If the context, or the base of a
 * plain ContextWrapper, is a PageInfoProvider, its PageInfo is stored too. Router sets rule after
 * matching path.
 */
package app.router.route

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper

@Suppress("MemberVisibilityCanBePrivate", "unused")
class Route(
        val context: Context,
        val url: String,
        val from: String,
        val openDelegate: (Route, (Boolean, String?) -> Unit) -> Unit
) {
    var rule: RouteRule? = null

    var flags = 0

    var scheme: String

    val path: String

    val extras = Bundle()

    /**
     * What opens this route: the open function it was built with (for a route from Router, the
     * router's filter chain). RouteOpener.open hands the route to it.
     */
    val navigator: (Route, (Boolean, String?) -> Unit) -> Unit
        get() = openDelegate

    init {
        val queryMap = HashMap<String, String>()
        parseUrlQuery(url, queryMap)
        queryMap.forEach {
            extras.putString(it.key, it.value)
        }

        scheme = Uri.parse(url).scheme ?: ""
        val uri = Uri.parse(url)
        path = uri.authority + uri.path
        extras.putString("__supreme_router__extra_schema_uri", url)
        extras.putString("__supreme_router__extra_from", from)
        extras.apply {
            var baseCtx = context
            // Theme wrappers, Activity among them, are checked as they are; other wrappers are
            // unwrapped one level.
            if (baseCtx is ContextWrapper && baseCtx !is ContextThemeWrapper) {
                baseCtx = baseCtx.baseContext
            }
            if (baseCtx is PageInfoProvider) {
                putParcelable("__supreme_extra_from_info", (baseCtx as PageInfoProvider).getPageInfo())
            }
        }
    }

    private fun parseUrlQuery(url: String, queryMap: MutableMap<String, String>) {
        val routeUri = Uri.parse(url)
        if (!routeUri.isHierarchical) return
        for (parameterName in routeUri.queryParameterNames) {
            val parameterValue = routeUri.getQueryParameter(parameterName)
            queryMap[parameterName] = parameterValue ?: ""
        }
    }
}
