/*
 * Connects the discovery model's results to a view callback and tab views. refreshFeed starts a
 * timer keyed by the tab's recycler view hash, asks the model for data and shows three placeholder
 * cells. The model then calls onResourcesLoaded or onResourcesLoadFailed, which end that timer
 * with success 1 or 0 when the tab's view is found. Successful results are posted to the main
 * handler. Failures become a fresh PartyResourceInfoList carrying the code and message, which is
 * handed straight to the view. onStateChanged delivers a preloaded recommend-tab result once, when
 * the view is shown.
 */
package app.party.category.ui.forward

import android.view.View
import android.widget.TextView
import app.analytics.LaunchTimeMonitor
import app.core.locator.PluginManager
import app.discovery.main.DataCallback
import app.discovery.main.PartyCategoryView
import app.discovery.main.PartyFeedPreloader
import app.download.check.ApiParams
import app.home.refresh.DiscoveryFeedView
import app.info.AppUtil
import app.party.api.PartyApi
import app.party.cache.ChangeListener
import app.party.discovery.DiscoveryModel
import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import app.party.util.PartyCounter
import com.bytedance.android.pi.R
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.party.bean.PartyResourceInfoList

class DiscoveryPresenter<T : Any>(
    val discoveryView: DataCallback<T>,
    val discoveryMainFeedView: PartyCategoryView
): ChangeListener(),
    FeedLoader, ResourceListener<T> {
    /**
     * Each presenter gets its own DiscoveryModelImp; refresh and load-more calls both pass this
     * presenter as the listener.
     */
    val feedLoadManager: DiscoveryModel<T> = DiscoveryModelImp()

    override fun onResourcesLoaded(
        data: T,
        loadType: DiscoveryModelImp.LoadType,
        tag: String?
    ) {
        when (loadType) {
            DiscoveryModelImp.LoadType.REFRESH -> {
                val childRecyclerView =
                    discoveryMainFeedView.getChildRecyclerViewByName(tag)
                childRecyclerView?.let {
                    LaunchTimeMonitor.getInstance().endLaunchTimer(
                        it.hashCode(),
                        "pi_discover_request_time",
                        hashMapOf<String, Any>("success" to 1)
                    )
                }

                // Posting moves the view update onto the main handler's thread, whatever thread
                // the model called from.
                AppUtil.mainHandler.post(ForwardFirstCallTask(this, data, tag))
            }
            DiscoveryModelImp.LoadType.LOADMORE -> {
                AppUtil.mainHandler.post(ForwardSecondCallTask(this, data, tag))
            }
            else -> {
            }
        }
    }

    override fun onResourcesLoadFailed(
        code: Int,
        message: String,
        loadType: DiscoveryModelImp.LoadType,
        tag: String?
    ) {
        when (loadType) {
            DiscoveryModelImp.LoadType.REFRESH -> {
                // Failures reach the view only when it is a DiscoveryFeedView; any other
                // DataCallback gets nothing.
                if (discoveryView is DiscoveryFeedView) {
                    //Presenter只需要错误码和错误信息，其余空着即可
                    val childRecyclerView = discoveryMainFeedView.getChildRecyclerViewByName(tag)
                    // The last refresh error code is kept in PartyCounter even when no recycler
                    // view matches the tag.
                    PartyCounter.counter = code
                    if (childRecyclerView != null) {
                        LaunchTimeMonitor.getInstance().endLaunchTimer(
                            childRecyclerView.hashCode(),
                            "pi_discover_request_time",
                            hashMapOf<String, Any>("success" to 0)
                        )
                        val info = PartyResourceInfoList()
                        info.baseResp.code = code
                        info.baseResp.message = message

                        // A refresh failure is routed through onSuccess, so the view's refresh
                        // path handles it like a result.
                        discoveryView.onSuccess(info, tag)
                    }
                }
            }
            DiscoveryModelImp.LoadType.LOADMORE -> {
                if (discoveryView is DiscoveryFeedView) {
                    var info: PartyResourceInfoList
                    info = PartyResourceInfoList()
                    info.baseResp.code = code
                    info.baseResp.message = message
                    // A load-more failure goes to onFailure, the view's load-more handler.
                    discoveryView.onFailure(info, tag)
                }
            }
            else -> {
            }
        }
    }

    override fun onStateChanged(showed: Boolean) {
        if (showed && discoveryView is DiscoveryFeedView) {
            if (PartyFeedPreloader.cachedResources != null) {
                val childRecyclerView =
                    discoveryMainFeedView.getChildRecyclerViewByName("pi_activity_recommend")
                PluginManager.safeGet(PartyApi::class.java).reportSeqsEvent(
                    -1,
                    -1,
                    PartyFeedPreloader.lastRequestTime,
                    childRecyclerView
                )
                discoveryView.onSuccess(
                    PartyFeedPreloader.cachedResources as T,
                    "pi_activity_recommend"
                )
                // Clearing the cache means the preloaded result is shown only the first time the
                // view is shown.
                PartyFeedPreloader.cachedResources = null
            }
        }
    }

    override fun loadMoreFeed(tag: String?, params: ApiParams?) {
        feedLoadManager.loadMoreResources(this, tag, params)

        //load_more不需要显示
        discoveryMainFeedView.getPagerItemByName(tag)
            ?.findViewById<TextView>(R.id.data_loading_tip)?.visibility = View.GONE
    }

    override fun refreshFeed(tag: String?, params: ApiParams?) {
        val isPartyCategory =
            discoveryView is DiscoveryFeedView
        val childRecyclerView = discoveryMainFeedView.getChildRecyclerViewByName(tag)
        childRecyclerView?.let {
            LaunchTimeMonitor.getInstance().startLaunchTimer(it.hashCode())
        }
        feedLoadManager.refreshResources(this, tag, params)
        // Three empty cells are shown until the refresh result arrives
        val resourceList = ArrayList<LynxCellRef>()
        var i = 0
        // The do-while body runs three times, with i going 1, 2, 3, so three placeholder cells are
        // added.
        do {
            i++
            resourceList.add(LynxCellRef(""))
        } while (i < 3)
        // The placeholder list is pushed through onSuccess right after the request is made. The
        // real result arrives later, through a task posted to the main handler.
        discoveryView.onSuccess(PartyResourceInfoList().apply { this.resourceList = resourceList } as T , tag)
    }
}
