/*
 * Detects fast flings on an image grid and tells the grid's adapter to skip image loading until
 * scrolling stops. The touch listener feeds events into a velocity tracker and stores the vertical
 * speed when the finger lifts. The scroll listener reads that speed when the grid starts to fling.
 * When the grid goes idle, it clears the skip flag and calls refreshState.
 */
package app.media.manager

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsListView
import android.widget.GridView
import app.mediachooser.image.AlbumGridAdapter
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class FlingSpeedTracker(
    private val context: Context,
    gridView: GridView,
    private val speedListener: SpeedListener,
) {
    private val playList: VelocityTracker = VelocityTracker.obtain()
    private var pointerId: Int = -1
    private val viewConfig = ViewConfiguration.get(context)
    private val maxFlingVelocity: Int = viewConfig.scaledMaximumFlingVelocity
    /**
     * Half the maximum fling speed; for example, a maximum of 8000 px/s gives a threshold of 4000.
     */
    private val flingThreshold: Int = maxFlingVelocity / 2
    private var velocity: Float = 0f

    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event ?: return false
            val otherAction = when (event.actionMasked) {
                // Each gesture starts with an empty tracker and zero speed; the down event is
                // still added below.
                MotionEvent.ACTION_DOWN -> {
                    playList.clear()
                    velocity = 0f
                    pointerId = event.getPointerId(0)
                    false
                }

                // Speed is measured in pixels per second and capped at the maximum; taking the
                // absolute value lets upward and downward flings compare alike.
                MotionEvent.ACTION_UP -> {
                    playList.addMovement(event)
                    playList.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    velocity = abs(playList.getYVelocity(pointerId))
                    true
                }

                else -> false
            }
            // The up event was already added in its own branch, so it is skipped here. Always
            // returning false leaves normal touch handling to the grid.
            if (!otherAction) {
                playList.addMovement(event)
            }
            return false
        }
    }
    private val scrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            // Turning the flag off and notifying makes the visible cells bind again and load the
            // images skipped during the fling.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                speedListener.adapter?.apply {
                    if (skipImageLoad) {
                        skipImageLoad = false
                        notifyDataSetChanged()
                    }
                }
                speedListener.refreshState()
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                // Uses the speed from the latest finger lift; at or below the threshold, images
                // keep loading.
                if (velocity > flingThreshold) {
                    speedListener.adapter?.run {
                        skipImageLoad = true
                    }
                }
            }
        }

        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int,
        ) {

        }
    }

    init {
        gridView.setOnTouchListener(touchListener)
        gridView.setOnScrollListener(scrollListener)
    }

    interface SpeedListener {
        val adapter: AlbumGridAdapter?

        fun refreshState()
    }
}
