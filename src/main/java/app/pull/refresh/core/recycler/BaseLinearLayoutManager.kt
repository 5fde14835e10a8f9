package app.pull.refresh.core.recycler

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager whose smooth scroll can report when it stops: the four-argument
 * smoothScrollToPosition scrolls like the plain one and then tells the callback.
 */
open class BaseLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) :
            super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        smoothScrollToPosition(recyclerView, state, position, null)
    }

    open fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int,
        callback: SmoothScrollCallback?
    ) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun onStop() {
                super.onStop()
                callback?.onSmoothScrollStopped(position)
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
