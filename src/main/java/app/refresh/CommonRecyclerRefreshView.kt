/*
 * A pull-to-refresh container whose refreshable child is a CommonRecyclerView inflated from a
 * layout. It restores the header's opacity on reset and exposes the inner list as a plain
 * RecyclerView.
 */
package app.refresh

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.recycler.overscroll.PullToRefreshRecyclerBase
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.recyclerview.CommonRecyclerView

open class CommonRecyclerRefreshView
    constructor(context: Context, attrs: AttributeSet) :
    PullToRefreshRecyclerBase<CommonRecyclerView>(context, attrs) {

    override fun onPullToRefresh() {
        super.onPullToRefresh()
    }

    override fun onReset() {
        super.onReset()
        // Both views are nullable, so each alpha is reset to fully opaque only when that view
        // exists.
        headerLayout?.alpha = 1f
        headerLoadingView?.alpha = 1f
    }

    override fun createRecyclerView(
        context: Context,
        attrs: AttributeSet
    ): CommonRecyclerView {
        // The list is inflated with attachToRoot false, so it comes back unparented, and it is
        // marked fixed-size before being returned.
        return (
            LayoutInflater.from(context).inflate(
                R.layout.common_recycler_view_layout, this, false
            ) as CommonRecyclerView
            ).apply {
            setHasFixedSize(true)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    fun getRecyclerView(): RecyclerView {
        return refreshableView
    }
}
