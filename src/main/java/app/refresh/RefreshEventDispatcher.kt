package app.refresh

import com.bytedance.android.pi.ui.widget.recyclerview.CommonRecyclerView
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView

/**
 * 刷新事件处理器，所有的刷新状态事件首先在这里响应，然后分发给到子listener
 */
class RefreshEventDispatcher(private val view: PiCommonRefreshView) :
    j.k.a.a.d.h_2<CommonRecyclerView> {
    /**
     * Detaches the view from every entry in listeners; OooO0O0 attaches it again.
     */
    override fun OooO00o(refreshView: j.k.a.a.d<CommonRecyclerView>) {
        view.listeners.forEach {
            it.removeListener(view)
        }
    }

    override fun OooO0O0(refreshView: j.k.a.a.d<CommonRecyclerView>) {
        view.listeners.forEach {
            it.addListener(view)
        }
    }

}
