/*
 * Keeps a floating window docked to the left or right screen edge. It registers itself as the drag
 * helper's listener and swaps in the drag backgrounds when a drag starts. On drag end it picks the
 * nearer side, re-docks the view and pushes the changed layout params to the window manager. The
 * chosen side lives in dockSide, and both the window offset and the edge-specific backgrounds
 * depend on whether the video group is visible.
 */
package room.floating

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import app.hybrid.monitor.util.CommonUtils
import app.ui.binding2.VideoPlayerBinding2
import com.bytedance.android.pi.R
import room.floating2.DragHelper
import room.floating2.DragListener

class FloatingViewDragger(private val view: View, dragHelper: DragHelper, private val windowManager: WindowManager,
        private val layoutParams: WindowManager.LayoutParams, private val binding: VideoPlayerBinding2) :
        DragListener {

    /**
     * Starts on the right, matching the RIGHT gravity set in init.
     */
    private var dockSide: Int = 1 // 0 = docked left, 1 = docked right
    private var dragging = false

    /**
     * Docking sets a negative x, so the view sits this far past the screen edge, further with
     * video than without.
     */
    private val videoOffset = CommonUtils.dpToPx(CommonUtils.appContext, 20)
    private val noVideoOffset = CommonUtils.dpToPx(CommonUtils.appContext, 2)

    init {
        dragHelper.listener = this
        // Gravity is set before updateDockPosition because, with RIGHT gravity, x counts from the
        // right edge.
        layoutParams.gravity = Gravity.TOP or Gravity.RIGHT
        layoutParams.y = CommonUtils.dpToPx(CommonUtils.appContext, 120)
        updateDockPosition()
    }

    override fun onDragStart() {
        dragging = true
        updateBackground()
    }

    override fun onDragEnd() {
        dragging = false
        // x is measured from the docked edge, so width/2 + x is the center's distance from that
        // edge. For example, a 200px view at x=500 on a 1080px screen has its center at 600, which
        // is at least 540, so a left-docked view flips to the right.
        dockSide = if (dockSide == 0) {
            // docked left: move to the right once the view's center reaches the right half
            if (view.width / 2 + layoutParams.x >= CommonUtils.getScreenWidth() / 2) 1 else 0
        } else {
            // docked right: stay right while the view's center is within the right half
            if (view.width / 2 + layoutParams.x <= CommonUtils.getScreenWidth() / 2) 1 else 0
        }
        // snap to the chosen side
        layoutParams.gravity = Gravity.TOP or (if (dockSide == 0) Gravity.LEFT else Gravity.RIGHT)
        updateDockPosition()
        // Required because the layout params were only changed in memory until this call.
        windowManager.updateViewLayout(view, layoutParams)
    }

    override fun onDragRelease(x: Int, y: Int) {
    }

    private fun updateBackground() {
        if (binding.videoGroup.isVisible) {
            binding.videoContainer.cornerMode = 1
            binding.videoBorder.setBackgroundResource(R.drawable.room_float_bg_video_mode_dragging)
        } else {
            binding.roomInfo.setBackgroundResource(R.drawable.room_float_bg_no_video_mode_dragging)
        }
    }

    private fun updateDockPosition() {
        if (binding.videoGroup.isVisible) {
            layoutParams.x = -videoOffset
            if (dockSide == 0) {
                binding.videoContainer.cornerMode = 2
            } else {
                binding.videoContainer.cornerMode = 3
            }
        } else {
            layoutParams.x = -noVideoOffset
        }
        val hasVideo = binding.videoGroup.isVisible
        @DrawableRes val background = if (dockSide == 0) {
            if (hasVideo) R.drawable.room_float_bg_video_mode_left else R.drawable.room_float_bg_no_video_mode_left
        } else {
            if (hasVideo) R.drawable.room_float_bg_video_mode_right else R.drawable.room_float_bg_no_video_mode_right
        }
        (if (hasVideo) binding.videoBorder else binding.roomInfo).setBackgroundResource(background)
    }
}
