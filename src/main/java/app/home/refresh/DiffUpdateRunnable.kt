/*
 * Replaces a recycler view's short initial list with the full resource list. It diffs the two
 * lists, sends the resulting change events to the adapter, then stores the full list as the
 * adapter's data.
 */
package app.home.refresh

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import app.im.avatar.FeedDiffCallback
import ui.party.embedded.ChildRecyclerView
import app.discovery.adapter.DiscoveryAdapter as MultiTypeAdapter
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.party.bean.PartyResourceInfoList

internal class DiffUpdateRunnable(
    private val resourceListFirst: MutableList<LynxCellRef>,
    private val datas: PartyResourceInfoList,
    private val childRecyclerView: ChildRecyclerView?
) : Runnable {
    override fun run() {
        val diffResult = DiffUtil.calculateDiff(FeedDiffCallback(resourceListFirst, datas.resourceList), true)
        val discoveryAdapter = childRecyclerView?.adapter as MultiTypeAdapter
        // Dropping the item animator makes the rows added by the diff appear without animation.
        childRecyclerView?.itemAnimator = null

        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(discoveryAdapter))
        discoveryAdapter.dataSet = datas.resourceList as ArrayList<Any>
    }
}
