package app.home.ui

import androidx.recyclerview.widget.RecyclerView
import app.home.recommend.viewholder.SessionHolder
import g.u.a.q_2

/**
 * @Description：适配器更新回调
 */
class AdapterUpdateCallback(private val adapter: RecyclerView.Adapter<SessionHolder>, private val offset: Int, private val posWrapper: (Int) -> Int) : q_2 {
    /**
     * Every position goes through posWrapper before reaching adapter.OooO0oO.
     */
    override fun OooO00o(position: Int, count: Int) {
        // A zero count forwards nothing.
        if (count == 0) return
        adapter.OooO0oO.OooO0o(posWrapper(position), count)
        // Range starts at position + 1 with count offset minus the wrapped position. For example,
        // offset 10 with position 3 unwrapped gives 4 and 7.
        adapter.OooO0oO.OooO0Oo(posWrapper(position + 1), offset - posWrapper(position))
    }

    override fun OooO0O0(position: Int, count: Int) {
        adapter.OooO0oO.OooO0oO(posWrapper(position), count)
    }

    override fun OooO0OO(fromPosition: Int, toPosition: Int) {
        adapter.OooO0oO.OooO0OO(posWrapper(fromPosition), posWrapper(toPosition))
    }

    override fun OooO0Oo(position: Int, count: Int, payload: Any?) {
        adapter.OooO0oO.OooO0o0(posWrapper(position), count, payload)
    }
}
