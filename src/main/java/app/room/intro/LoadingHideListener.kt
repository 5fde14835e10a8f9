/*
 * Hides the room activity's game loading view when the watched animation ends. A cancelled
 * Animator also calls onAnimationEnd.
 */
package app.room.intro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.bytedance.android.pi.room.room.PiRoomActivity

/**
 * 进房loadingView动画
 */
internal class LoadingHideListener(private val activity: PiRoomActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.binding.gameLoadingView.visibility = View.GONE
    }
}
