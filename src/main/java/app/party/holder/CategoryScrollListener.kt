/*
 * Listens to a CategoryView's scrolling and passes the holder whether that view can still scroll
 * upward.
 */
package app.party.holder

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView

class CategoryScrollListener(
    private val holder: SimpleCategoryPartyHolder,
    private val cateGoryView: CategoryView
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Horizontal-only scrolls (dy == 0) leave the holder's state unchanged.
        if (dy != 0) {
            holder.setAtTop(cateGoryView.canScrollVertically(-1))
        }
    }
}
