/*
 * Turns vertical drags on the layout's dragTargetView into height changes of its placeholder view
 * while the target itself stays still. On release, it snaps the placeholder to one of three
 * heights: zero, defaultHeight or the full layout height. The snap is chosen from the layout's
 * lastPlaceHeight and the placeholder's height at release, stepping at most one position away from
 * the point nearest lastPlaceHeight.
 */
package app.chatroom.quickchat2

import android.view.View
import androidx.customview.widget.ViewDragHelper
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import com.bytedance.android.pi.im.view.DragPlaceHolderLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DragPlaceHolderCallback(private val placeHolderLayout: DragPlaceHolderLayout) :
        ViewDragHelper.Callback() {

    /**
     * Feeds each non-negative top offset to setPlaceViewHeight and returns 0, so the drag resizes
     * the placeholder instead of moving the target.
     */
    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        val phView = placeHolderLayout.placeHolderView
        if (child === placeHolderLayout.dragTargetView && phView != null && top >= 0) {
            placeHolderLayout.setPlaceViewHeight(top)
        }
        return 0
    }

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        return 0
    }

    /**
     * 判断要响应拖动效果的View.
     */
    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        return child === placeHolderLayout.dragTargetView
    }

    /**
     * @desc 当手指松开时调用
     * @param xvel    水平移动的速度
     * @param yvel    垂直移动的速度
     */
    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        IMLog.logDebug("DragPlaceHolderLayout", "onViewReleased " + xvel + " " + yvel)
        val phView = placeHolderLayout.placeHolderView
        if (releasedChild !== placeHolderLayout.dragTargetView || phView == null) return
        IMLog.logDebug("DragPlaceHolderLayout", "onViewReleased " + xvel + " " + yvel
                + " " + phView.height + " " + placeHolderLayout.defaultHeight)
        val height = phView.height
        val oldHeight = phView.height
        val dragHeightInfo = arrayOf(
                0, placeHolderLayout.defaultHeight, placeHolderLayout.height
        )
        // The same 48dp margin both locates the snap point for lastPlaceHeight and decides whether
        // a drag was too small to change it.
        val threshold = CommonUtils.dpToPx(CommonUtils.getAppContext(), 48)
        // first state whose height plus the threshold lies above the last placed height
        var index = -1
        for (i in dragHeightInfo.indices) {
            val state = dragHeightInfo[i]
            if (placeHolderLayout.lastPlaceHeight < state + threshold) {
                index = i
                break
            }
        }
        var settleState = index
        // Example with threshold 144, defaultHeight 600, layout height 1600 and lastPlaceHeight
        // 600: index is 1. A release at 650 keeps index 1 and settles at 600, a release at 300
        // steps down to 0, and a release at 1000 steps up to 1600.
        if (abs(oldHeight - placeHolderLayout.lastPlaceHeight) < threshold) {
            //shake
        } else {
            settleState = if (oldHeight < placeHolderLayout.lastPlaceHeight) {
                index - 1
            } else {
                index + 1
            }
        }
        IMLog.logDebug("DragPlaceHolderLayout", placeHolderLayout.lastPlaceHeight.toString() + ", " + oldHeight + ", " + index + ", " + settleState)
        // The clamp keeps the step inside the array; for example, index 0 dragged smaller gives
        // -1, which settles at 0.
        placeHolderLayout.animateHeight(
                height, dragHeightInfo[min(2, max(0, settleState))]
        )
    }
}
