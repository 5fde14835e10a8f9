/*
 * Shows a one-time Lottie guide about moving the avatar inside the room's guide layer, as a
 * RoomPermissionSource at level 102. canManage offers it only while the layer is hidden and its
 * stored flag is unset. fetchState makes the layer visible, and on a later layout pass it inflates
 * the guide, sizes and places it from the layer's measured size, and installs touch handling. The
 * dismiss callback passed to the touch listener hides the layer and pauses the game two seconds
 * later.
 */
package app.room.game.guide.popup

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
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
import app.ui.binding2.LottieFrameBinding
import app.ui.binding2.VideoPlayerBinding
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.fadeAlpha
import app.hybrid.monitor.util.getAppContext

@SuppressLint("ClickableViewAccessibility")
class AvatarMoveGuide(
    private val activity: PiRoomActivity,
    private val roomBinding: VideoPlayerBinding,
    private val roomPresenter: RoomPresenter
) : RoomPermissionSource() {

    override fun getPermissionLevel() = 102

    override fun canManage(): Boolean {
        // False while another guide holds the layer visible, and false once fetchState has stored
        // the flag, so this guide is offered only until its first show.
        return roomBinding.guideLayer.visibility != View.VISIBLE
                && !CommonSpStore.getBoolean("game_guide_avatar_move_had_shown", false)
    }

    override suspend fun fetchState(): Boolean {
        val guideLayer = roomBinding.guideLayer
        guideLayer.visibility = View.VISIBLE
        // The view work waits for a global layout pass so that guideLayer has a measured width and
        // height, which the margin math below reads.
        guideLayer.viewTreeObserver.addOnGlobalLayoutListener(RemoveOnLayoutListener(guideLayer) {
            val context = activity
            // Hides the whole guide layer, then posts pauseGame to the UI thread after 2000 ms.
            val dismiss: () -> Unit = {
                roomBinding.guideLayer.visibility = View.GONE
                activity.postDelayedOnUi(Runnable { roomPresenter.pauseGame() }, 2000L)
            }
            val view = LayoutInflater.from(context).inflate(R.layout.room_guide_avatar_move_guide_view, null, false)
            // Fails fast with the resource name when the inflated layout lacks a required child.
            val animView = view.findViewById<LottieAnimationView>(R.id.iv_guide_anim_view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_guide_anim_view))
            val textView = view.findViewById<TextView>(R.id.tv_guide_text)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_guide_text))
            // The cast requires the inflated root to be a FrameLayout, or it throws
            // ClassCastException.
            val guideBinding = LottieFrameBinding(view as FrameLayout, animView, textView)
            LottieCompositionFactory.fromAsset(context, "game_guide_avatar_move/data.json")
            guideBinding.animationView.apply {
                setImageAssetsFolder("game_guide_avatar_move/images")
                setAnimation("game_guide_avatar_move/data.json")
                playAnimation()
            }
            val root = guideBinding.rootFrame.apply {
                setOnTouchListener(FadeFrameTouchListener(this, guideBinding, dismiss))
                fadeAlpha(0f, 1f)
            }
            // Size the animation square, relative to the laid-out guide height
            root.viewTreeObserver.addOnGlobalLayoutListener(RemoveOnLayoutListener(root) {
                val animationView = root.findViewById<View>(R.id.iv_guide_anim_view)
                // The animation is kept square at 60% of the guide's height: a root 800 px tall
                // gives a 480 by 480 px animation.
                animationView.layoutParams.height = (root.height * 0.6f).toInt()
                animationView.layoutParams.width = animationView.layoutParams.height
                animationView.requestLayout()
            })
            // Puts the guide's top edge guideLayer.width * 0.8267 px above the layer's bottom. For
            // example, a 1080 by 2000 layer gives 2000 - 892.8 = 1107 px after truncation.
            val topMargin = (guideLayer.height - guideLayer.width * 0.8266666666666667).toInt()
            // A 1080 px wide layer gives a right margin of 218 px.
            val rightMargin = (guideLayer.width * 0.20266666666666666).toInt()
            val leftMargin = getAppContext().dpToPx(8f)
            val bottomMargin = getAppContext().dpToPx(112f)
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
                // The rect holds the guide's bounds as read when this layout callback runs. The
                // listener returns true, consuming the event, for points outside those bounds, and
                // false for points inside them.
                guideLayer.setOnTouchListener { _, event ->
                    return@setOnTouchListener !rect.contains(event.x.toInt(), event.y.toInt())
                }
            })
        })
        // The flag is written, and true returned, as soon as the layout listener is registered,
        // before the deferred view work has run.
        CommonSpStore.putBoolean("game_guide_avatar_move_had_shown", true)
        PiLog.i("Room@Pi", "GameGuide.avatar move guide show succeed")
        return true
    }
}
