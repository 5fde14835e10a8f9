/*
 * Callback told the direction of a recognized fling swipe.
 */
package app.ui.swipe

interface SwipeListener {
    fun onSwipe(direction: SlideDirection)
}
