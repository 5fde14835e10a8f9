/*
 * Adapts Animation.AnimationListener to AnimationCallback, forwarding only the end event to
 * onDone; start and repeat events do nothing.
 */
package app.party.util2

import android.view.animation.Animation

class AnimationEndListener(val callback: AnimationCallback) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        callback.onDone()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
