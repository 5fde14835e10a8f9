/*
 * Builds routes whose open function is this router's open, then opens them: the url scheme picks
 * an adapter, the path picks a rule, and a new RouteFilterChain over the shared filters runs the
 * route. An unknown scheme fails at once through the callback. Only one chain is current, and
 * opening another cancels it first. Filters, adapters, rules and the current chain live in the
 * companion, so every Router instance shares them.
 */
package app.router.route

import android.content.Context
import app.router.adapter.PiRouteAdapter
import app.router.collect.RouteCollector
import app.router.filter.MainRouterFilter
import app.router.filter.PhoneBindRouterFilter
import java.lang.ref.WeakReference

class Router {

    fun newRoute(
            context: Context,
            url: String,
            from: String
    ): Route {
        return Route(context, url, from, ::open)
    }

    private fun open(route: Route, callback: (Boolean, String?) -> Unit) {
        val adapter = adapters[route.scheme]
        if (adapter != null) {
            // Cancelling calls the old chain's callback with false, which also clears
            // currentChain, before the new chain replaces it.
            currentChain.get()?.cancel()
            // Stays null when no registered fullPath equals the route's path.
            route.rule = rules[route.path]
            val chain = RouteFilterChain(
                    adapter,
                    filters,
                    callback = { model, reason ->
                        currentChain.clear()
                        callback.invoke(model, reason)
                    }
            )
            currentChain = WeakReference(chain)
            chain.proceed(route)
        } else {
            callback.invoke(false, "adapter not found with scheme: ${route.scheme}")
        }
    }

    fun register(collector: RouteCollector) {
        val routeGroups = mutableListOf<RouteGroup>()
        collector.collect(routeGroups)
        routeGroups.forEach {
            it.pathList.forEach { fullPath ->
                val rule = RouteRule(
                        fullPath = fullPath,
                        clazz = it.metaClass
                )
                // A path collected twice keeps the later class.
                rules[rule.fullPath] = rule
            }
        }
    }

    companion object {
        private val filters = mutableListOf<RouteFilter>(MainRouterFilter(), PhoneBindRouterFilter())
        private val adapters = mutableMapOf<String, RouteAdapter>("bratedor" to PiRouteAdapter)
        private val rules = mutableMapOf<String, RouteRule>()
        private var currentChain = WeakReference<FilterChain>(null)

        val instance = Router()

        /**
         * The shared router, as Java callers reach it (Router.INSTANCE.buildRoute(...)).
         */
        @JvmField
        val INSTANCE: Router = instance

        /**
         * A new route to url on the shared router, opened later with RouteOpener.open.
         */
        @JvmStatic
        fun buildRoute(context: Context, url: String, from: String): Route =
            instance.newRoute(context, url, from)
    }
}
