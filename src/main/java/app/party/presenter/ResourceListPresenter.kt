/*
 * Applies loaded resource pages to a PartyView and to the refresh layout of the page named by
 * pagerName. Refresh results go to showLoadMoreResources. Load-more results go to showResourceList
 * or, when empty, end paging on the refresh layout. A missing page or refresh layout only skips
 * the layout calls; the data is still passed to the view where the branch does so.
 */
package app.party.presenter

import app.info.AppUtil
import app.ui.refresh.loadmore.RefreshLoadMoreLayout
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.ResourceInfoList
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout
import java.lang.ref.WeakReference

/**
 * 资源列表数据监听器实现类
 */
class ResourceListPresenter(private val view: PartyView) : PartyDataListener<Any> {
    var loadMoreCount = 0

    override fun onRefresh(data: Any, pagerName: String?) {
        val resourceList = data as ResourceInfoList
        val pagerItem = view.getPagerItemByName(pagerName)
        val refreshLayout = pagerItem?.findViewById<EsayRefreshRefreshLayout>(R.id.easyRefreshLayout)
        refreshLayout?.closeLoadView()
        // Null and empty lists are treated alike and are only logged; the view still receives the
        // result.
        if (resourceList.resourceList == null || resourceList.resourceList!!.isEmpty()) {
            PiLog.i("ReasourceView", "refreshView datas.resourceList == null")
        }
        view.showLoadMoreResources(resourceList, pagerName)
    }

    override fun onLoadMore(data: Any, pagerName: String?) {
        val resourceList = data as ResourceInfoList
        val pagerItem = view.getPagerItemByName(pagerName)
        val refreshLayout = pagerItem?.findViewById<EsayRefreshRefreshLayout>(R.id.easyRefreshLayout)
        if (resourceList.resourceList == null || resourceList.resourceList!!.isEmpty()) {
            PiLog.i("ReasourceView", "loadMoreView datas.resourceList == null")
            val displayInfo = resourceList.tips?.displayInfo
            // The end-of-list tip is set only when tips.displayInfo is non-empty.
            if (!displayInfo.isNullOrEmpty()) {
                refreshLayout?.setLoadMoreNothingTip(resourceList.tips?.displayInfo)
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore()

                // Only a weak reference is handed to the task that runs 2000 ms later on the main
                // handler, so the delayed post does not keep the layout reachable.
                val weakRefRefreshLayout = WeakReference<RefreshLoadMoreLayout>(refreshLayout)
                AppUtil.getMainHandler().postDelayed(RefreshLayoutTask(kotlin.jvm.internal.Ref.ObjectRef<Any>().apply { element = weakRefRefreshLayout }), 2000)
            }
        } else {
            view.showResourceList(resourceList, pagerName)
            refreshLayout?.closeLoadView()
        }
    }
}
