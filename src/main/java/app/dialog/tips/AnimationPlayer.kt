/*
 * Plays the enter and exit animations of a tip bubble on one view, scaling about a pivot given as
 * fractions of that view's own width and height.
 */
package app.dialog.tips

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

class AnimationPlayer(
    @JvmField val targetView: View,
    @JvmField val pivotX: Float,
    @JvmField val pivotY: Float
) {

    /**
     * Lets listeners override only onAnimationEnd.
     */
    abstract class SimpleAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationStart(animation: Animation) {
        }
    }

    /**
     * The fade ends at 100 ms and the shrink at 200 ms. AnimationSet(false) keeps each child's own
     * interpolator, and onAnimationEnd fires when the whole set ends.
     */
    fun playExit(listener: SimpleAnimationListener) {
        var animationSet = AnimationSet(false as Boolean)
        val alphaAnim = AlphaAnimation(1.0F, 0.0F)
        alphaAnim.setDuration(100)
        val scaleAnim = ScaleAnimation(
            1.0F, 0.0F, 1.0F, 0.0F,
            Animation.RELATIVE_TO_SELF,
            pivotX, Animation.RELATIVE_TO_SELF, pivotY
        )
        scaleAnim.setDuration(200)
        animationSet.addAnimation(scaleAnim)
        animationSet.addAnimation(alphaAnim)
        animationSet.setAnimationListener(listener)
        targetView.startAnimation(animationSet)
    }

    fun playEnter(listener: SimpleAnimationListener) {
        val animationSet = AnimationSet(false as Boolean)
        val alphaAnim = AlphaAnimation(0.0F, 1.0F)
        alphaAnim.setDuration(100)
        // The set and fade are handed to TipAppearRunnable, which is posted to the view's queue
        // rather than started here.
        targetView.post(TipAppearRunnable(this, animationSet, alphaAnim, listener))

    }
}
