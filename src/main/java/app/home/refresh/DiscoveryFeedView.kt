/*
 * Applies feed results for a named tab to that tab's recycler view, loading tip and refresh
 * layout. Refresh results go through onSuccess, which skips tabs that already hold data. On the
 * recommend tab, onSuccess shows three items first and diffs the rest in later. Load-more results
 * go through onFailure, which appends to the adapter's list and posts the insert notice, or ends
 * load-more with an optional tip when the list is empty. Both report the response's behot time
 * range through PartyApi: onFailure does so every time, onSuccess only when the list has items.
 */
package app.home.refresh

import android.view.View
import android.widget.TextView
import app.hybrid.monitor.util.CommonUtils.getStringRes
import app.core.locator.PluginManager
import app.discovery.main.DataCallback
import app.discovery.main.PartyCategoryView
import app.info.AppUtil
import app.party.api.PartyApi
import ui.party.embedded.ChildRecyclerView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import app.discovery.adapter.DiscoveryAdapter as MultiTypeAdapter
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.party.bean.PartyResourceInfoList
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout
import java.lang.ref.WeakReference

class DiscoveryFeedView(
    val discoveryMainFeedView: PartyCategoryView
): DataCallback<PartyResourceInfoList> {
    override fun onSuccess(datas: PartyResourceInfoList, tag: String?) {
        //refreshView
        val childRecyclerView = discoveryMainFeedView.getChildRecyclerViewByName(tag)
        if (childRecyclerView?.adapter == null) {
            PiLog.e("DiscoveryFeedView", "refreshView childRecyclerView.adapter == null")
            return
        }
        // Once a tab holds real data, later refresh results for it are ignored; the flag below is
        // set only for a usable list.
        if (childRecyclerView.hasLoadData) return

        val pagerItem = discoveryMainFeedView.getPagerItemByName(tag)
        val loadingTip = pagerItem
                ?.findViewById<TextView>(R.id.data_loading_tip)

        val refreshLayout = pagerItem
                ?.findViewById<EsayRefreshRefreshLayout>(R.id.easyRefreshLayout)
        if (refreshLayout?.loadMoreFinished == true) {
            refreshLayout.closeLoadView()
        }

        if (tag != null) {
            PluginManager.safeGet(PartyApi::class.java).showToast(tag)
        }

        val list = datas.resourceList
        // hasNoData is true for a null list or when the first cell's lynxData has no characters.
        // Such a list leaves hasLoadData false, so the next result for this tab is still applied.
        val hasNoData = list == null || list.size > 0 && list[0].lynxData.length <= 0
        childRecyclerView.hasLoadData = !(list == null || list.size <= 0 || hasNoData)

        if (list.isNullOrEmpty()) {
            PiLog.i("DiscoveryFeedView", "refreshView Data's.resourceList == null")
            loadingTip?.visibility = View.VISIBLE
            loadingTip?.text = getStringRes(R.string.no_data_current)
        } else {
            loadingTip?.visibility = View.GONE
            PluginManager.safeGet(PartyApi::class.java).reportSeqsEvent(
                datas.minBehotime,
                datas.maxBehotime,
                null,
                childRecyclerView
            )
        }

        // The recommend tab shows its first three items at once and diffs in the rest later
        val showRecommend = tag == "pi_activity_recommend" && !list.isNullOrEmpty() && list.size>3
        // With 10 items on the recommend tab, the adapter first gets items 0 to 2 through a copy
        // of datas. 500 ms later, DiffUpdateRunnable diffs those three against all 10. With 3 or
        // fewer items, the whole list is set at once.
        if (showRecommend) {
            val datasCopy = datas.copy()
            val resourceListFirst = ArrayList<LynxCellRef>()
            if (list != null) {
                resourceListFirst.addAll(list.subList(0, 3))
            }
            datasCopy.resourceList = resourceListFirst
            updateAdapterData(datasCopy, childRecyclerView)
            AppUtil.mainHandler.postDelayed(
                DiffUpdateRunnable(
                    resourceListFirst,
                    datas,
                    childRecyclerView
                ), 500)
        } else {
            updateAdapterData(datas, childRecyclerView)
        }
    }

    override fun onFailure(datas: PartyResourceInfoList, tag: String?) {
        //loadMoreView
        val childRecyclerView = discoveryMainFeedView.getChildRecyclerViewByName(tag)
        if (childRecyclerView?.adapter == null) {
            PiLog.e("DiscoveryFeedView", "loadMoreView childRecyclerView.adapter == null")
            return
        }
        val refreshLayout = discoveryMainFeedView.getPagerItemByName(tag)
                ?.findViewById<EsayRefreshRefreshLayout>(R.id.easyRefreshLayout)
        if (datas.resourceList.isNullOrEmpty()) {
            PiLog.i("DiscoveryFeedView", "loadMoreView datas.resourceList == null")
            val tips = datas.tips
            if (tips != null) {
                val displayInfo = tips.displayInfo
                if (!displayInfo.isNullOrEmpty() && refreshLayout != null) {
                    refreshLayout.setLoadMoreNothingTip(displayInfo)
                }
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore()
                // The runnable holds the layout through a WeakReference, so the one-second delayed
                // post does not keep the layout alive.
                AppUtil.mainHandler.postDelayed(
                        RefreshLayoutRunnable(WeakReference(refreshLayout)),
                        1000L
                )
            }
        } else {
            val adapter = childRecyclerView.adapter as MultiTypeAdapter
            val list = datas.resourceList as ArrayList<Any>
            var dataSet = adapter.dataSet
            // dataSet is grown in place and then reassigned, so LoadMoreRunnable works out the
            // insert position from its new size.
            if (dataSet == null) dataSet = java.util.ArrayList()
            dataSet.addAll(list)
            adapter.dataSet = dataSet
            AppUtil.mainHandler.post(
                LoadMoreRunnable(
                    childRecyclerView,
                    dataSet,
                    list
                )
            )

            if (refreshLayout != null) {
                refreshLayout.closeLoadView()
            }
        }
        PluginManager.safeGet(PartyApi::class.java).reportSeqsEvent(
            datas.minBehotime,
            datas.maxBehotime,
            null,
            childRecyclerView
        )
    }

    fun updateAdapterData(datas: PartyResourceInfoList, childRecyclerView: ChildRecyclerView?) {
        val discoveryAdapter = childRecyclerView?.adapter as MultiTypeAdapter
        val resourceList = datas.resourceList
        // A null or empty list sets the adapter data to null; notifyDataSetChanged then redraws
        // every row, since no finer change is known.
        discoveryAdapter.dataSet = if (resourceList.isNullOrEmpty()) null else resourceList as ArrayList<Any>
        discoveryAdapter.notifyDataSetChanged()
    }
}
