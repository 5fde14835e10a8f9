/*
 * Shows a paged list of notifications for the tab selected in the hosting ApplyInfoActivity, and
 * reports when pending friend requests come into view. onViewCreated wires the recycler, adapter,
 * footer and visibility tracker, and registers the fragment as the refresh view's observer.
 * onResume and addListener both reload the first page. removeListener appends the next page. Both
 * paths share cursor and hasMore: the first page resets them, and each appended page moves them
 * forward. Every tab lookup casts the activity, so the host must be an ApplyInfoActivity or a
 * ClassCastException is thrown.
 */
package app.home.friendlist

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.download.check.ApiParams
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.friend.log.FriendRequestEvents
import home.net.HomeBoxRequest
import app.home.notice.adapter.NotificationAdapter
import app.home.ui.SpaceItemDecoration
import app.refresh.callback.RefreshCallback
import app.refresh.callback.RefreshObserver
import app.room.apply.info.NoDataInfo
import app.ui.base.BaseFragment
import app.hybrid.monitor.util.lazyViewBinding
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.databinding.HomeFragmentApplyInfoBinding
import com.bytedance.android.pi.main.home.subpage.activity.ApplyInfoActivity
import com.bytedance.android.pi.main.home.subpage.model.FriendApplyInfo
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import com.bytedance.android.pi.main.home.subpage.model.NotificationListInfo
import com.bytedance.android.pi.ui.databinding.CommonRecyclerViewFooterBinding
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * 申请信息页面Fragment
 */
class ApplyInfoFragment : BaseFragment(R.layout.home_fragment_apply_info), RefreshObserver {

    private val binding: HomeFragmentApplyInfoBinding by fragmentViewBinding(HomeFragmentApplyInfoBinding::bind)
    /**
     * These lateinit fields are assigned only in onViewCreated, so reaching them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var applyInfoAdapter: NotificationAdapter


    private lateinit var refreshView: PiCommonRefreshView

    private lateinit var recycleview: PiCommonRecyclerView

    private lateinit var footerViewBinding: CommonRecyclerViewFooterBinding

    /**
     * cursor holds the server's nextCursor and is sent as "cursor" for the next page. A failed
     * first page sets it back to 0. hasMore decides whether removeListener fetches at all.
     */
    private var cursor = 0L
    private var hasMore = false

    private val visibilityTracker = ExposureTracker()

    private val visibilityListener: ExposureListener = object : ExposureListener {
        override fun onItemViewVisible(isDefaultTimer: Boolean, position: Int) {
            // The tracker position is one ahead of the notification index, so position 1 reads
            // item 0. Position 0 gives -1 and the bounds check below skips it.
            val itemPosition = position - 1
            if (isDefaultTimer) {
                val notificationItems = applyInfoAdapter.notifications
                if (notificationItems != null && itemPosition >= 0 && notificationItems.size > itemPosition) {
                    val notificationItem = notificationItems[itemPosition]
                    if (notificationItem.data is FriendApplyInfo) {
                        val applyInfo = notificationItem.data as FriendApplyInfo
                        // Only items with applyStatus 1 are reported, and only for default-timer
                        // events.
                        if (applyInfo.applyStatus == 1) {
                            FriendRequestEvents.reportFriendRequestConfirmShow(
                                PluginManager.getApi(
                                    LoginService::class.java
                                ).sessionTimeout,
                                applyInfo.userId,
                                getRequestType(),
                                "default",
                                notificationItem.log
                            )
                        }
                    }
                }
            }
        }
    }

    override fun addListener(refreshView: RefreshCallback) {
        // Each call reloads the first page and calls onRefresh on the given callback once the load
        // ends.
        lifecycleScope.launch { loadFirstPage(refreshView) }
    }

