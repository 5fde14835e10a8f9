/*
 * Navigation data for one page view; startTime stays -1 until PageMonitor records the show.
 */
package app.analytics

class PageEvent(
    var currentPage: String,
    var fromPage: String? = null,
    var fromPosition: String? = null,
    var extra: PageExtra? = null
) {
    var startTime = -1L
}
