/*
 * Hides the apply-friend bar when it is swiped upward and ignores swipes in every other direction.
 */
package app.scheme.handler

import app.home.binding.HomeInfoBinding
import app.ui.swipe.SlideDirection
import app.ui.swipe.SwipeListener

/**
 * Attached to the bar's root through makeTouchDraggable in BaseSchemeHandler.
 */
class SlideOrientationListener(
    private val handler: BaseSchemeHandler,
    private val viewBinding: HomeInfoBinding,
    private val targetY: Float,
) : SwipeListener {
    override fun onSwipe(orientation: SlideDirection) {
        if (orientation == SlideDirection.SLIDE_UP) {
            handler.hideApplyFriendBar(viewBinding.rootLayout, targetY)
        }
    }
}
