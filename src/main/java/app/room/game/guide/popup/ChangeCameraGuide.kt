/*
 * Shows a one-time Lottie guide about changing the camera inside the room's guide layer, as a
 * RoomPermissionSource at level 103. canManage offers it only while the layer is hidden and its
 * own stored flag is unset. fetchState shows the layer; after layout, it inflates a RelativeLayout
 * guide, shrinks its animation, and fits it between a 56 dp top margin and a band reserved at the
 * bottom. Layer touches outside the guide are consumed, and dismissal hides the layer and pauses
 * the game 2000 ms later.
 */
package app.room.game.guide.popup

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import app.cache.CommonSpStore
import app.im.avatar.postDelayedOnUi
import app.room.layout.RemoveOnLayoutListener
import app.room.layout.RoomPermissionSource
import app.ui.binding2.LottieRelativeBinding
import app.ui.binding2.VideoPlayerBinding
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.fadeAlpha
import app.hybrid.monitor.util.getAppContext

@SuppressLint("ClickableViewAccessibility")
class ChangeCameraGuide(
    private val activity: PiRoomActivity,
    private val roomBinding: VideoPlayerBinding,
    private val roomPresenter: RoomPresenter
) : RoomPermissionSource() {

    override fun getPermissionLevel() = 103

    override fun canManage(): Boolean {
        // Uses its own flag key, so showing the avatar-move guide does not block this one.
        return roomBinding.guideLayer.visibility != View.VISIBLE
                && !CommonSpStore.getBoolean("game_guide_change_camera_had_shown", false)
    }

    override suspend fun fetchState(): Boolean {
        val guideLayer = roomBinding.guideLayer
        guideLayer.visibility = View.VISIBLE
        // Deferred to a layout pass so that guideLayer.width is measured before the bottom margin
        // is computed from it.
        guideLayer.viewTreeObserver.addOnGlobalLayoutListener(RemoveOnLayoutListener(guideLayer) {
            val context = activity
            // Hides the guide layer and posts pauseGame to the UI thread two seconds later.
            val dismiss: () -> Unit = {
                roomBinding.guideLayer.visibility = View.GONE
                activity.postDelayedOnUi(Runnable { roomPresenter.pauseGame() }, 2000L)
            }
            val view = LayoutInflater.from(context).inflate(R.layout.room_guide_change_camera_guide_view, null, false)
            // Throws with the resource name if the layout lacks a required child.
            val animView = view.findViewById<LottieAnimationView>(R.id.iv_guide_anim_view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_guide_anim_view))
            val textView = view.findViewById<TextView>(R.id.tv_guide_text)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_guide_text))
            // The inflated root must be a RelativeLayout, or the cast throws ClassCastException.
            val guideBinding = LottieRelativeBinding(view as RelativeLayout, animView, textView)
            LottieCompositionFactory.fromAsset(context, "game_guide_change_camera/data.json")
            guideBinding.animationView.apply {
                // Draws the animation at 38% of its laid-out size around its pivot, without
                // changing the space the layout gives it.
                scaleX = 0.38f
                scaleY = 0.38f
                setImageAssetsFolder("game_guide_change_camera/images")
                setAnimation("game_guide_change_camera/data.json")
                playAnimation()
            }
            val root = guideBinding.rootLayout.apply {
                setOnTouchListener(FadeRelativeTouchListener(this, guideBinding, dismiss))
                fadeAlpha(0f, 1f)
            }
            val horizontalMargin = 8f
            val leftMargin = getAppContext().dpToPx(horizontalMargin)
            val topMargin = getAppContext().dpToPx(56f)
            val rightMargin = getAppContext().dpToPx(horizontalMargin)
            // Reserves a bottom band of width * 0.8267 px plus 10 dp. At 1080 px wide and density
            // 3 this gives 30 + 892 = 922 px. The avatar-move guide's top edge is set from the
            // same product, so this guide ends about 10 dp above where that one begins.
            val bottomMargin = getAppContext().dpToPx(10f) + (guideLayer.width * 0.8266666666666667).toInt()

            val h = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                this.leftMargin = leftMargin
                this.topMargin = topMargin
                this.rightMargin = rightMargin
                this.bottomMargin = bottomMargin
            }
            guideLayer.addView(root, h)
            // Consume touches on the guide layer that fall outside the guide view
            root.viewTreeObserver.addOnGlobalLayoutListener(RemoveOnLayoutListener(root) {
                val rect = Rect(root.left, root.top, root.right, root.bottom)
                // The bounds are read when this callback runs; returning true consumes touches
                // outside them, and false leaves touches inside them unconsumed.
                guideLayer.setOnTouchListener { _, event ->
                    return@setOnTouchListener !rect.contains(event.x.toInt(), event.y.toInt())
                }
            })
        })
        // Stored, and true returned, right after registering the layout listener, before the guide
        // view exists.
        CommonSpStore.putBoolean("game_guide_change_camera_had_shown", true)
        PiLog.i("Room@Pi", "GameGuide.change camera guide show succeed")
        return true
    }
}
