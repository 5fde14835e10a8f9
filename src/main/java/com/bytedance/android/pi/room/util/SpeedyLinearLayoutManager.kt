/*
 * A LinearLayoutManager whose smoothScrollToPosition always uses SpeedScroller, so animated
 * scrolls follow its dpi-based pace. The Context-only constructor builds a vertical list that is
 * not reversed.
 */
package com.bytedance.android.pi.room.util

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal  class SpeedyLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context) : super(context, RecyclerView.VERTICAL, false)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        // Only the target position is passed on; the state argument is not read.
        startSmoothScroll(SpeedScroller(recyclerView.context).apply {
            targetPosition = position })
    }
}
