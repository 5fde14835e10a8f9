/*
 * Shows a paged list of system notices of the host activity's selected type, with a placeholder
 * message when nothing can be shown, and logs a read event for each notice that becomes visible.
 * The first page is requested on view creation, on every resume and on the refresh callback;
 * `addListener` also ends the refresh state. Later pages come from `removeListener` and use the
 * cursor saved from the last successful page. Each loaded page updates `nextCursor`, `hasMore` and
 * the footer together, and `hasMore` decides whether another page is asked for. Visibility logging
 * starts two seconds after the view is created and skips message IDs already held in
 * `RoomApplyLogger.pendingUids`, which `onPause` clears.
 */
package app.home.friendlist

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.info.AppUtil.getMainHandler
import app.download.PrivateApiManager
import app.download.check.ApiParams
import com.bytedance.android.pi.main.databinding.HomeFragmentSystemNoticeBinding
import app.home.RoomApplyLogger
import home.net.HomeBoxRequest
import app.home.notice.adapter.NotificationAdapter2
import app.room.apply.info.NoDataInfo
import app.home.ui.SpaceItemDecoration
import app.ui.base.BaseFragment
import com.bytedance.android.pi.ui.databinding.CommonRecyclerViewFooterBinding
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.refresh.callback.RefreshCallback
import app.refresh.callback.RefreshObserver
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.subpage.activity.SystemNoticeActivity
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import com.bytedance.android.pi.main.home.subpage.model.NotificationListInfo
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView
import com.ss.android.common.lib.AppLogNewUtils
import app.hybrid.monitor.util.lazyViewBinding
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.putJsonValueSilently
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.NetworkStatus
import app.home.notice.group.requestGroupInfo
import org.json.JSONException
import org.json.JSONObject

class SystemNoticeFragment : BaseFragment(R.layout.home_fragment_system_notice), RefreshObserver {
    /**
     * Set in onViewCreated, so any method that reaches it before then throws for an uninitialized
     * lateinit.
     */
    private lateinit var recycleview: PiCommonRecyclerView
    private lateinit var footerViewBinding: CommonRecyclerViewFooterBinding
    private lateinit var refreshView: PiCommonRefreshView
    private lateinit var systemNoticeAdapter: NotificationAdapter2
    /**
     * Cursor returned by the last successful page; it is sent as "cursor" on the next load-more
     * request and starts at 0.
     */
    private var nextCursor = 0L
    /**
     * Gates removeListener: when false, no further page is requested.
     */
    private var hasMore = false
    private val binding: HomeFragmentSystemNoticeBinding by fragmentViewBinding(HomeFragmentSystemNoticeBinding::bind)

    override fun addListener(refreshView: RefreshCallback) {
        // The request runs in a launched coroutine, so onRefresh below is called at once and does
        // not wait for the response.
        getNotificationListFromServer()
        refreshView.onRefresh()
    }

    private fun showEmptyState() {
        // Requires the host to be SystemNoticeActivity; any other host makes this cast throw
        // ClassCastException.
        val type =  (activity as SystemNoticeActivity).selectedNoticeType
        val list = systemNoticeAdapter.items
        // Clears the loaded notices so the single placeholder added below becomes the whole list.
        list.clear()
        val context = getAppContext()
        // The offline message is chosen only when this config is enabled. For example, enabled and
        // offline gives network_invalid for any type, while disabled and offline still gives the
        // type's empty text.
        val errorMsg = if (PrivateApiManager.config.enabled) {
            if (!NetworkStatus.isNetworkAvailable(context)) {
                getAppContext().getString(R.string.network_invalid)
            } else {
                if (type == "activity") {
                    getAppContext().getString(R.string.home_box_activity_empty)
                } else if (type == "official") {
                    getAppContext().getString(R.string.home_box_system_empty)
                } else {
                    getAppContext().getString(R.string.home_box_empty)
                }
            }
        } else {
            if (type == "activity") {
                getAppContext().getString(R.string.home_box_activity_empty)
            } else if (type == "official") {
                getAppContext().getString(R.string.home_box_system_empty)
            } else {
                getAppContext().getString(R.string.home_box_empty)
            }
        }
        list.add(NotificationItem(0 , NoDataInfo(errorMsg), "", null, ""))
        systemNoticeAdapter.notifyDataSetChanged()
        // The placeholder is the only row, so no footer is shown under it.
        showFooter(false)
    }

