/*
 * Reports the dismissal, with the view's current cancelable flag, when the click-started exit
 * slide ends.
 */
package app.popup.sheet

import android.animation.Animator
import android.view.ViewPropertyAnimator

/** Notifies the host when the exit transition started by a click completes. */
class ShowEndListener(
    private val animator: ViewPropertyAnimator,
    private val view: BottomUpView,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The view's animator keeps its listener across animations, so clearing it stops a later
        // show() from reporting the dismissal again.
        animator.setListener(null)
        view.onDismissCallback?.invoke(view.cancelable)
    }
}
