/*
 * Tells the adapter that the newest items were appended; with 20 old items and 10 new ones, it
 * reports an insert of 10 at position 20.
 */
package app.home.refresh

import ui.party.embedded.ChildRecyclerView
import app.discovery.adapter.DiscoveryAdapter as MultiTypeAdapter

internal class LoadMoreRunnable(
    private val childRecyclerView: ChildRecyclerView,
    private val datasPartyList: java.util.ArrayList<Any>,
    private val loadMoreDatas: java.util.ArrayList<Any>
) :
    Runnable {
    override fun run() {
        val adapter = childRecyclerView.adapter as MultiTypeAdapter
        adapter.notifyItemRangeInserted(datasPartyList.size - loadMoreDatas.size, loadMoreDatas.size)
    }

}
