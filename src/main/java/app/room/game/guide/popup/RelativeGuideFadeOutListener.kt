/*
 * Does the same end-of-animation work as GuideFadeOutListener, but for a RelativeLayout guide: it
 * cancels the Lottie animation, removes the layout via ViewUtils, and then runs the optional
 * onDismiss.
 */
package app.room.game.guide.popup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.RelativeLayout
import app.ui.binding2.LottieRelativeBinding
import app.im.avatar.ViewUtils

class RelativeGuideFadeOutListener(
    private val binding: LottieRelativeBinding,
    private val layout: RelativeLayout,
    private val onDismiss: (() -> Unit)?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        binding.animationView.cancelAnimation()
        with(ViewUtils) { layout.removeFromParent() }
        onDismiss?.invoke()
    }
}
