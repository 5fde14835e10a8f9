package app.router.route

/**
 * Opens a built route by handing it to its navigator (for a route from Router.buildRoute, the
 * router's filter chain, which starts the page). callback, when given, gets whether the route was
 * opened and, if not, the reason; with null the result is dropped.
 */
object RouteOpener {
    @JvmStatic
    fun open(
        callback: ((Boolean, String?) -> Unit)?,
        navigator: (Route, (Boolean, String?) -> Unit) -> Unit,
        route: Route
    ) {
        navigator.invoke(route, callback ?: { _, _ -> })
    }
}
