package app.router

/**
 * Compares route urls such as "sslocal://mediachooser/chooser?x=1" and "//mediachooser/chooser".
 */
object RouteUtils {

    /** Whether the two urls name the same page: the same host and path, whatever the scheme and query. */
    @JvmStatic
    fun isSameRoute(url: String?, route: String?): Boolean =
        url != null && route != null && pagePath(url) == pagePath(route)

    private fun pagePath(url: String): String =
        url.substringAfter("//").substringBefore('?').trimEnd('/')
}
