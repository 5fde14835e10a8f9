/*
 * Animator listener that calls an optional callback on frames whose float value equals
 * marginFraction.
 */
package app.push.banner.ui

import android.animation.ValueAnimator

/**
 * Invokes [next] once the animated value reaches [marginFraction].
 */
internal class FractionUpdateListener(private val marginFraction: Float, private val next: (() -> Unit)?) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast needs a float animator, and == matches only exact values.
        val value = animation.animatedValue as Float
        if (value == marginFraction) {
            next?.invoke()
        }
    }
}
