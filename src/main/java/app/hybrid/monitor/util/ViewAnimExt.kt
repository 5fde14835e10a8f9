package app.hybrid.monitor.util

import android.animation.Animator
import android.view.View

/**
 * Receiver forms of [CommonUtils.animateTranslationY], [CommonUtils.showAnimated] and
 * [CommonUtils.hideAnimated].
 */
fun View.animateTranslationY(from: Float, to: Float, listener: Animator.AnimatorListener? = null) =
    CommonUtils.animateTranslationY(this, from, to, listener)

fun View.showAnimated() = CommonUtils.showAnimated(this)

fun View.hideAnimated() = CommonUtils.hideAnimated(this)
