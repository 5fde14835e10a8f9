/*
 * Reports, for each adapter position in a RecyclerView's visible range, whether its item view
 * counts as exposed, by calling an ExposureListener with true or false. attach stores the
 * listener, view and page name, and registers a scroll listener that reruns checkVisibleItems on
 * every scroll and on every scroll-state change. checkVisibleItems works out a first-to-last
 * position range from the layout manager. It then passes each item view to checkItemVisible, which
 * applies the on-screen, orientation, minVisibleHeight and enabled tests.
 */
package app.exposure

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Holds one current listener and RecyclerView, and attach overwrites both. Every scroll listener
 * attach registers calls checkVisibleItems, which reads the current recyclerView field, not the
 * view that scrolled.
 */
class ExposureTracker {
    // recyclerview list position listener
    private var listener: ExposureListener? = null

    // exposure in page listener
    var logger: ExposurePageListener? = null

    // RecyclerView
    var recyclerView: RecyclerView? = null

    // name of the page the RecyclerView belongs to
    var pageName: String? = null

    // region
    // item visible height(top)
    var minVisibleHeight: Int = 0
    // endregion

    // region
    // whether items may be reported as visible
    var enabled: Boolean = true
    // endregion

    /**
     * map of RecyclerView <-> ExposureListener
     */
    private var listenerMap: HashMap<RecyclerView, ExposureListener> = HashMap()

    /**
     * Check visible items in a RecyclerView
     */
    @SuppressLint("WrongConstant")
    fun checkVisibleItems() {
        // Nothing happens while recyclerView is null. The list must be VISIBLE, shown through its
        // ancestors and partly on screen before any item is checked.
        recyclerView?.let { recyclerView ->
            // skip when the RecyclerView itself is not visible on screen
            if (recyclerView.visibility != View.VISIBLE || !recyclerView.isShown || !recyclerView.getGlobalVisibleRect(
                    Rect()
                )) {
                return
            }

            // Any exception here is swallowed. That includes a failed null assertion when no
            // listener or layout manager is set, in which case nothing is reported.
            try {
                // For any other layout manager these stay [0, 0] with orientation -1, so position
                // 0 is checked and, if shown, reported as not visible.
                var visibleRange = IntArray(2)
                var scrollOrientation = -1
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    visibleRange = intArrayOf(
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                    )
                    scrollOrientation = layoutManager.orientation
                } else if (layoutManager is GridLayoutManager) {
                    visibleRange = intArrayOf(
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                    )
                    scrollOrientation = layoutManager.orientation
                } else if (layoutManager is StaggeredGridLayoutManager) {
                    // take the smallest first and the largest last visible position over all spans
                    val spanCount = layoutManager.spanCount
                    val firstArray = IntArray(spanCount)
                    val lastArray = IntArray(spanCount)
                    layoutManager.findFirstVisibleItemPositions(firstArray)
                    layoutManager.findLastVisibleItemPositions(lastArray)

                    // Example: with two spans, firsts [4, 3] and lasts [9, 10] give the range
                    // 3..10.
                    var firstVisibleItemPosition = firstArray[0]
                    var lastVisibleItemPosition = lastArray[0]
                    for (i in 1 until spanCount) {
                        if (firstVisibleItemPosition > firstArray[i]) {
                            firstVisibleItemPosition = firstArray[i]
                        }
                    }

                    for (i in 1 until spanCount) {
                        if (lastVisibleItemPosition < lastArray[i]) {
                            lastVisibleItemPosition = lastArray[i]
                        }
                    }

                    visibleRange = intArrayOf(firstVisibleItemPosition, lastVisibleItemPosition)
                    scrollOrientation = layoutManager.orientation
                }
                if (visibleRange.size < 2) {
                    return
                }
                // The range is inclusive, so partly visible edge items are checked too. When first
                // exceeds last, the loop runs zero times.
                for (position in visibleRange[0]..visibleRange[1]) {
                    val firstVisibleView = layoutManager!!.findViewByPosition(position)

                    // check visiable view
                    checkItemVisible(
                        itemView = firstVisibleView,
                        position = position,
                        orientation = scrollOrientation,
                    )
                }
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    /**
     * Check visible condition of item view
     */
    private fun checkItemVisible(
        itemView: View?,
        position: Int,
        orientation: Int,
    ) {
        // An item that is missing, not VISIBLE, hidden by an ancestor or fully off screen gets no
        // callback at all, neither true nor false.
        if (itemView == null || itemView.visibility != View.VISIBLE || !itemView.isShown || !itemView.getGlobalVisibleRect(
                Rect()
            )
        ) {
            return
        }

        // check visible rect
        val visibleRect = Rect()
        val isViewVisible = itemView.getGlobalVisibleRect(visibleRect)
        // visible height
        val isDefaultVertical = orientation == LinearLayoutManager.VERTICAL && visibleRect.height() > 0
        // The height threshold applies in both orientations. Example: minVisibleHeight 100 and a
        // vertical item with 60 px on screen gives false.
        val isHeightVisible = visibleRect.height() >= minVisibleHeight

        // visible horizontal
        val isDefaultHorizontal = orientation == LinearLayoutManager.HORIZONTAL && visibleRect.width() > 0
        // is the exposure handler enabled
        val isEnabled = enabled

        // logic to check visible
        val isVisibleSure = isViewVisible && isEnabled && (isDefaultVertical || isDefaultHorizontal) && isHeightVisible

        // call back listener
        if (isVisibleSure) {
            // This fires on every check, so an item that stays on screen is reported true again on
            // each scroll event.
            listener!!.onItemViewVisible(true, position)
        }else{
            listener!!.onItemViewVisible(false, position)
        }
    }

    /**
     * attach an [ExposureTracker] to a [RecyclerView]
     * @param recyclerView the [RecyclerView]
     * @param onExposeListener the [ExposureListener]
     */
    fun attach(
        recyclerView: RecyclerView?,
        onExposeListener: ExposureListener,
        pageName: String? = null,
    ) {
        // These three assignments run before the early return, so a null, hidden or already
        // attached RecyclerView still becomes the current target.
        this.listener = onExposeListener
        this.recyclerView = recyclerView
        this.pageName = pageName
        // The map keys stop a second scroll listener being added to the same RecyclerView. A view
        // that is not VISIBLE at this moment gets no scroll listener.
        if (recyclerView == null || recyclerView.visibility != View.VISIBLE || listenerMap.containsKey(
                recyclerView
            )
        ) {
            return
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // All three scroll states are listed, so every state change triggers a check.
                    RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> checkVisibleItems()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkVisibleItems()
            }
        })
        listenerMap[recyclerView] = onExposeListener
    }

}
