/*
 * Forwards each vertical scroll of a category page to its pager view holder, reporting whether
 * that page's list is at its top; scrolls with dy 0 are ignored.
 */
package app.party.category.ui.report

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView

class CategoryScrollListener(
    private val parentListener: CategoryPagerViewHolder,
    private val categoryView: CategoryView
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            parentListener.updateScrollEnabled(categoryView.isAtTop())
        }
    }
}
