/*
 * Scrolls to the given coordinates and exposes a scroll position that can be read and set.
 */
package party.api

interface ScrollController {
    fun scrollTo(x: Int, y: Int)

    var scrollPosition: Int
}
