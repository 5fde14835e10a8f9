/*
 * Four fling directions reported to a SwipeListener.
 */
package app.ui.swipe

enum class SlideDirection {
    SLIDE_UP, SLIDE_DOWN, SLIDE_LEFT, SLIDE_RIGHT
}
