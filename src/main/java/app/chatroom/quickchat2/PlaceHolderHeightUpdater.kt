/*
 * Passes each integer animated value to the placeholder layout as its view height, so an int
 * ValueAnimator drives the resize.
 */
package app.chatroom.quickchat2

import android.animation.ValueAnimator
import com.bytedance.android.pi.im.view.DragPlaceHolderLayout

class PlaceHolderHeightUpdater(@JvmField val layout: DragPlaceHolderLayout) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        layout.setPlaceViewHeight(animation.animatedValue as Int)
    }
}
