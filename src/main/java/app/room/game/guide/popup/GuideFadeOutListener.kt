/*
 * Ends a FrameLayout-based Lottie guide when its animator finishes: it stops the Lottie animation,
 * removes the layout via ViewUtils, then runs onDismiss if one was given.
 */
package app.room.game.guide.popup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout
import app.ui.binding2.LottieFrameBinding
import app.im.avatar.ViewUtils

class GuideFadeOutListener(
    private val binding: LottieFrameBinding,
    private val layout: FrameLayout,
    private val onDismiss: (() -> Unit)?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        binding.animationView.cancelAnimation()
        with(ViewUtils) { layout.removeFromParent() }
        onDismiss?.invoke()
    }
}