    // reset the adapter data to the empty item of the selected tab
    fun reloadAdapter() {
        val currentTab = (activity as ApplyInfoActivity).selectedTab
        applyInfoAdapter.notifications.clear()
        // The list becomes a single placeholder row carrying the tab's empty text.
        applyInfoAdapter.notifications.add(NotificationItem(data = NoDataInfo(applyInfoAdapter.getEmptyText(currentTab))))
        applyInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Maps the selected tab to the request type used in reports, for example "group_request"
     * becomes "request_group". Any other tab gives "".
     */
    fun getRequestType(): String {
        val tabToTypeMap = HashMap<String, String>()
        tabToTypeMap["social"] = "request_all"
        tabToTypeMap["friend_request"] = "request_friend"
        tabToTypeMap["group_request"] = "request_group"
        val currentTab = (activity as ApplyInfoActivity).selectedTab
        val currentType = tabToTypeMap[currentTab]
        return if (currentType.isNullOrEmpty()) {
            ""
        } else {
            currentType
        }
    }


    /**
     * Loads the first page of the selected tab into the adapter; an empty or failed page leaves the
     * tab's empty row. [refreshView] is the pull that asked for it, told when the load is over.
     */
    private suspend fun loadFirstPage(refreshView: RefreshCallback?) {
        // The tab is read once and passed to updateList, so the rows are filed under the tab that
        // was requested even if the selection changes during the request.
        val selectedTab = (activity as ApplyInfoActivity).selectedTab
        val apiParams = ApiParams("group_type", selectedTab)
        apiParams.add("limit", 15)
        val data = HomeBoxRequest.getNotificationListInfo(apiParams)?.body
        // Only a JSONException is caught, and it is treated like a missing response. Other
        // exceptions propagate out of the coroutine.
        val dataInfo = try {
            data?.let { NotificationListInfo.parse(JSONObject(it)) }
        } catch (e: JSONException) {
            PiLog.d("ApplyInfoFragment", e.toString())
            null
        }
        withContext(Dispatchers.Main) {
            // A page counts only when it parsed and code is 0. Otherwise the list is emptied,
            // cursor becomes 0 and hasMore false, so no further pages are requested until a
            // reload.
            val ok = dataInfo != null && dataInfo.baseResponse.code == 0
            applyInfoAdapter.updateList(if (ok) dataInfo!!.notificationList else emptyList(), selectedTab)
            cursor = if (ok) dataInfo!!.nextCursor else 0L
            hasMore = ok && dataInfo!!.hasMore
            if (hasMore) showFooter(true) else recycleview.hideFooter()
            // Loading and the pull are ended after every outcome, success or failure.
            stopLoading()
            refreshView?.onRefresh()
        }
    }

    /**
     * add or remove footer layout
     *
     * @param show if have more data, then true; if no more then false
     */
    fun showFooter(show: Boolean) {
        // Passing false does nothing here. Callers hide the footer through
        // recycleview.hideFooter() instead.
        if (show) {
            recycleview.footer = footerViewBinding.root
            recycleview.showFooter()
        }
    }

    override fun removeListener(refreshView: RefreshCallback) {
        // With no more pages this returns without calling onRefresh on the callback.
        if (hasMore) {
            lifecycleScope.launch {
                val selectedTab = (activity as ApplyInfoActivity).selectedTab
                val apiParams = ApiParams("group_type", selectedTab)
                apiParams.add("limit", 15)
                apiParams.add("cursor", cursor)
                val response = HomeBoxRequest.getNotificationListInfo(apiParams)
                val data: String? = response?.body
                // A missing response ends the load and leaves the list, cursor and hasMore as they
                // were.
                if (data == null) {
                    withContext(Dispatchers.Main) { refreshView.onRefresh() }
                    return@launch
                }
                try {
                    val jsonObject = JSONObject(data)
                    val dataInfo = NotificationListInfo.parse(jsonObject)
                    PiLog.i("ApplyInfoFragment", "data: $dataInfo")
                    withContext(Dispatchers.Main) {
                        val notificationList = dataInfo.notificationList
                        // An empty page or a non-zero code only ends the load. hasMore stays true,
                        // so the next pull retries with the same cursor.
                        if (!notificationList.isNullOrEmpty() && dataInfo.baseResponse.code == 0) {
                            // The size is taken before appending so the inserted range starts
                            // after the existing rows. With 15 rows and a new page of 15, this
                            // gives notifyItemRangeInserted(15, 15).
                            val curPosition: Int = applyInfoAdapter.notifications.size
                            applyInfoAdapter.notifications.addAll(notificationList)
                            applyInfoAdapter.notifyItemRangeInserted(
                                curPosition,
                                notificationList.size
                            )
                            cursor = dataInfo.nextCursor
                            hasMore = dataInfo.hasMore
                            refreshView.onRefresh()
                            if (!dataInfo.hasMore) {
                                //remove the footer
                                recycleview.hideFooter()
                            } else {
                                showFooter(dataInfo.hasMore)
                            }
                        } else {
                            //if no more data, refresh over
                            refreshView.onRefresh()
                        }
                    }
                } catch (e: JSONException) {
                    // A parse failure is logged at debug level and ends the load, and the list,
                    // cursor and hasMore stay as they were.
                    PiLog.d("ApplyInfoFragment", e.toString())
                    withContext(Dispatchers.Main) { refreshView.onRefresh() }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Each pause replaces the shared set of reported confirm user ids with a new empty set.
        FriendRequestEvents.reportedConfirmUserIds = LinkedHashSet<Long>()
    }

    override fun onResume() {
        super.onResume()
        // start loading view
        startLoading()
        // Passes null because no pull started this load, so there is no callback to end.
        lifecycleScope.launch { loadFirstPage(null) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshView = binding.homeSubpageApplyInfoRefreshView
        // The refresh view's inner view is cast to PiCommonRecyclerView, and the footer calls
        // depend on that type.
        recycleview = binding.homeSubpageApplyInfoRefreshView.refreshableView as PiCommonRecyclerView
        applyInfoAdapter = NotificationAdapter(this)
        recycleview.addItemDecoration(SpaceItemDecoration(0, 16))
        recycleview.layoutManager = LinearLayoutManager(activity)
        recycleview.adapter = applyInfoAdapter
        refreshView.scrollCallbackEnabled = true
        // After this call the refresh view drives addListener for reloads and removeListener for
        // the next page.
        refreshView.addListener(this)
        // Reading value inflates the footer right away, so showFooter can attach it later without
        // inflating.
        footerViewBinding = view.context.lazyViewBinding(CommonRecyclerViewFooterBinding::inflate).value
        // The tracker watches the recycler from here on and calls visibilityListener as items
        // appear.
        visibilityTracker.attach(recycleview, visibilityListener)
    }

}
