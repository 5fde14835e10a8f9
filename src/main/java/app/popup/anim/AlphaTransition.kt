package app.popup.anim

import android.animation.ObjectAnimator
import android.view.View

/**
 * Animates a [View]'s alpha; hide() resets alpha instead of animating out.
 */
class AlphaTransition(val view: View) : Transition {

    val targetView: View = view

    override fun show() {
        // Starts from the current alpha, so a partly faded view reaches 1 without a jump, over 300
        // ms.
        val animator = ObjectAnimator.ofFloat(targetView, "alpha", targetView.alpha, 1f)
        animator.duration = 300
        animator.start()
    }

    override fun hide() {
        view.alpha = 0f
    }
}
