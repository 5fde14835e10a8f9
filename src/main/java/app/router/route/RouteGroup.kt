/*
 * Class plus the full paths Router.register binds to it, one rule each.
 */
package app.router.route

class RouteGroup(
        val metaClass: Class<*>,
        val pathList: List<String>,
)
