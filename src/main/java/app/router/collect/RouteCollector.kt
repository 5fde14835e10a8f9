package app.router.collect

import app.router.route.RouteGroup

/**
 * Source of route groups for Router.register: each group maps its page class to the paths that
 * open it.
 */
interface RouteCollector {

    /**
     * Adds this collector's groups to routeGroups.
     */
    fun collect(routeGroups: MutableList<RouteGroup>)
}
