/*
 * Pads the horizontal colour list of a MaterialColorOptionsAdapter by 6dp before its first item
 * and after its last, judged by the owner's colorAdapter count.
 */
package app.profile.setup.avatar.tabs

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils

// 颜色列表的间距：第一个item加左间距，最后一个item加右间距
class ItemSpacingDecoration(private val owner: MaterialColorOptionsAdapter) :
    RecyclerView.ItemDecoration() {

    private val spacing = CommonUtils.dpToPx(CommonUtils.getAppContext(), 6f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (parent.getChildAdapterPosition(view)) {
            0 -> outRect.set(spacing, 0, 0, 0)
            // when takes the first match, so a one-item list gets only the left spacing; middle
            // items keep an all-zero rect.
            owner.colorAdapter.itemCount - 1 -> outRect.set(0, 0, spacing, 0)
        }
    }

}
