/*
 * Adds a 16-pixel gap after the last item of a RecyclerView: on the right for a horizontal
 * LinearLayoutManager, and at the bottom otherwise. Every other item gets zero offsets.
 */
package app.home.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description：列表最后一个item留出间距的装饰
 */
class SpaceItemDecoration(spacing: Int, padding: Int) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemAdapter = parent.adapter
        if (itemAdapter != null) {
            // Any layout manager that is not a horizontal LinearLayoutManager is handled as
            // vertical.
            val isHorizontal: Boolean = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
            val position: Int = parent.getChildAdapterPosition(view)
            if (isHorizontal) {
                // The second test sends a single-item list (position 0, itemCount 1) to the
                // last-item branch, so that item still gets the gap.
                if (position == 0 && position != itemAdapter.itemCount - 1) {
                    // Kotlin's index-set form calls Rect.set(left, top, right, bottom).
                    outRect[0, 0, 0] = 0
                } else if (position == itemAdapter.itemCount - 1) {
                    outRect[0, 0, 16] = 0
                } else {
                    (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                    outRect[0, 0, 0] = 0
                }
            } else {
                if (position == 0 && position != itemAdapter.itemCount - 1) {
                    outRect[0, 0, 0] = 0
                } else if (position == itemAdapter.itemCount - 1) {
                    outRect[0, 0, 0] = 16
                } else {
                    (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                    outRect[0, 0, 0] = 0
                }
            }
        }
    }
}
