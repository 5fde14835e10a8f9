/*
 * Inner list that records each upward fling so that ChildScrollListener, attached in init, can
 * pass the part left over on to the enclosing ParentRecyclerView. fling stores the velocity in
 * pendingDy and raises startFling. The listener then counts scrolled pixels in totalDy and reads
 * and clears both once scrolling stops. A new touch drops any pending hand-off.
 */
package ui.party.embedded

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import app.fling.FlingCalculator
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.ParentRecyclerView

open class ChildRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    val flingHelper = FlingCalculator(context)

    // Walks up the view hierarchy to the nearest ParentRecyclerView
    fun findParentRecyclerView(): ParentRecyclerView? {
        var parentView: ViewParent? = parent
        while (parentView != null && parentView !is ParentRecyclerView) {
            parentView = parentView.parent
        }
        // Null when no ancestor is a ParentRecyclerView, as before the view is attached.
        return parentView as? ParentRecyclerView
    }
    var mParentRecyclerView: ParentRecyclerView? = null

    var startFling: Boolean = false
    var totalDy: Int = 0
    // Velocity of the last upward fling, 0 when none is pending
    var pendingDy = 0

    var hasLoadData: Boolean = false

    var channelId: String = "111"
    var impression_cache_session_id: Long = -1
    var childRecyclerViewName: String = "defaultName"

    var discoverRefreshFeedRequestTime: Long = 0
    var discoverRefreshFeedRequestFinish: Long = 0

    var max_behot_time: Int = -1
    var min_behot_time: Int = -1

    init {

        flingHelper.getSplineFlingVelocity(CommonUtils.getScreenHeightWithNavBar() * 4.toDouble())
        overScrollMode = View.OVER_SCROLL_NEVER
        addOnScrollListener(ChildScrollListener(this))
    }

    /**
     * True once the list cannot move further toward its start.
     */
    fun isAtTop() = !canScrollVertically(-1)


    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        if (!isAttachedToWindow) return false
        val success = super.fling(velocityX, velocityY)
        // Only a successful fling with negative velocityY, toward the top, is kept for hand-off.
        // Any other fling clears pendingDy so an older velocity is not passed on.
        if (success && velocityY < 0) {
            startFling = true
            pendingDy = velocityY
        } else {
            pendingDy = 0
        }
        return success;
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A finger going down means the user has taken over, so the pending hand-off is dropped.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            pendingDy = 0
        }
        return super.dispatchTouchEvent(ev)
    }

}