    private fun getNotificationListFromServer() {
        startLoading()
        lifecycleScope.launch{
            val type =  (activity as SystemNoticeActivity).selectedNoticeType
            // Always asks for the first page of up to 15 items; no cursor is sent, which is what
            // separates this call from load-more.
            val params = ApiParams("group_type", type)
            params.add("limit", 15)
            val response = HomeBoxRequest.getNotificationListInfo(params)
            val result = response?.body
            if (result == null) {
                stopLoading()
                showEmptyState()
                return@launch
            }
            try {
                val json = JSONObject(result)
                val notificationResponse =  NotificationListInfo.parse(json)
                PiLog.i("SystemNoticeFragment",  "data: $notificationResponse")
                withContext(Dispatchers.Main) {
                    // All three checks must pass; a response with code 0 but an empty list still
                    // ends in the empty state.
                    if (notificationResponse.notificationList !=null && notificationResponse.notificationList.isNotEmpty() && notificationResponse.baseResponse.code == 0) {
                        systemNoticeAdapter.updateItems(notificationResponse.notificationList, (activity as SystemNoticeActivity).selectedNoticeType)
                        activity as SystemNoticeActivity
                        // Runs in its own coroutine, so the cursor and footer updates below do not
                        // wait for it.
                        lifecycleScope.launch {
                            (activity as SystemNoticeActivity).requestGroupInfo()
                        }
                        // Saved here so the next load-more continues after this page.
                        nextCursor = notificationResponse.nextCursor
                        hasMore = notificationResponse.hasMore
                        showFooter(notificationResponse.hasMore)
                        stopLoading()
                    } else {
                        stopLoading()
                        showEmptyState()
                    }
                }
            } catch (e: JSONException) {
                PiLog.d("SystemNoticeFragment", "$e")
                stopLoading()
                showEmptyState()
            }
        }
    }

    /**
     * Shows the footer when more pages remain and hides it otherwise.
     */
    private fun showFooter(show: Boolean) {
        if (show) {
            // The footer view is attached before it is shown, so the recycler has the inflated
            // footer to display.
            recycleview.footer = footerViewBinding.root
            recycleview.showFooter()
        } else {
            recycleview.hideFooter()
        }
    }

