/*
 * Opens a route at the end of the filter chain, reporting success.
 */
package app.router.route

interface RouteAdapter {

    fun open(route: Route): Boolean
}
