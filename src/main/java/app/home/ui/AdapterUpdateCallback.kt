/*
 * Forwards ListUpdateCallback events to a RecyclerView adapter of SessionHolder rows, translating
 * every list position through posWrapper before notifying the adapter.
 */
package app.home.ui

import androidx.recyclerview.widget.RecyclerView
import app.home.recommend.viewholder.SessionHolder
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * @Description：适配器更新回调
 */
class AdapterUpdateCallback(private val adapter: RecyclerView.Adapter<SessionHolder>, private val offset: Int, private val posWrapper: (Int) -> Int) : ListUpdateCallback {
    /**
     * Every position goes through posWrapper before reaching the adapter.
     */
    override fun onInserted(position: Int, count: Int) {
        // An empty insert sends no notification, so the range-changed call below never runs for
        // zero items.
        if (count == 0) return
        adapter.notifyItemRangeInserted(posWrapper(position), count)
        // Items after the insertion point are rebound too; for example, with an identity
        // posWrapper, offset 10 and position 3, 7 items starting at 4 are marked changed.
        adapter.notifyItemRangeChanged(posWrapper(position + 1), offset - posWrapper(position))
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(posWrapper(position), count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(posWrapper(fromPosition), posWrapper(toPosition))
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(posWrapper(position), count, payload)
    }
}