    override fun removeListener(refreshView: RefreshCallback) {
        // With no more pages nothing runs, including the onRefresh call.
        if (hasMore) {
            lifecycleScope.launch {
                val type =  (activity as SystemNoticeActivity).selectedNoticeType
                val params = ApiParams("group_type", type)
                params.add("limit", 15)
                // Same query as the first page plus the saved cursor, so the server returns the
                // next 15 items.
                params.add("cursor", nextCursor)
                val response = HomeBoxRequest.getNotificationListInfo(params)
                val result = response?.body
                // A failed request here ends the load-more state and keeps the loaded items.
                if (result == null) {
                    refreshView.onRefresh()
                    if (systemNoticeAdapter.items.isEmpty()) showEmptyState()
                    return@launch
                }
                try {
                    val json = JSONObject(result)
                    val notificationResponse =  NotificationListInfo.parse(json)
                    PiLog.i("SystemNoticeFragment",  "data: $notificationResponse")
                    withContext(Dispatchers.Main) {
                        if (notificationResponse.notificationList !=null && notificationResponse.notificationList.isNotEmpty() && notificationResponse.baseResponse.code == 0) {
                            // Size before appending gives the insert start. For example, 15 loaded
                            // items and 15 new ones notify positions 15 to 29.
                            val sizeBeforeRefresh: Int = systemNoticeAdapter.items.size
                            systemNoticeAdapter.items.addAll(notificationResponse.notificationList)
                            val newItemsSize: Int = notificationResponse.notificationList.size
                            systemNoticeAdapter.notifyItemRangeInserted(sizeBeforeRefresh, newItemsSize)
                            nextCursor = notificationResponse.nextCursor
                            hasMore = notificationResponse.hasMore
                            refreshView.onRefresh()
                            // The last page hides the footer; otherwise it stays attached and
                            // shown.
                            if (!notificationResponse.hasMore) {
                                recycleview.hideFooter()
                            } else {
                                showFooter(notificationResponse.hasMore)
                            }
                        } else {
                            refreshView.onRefresh()
                            // An empty or error page during load-more keeps the items
                            // already shown.
                            if (systemNoticeAdapter.items.isEmpty()) showEmptyState()
                        }
                    }
                } catch (e: JSONException) {
                    PiLog.d("SystemNoticeFragment", "$e")
                    // A malformed page only ends the load-more state, unlike the other failure
                    // paths, which also check for an empty list.
                    refreshView.onRefresh()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A fresh set lets each notice be logged once again after the next resume.
        RoomApplyLogger.pendingUids = LinkedHashSet()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads page one, including the first resume that follows onViewCreated's
        // own request.
        getNotificationListFromServer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshView = binding.homeSubpageSystemNoticeRefreshView
        // The refresh view wraps the recycler; the recycler holds the adapter and footer, and the
        // refresh view delivers addListener and removeListener calls to this fragment.
        recycleview = binding.homeSubpageSystemNoticeRefreshView.getRefreshableView() as PiCommonRecyclerView
        systemNoticeAdapter = NotificationAdapter2(this)
        recycleview.addItemDecoration(SpaceItemDecoration(0, 16))
        recycleview.setLayoutManager(LinearLayoutManager(activity))
        recycleview.setAdapter(this.systemNoticeAdapter)
        refreshView.scrollCallbackEnabled = true
        refreshView.addListener(this@SystemNoticeFragment)
        // Reading value inflates the footer now, so showFooter can attach it later.
        footerViewBinding = view.context.lazyViewBinding(CommonRecyclerViewFooterBinding::inflate).value
        getNotificationListFromServer()
        // Exposure tracking starts only after a two-second delay, so items visible before then are
        // reported by the checkVisibleItems call.
        getMainHandler().postDelayed({
            exposureHelper.attach(recycleview, itemVisibleListener)
            exposureHelper.checkVisibleItems()
        }, 2000)
    }

    /**
     * Built with the fragment itself, so both exist before onViewCreated uses them.
     */
    private val exposureHelper = ExposureTracker()
    private val itemVisibleListener = object : ExposureListener {
        override fun onItemViewVisible(visible: Boolean, position: Int) {
            val newPosition = position - 1 // reported position is one ahead of the item list index
            // Hidden reports and positions outside the loaded list are ignored. For example,
            // position 0 maps to -1 and is skipped, while position 1 maps to the first item.
            if (visible && newPosition >= 0 && systemNoticeAdapter.items.size > newPosition) {
                val item = systemNoticeAdapter.items[newPosition]
                val logPb = item.log
                try {
                    // The item's log string is parsed into a new object, so the page field added
                    // below does not change the stored item.
                    val json = JSONObject(logPb)
                    val messageID = json.optString("pi_system_message_id", "")
                    // The shared set keeps each message ID to one read event until onPause
                    // replaces it.
                    if (!RoomApplyLogger.pendingUids.contains(messageID)) {
                        RoomApplyLogger.pendingUids.add(messageID)
                        putJsonValueSilently(json, "pi_current_page",
                            "system_message")
                        AppLogNewUtils.onEventV3("pi_system_message_read", json)
                    }
                } catch (e: JSONException) {
                    // A log string that is not valid JSON sends no event for that item.
                    e.printStackTrace()
                }
            }
        }
    }
}
