/*
 * Loads cursor-paged lists of parties, 30 per request, into the VisitorPartyAdapter held by the
 * RecyclerView of PiVisitorActivity, in response to pull-to-refresh and load-more events from its
 * RefreshLoadMoreLayout. Both handlers run in the activity's lifecycleScope and share state
 * through the activity: each stores the response's nextCursor in activity.cursor, and the next
 * load-more sends that value. onRefresh resets the cursor and replaces the whole list, while
 * onLoadMore appends a page. When a response says there are no more pages, load-more is switched
 * to NONE until the next refresh turns it back on.
 */
package app.visitor.party

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.download.check.ApiClient
import app.info.AppUtil
import app.network.request.GetRequest
import app.party.feed.PartyListResponse
import app.ui.refresh.loadmore.LoadMoreModel
import app.ui.refresh.loadmore.RefreshLoadMoreLayout
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.PartyBean
import com.bytedance.android.pi.profile.settings.visitor.PiVisitorActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class VisitorLoadListener(val activity: PiVisitorActivity): RefreshLoadMoreLayout.RefreshLoadMoreListener {
    override fun onRefresh() {
        activity.lifecycleScope.launch {
            // The cursor is reset and load-more is turned back on before the request, so a refresh
            // after the list has ended can page again.
            activity.cursor = 0
            activity.binding.refreshLayout.setLoadMoreModel(LoadMoreModel.COMMON_MODEL)

            val resp = try {
                // to_user_id is sent only for a nonzero toUserId; with 0, the request carries only
                // cursor and limit.
                val params: Map<String, Any> = if (activity.toUserId != 0L) mutableMapOf(
                        "cursor" to activity.cursor,
                        "limit" to 30,
                        "to_user_id" to activity.toUserId,
                ) else mutableMapOf(
                        "cursor" to activity.cursor,
                        "limit" to 30,
                )
                ApiClient.execute(
                        GetRequest().apply {
                            setUrl("https://api.service.example/pi/api/activity/participate_list")
                            setParamsMap(params)
                        },
                        PartyListResponse::class.java
                ) as PartyListResponse?
            } catch (ex: Exception) {
                // Any exception from the request becomes null and is treated like an empty list,
                // which shows the no-data tip.
                null
            }
            if (resp != null && !resp.activityList.isNullOrEmpty()) {
                activity.cursor = resp.nextCursor
                activity.binding.visitorDataLoadingTip.visibility = View.GONE
                (activity.binding.recyclerView.adapter as VisitorPartyAdapter).partyList = resp.activityList
                (activity.binding.recyclerView.adapter as VisitorPartyAdapter).notifyDataSetChanged()
                // If hasMore is false after the first page, load-more is disabled at once.
                if (!resp.hasMore) {
                    activity.binding.refreshLayout.setLoadMoreModel(LoadMoreModel.NONE)
                }
            } else {
                activity.binding.visitorDataLoadingTip.visibility = View.VISIBLE
                activity.binding.visitorDataLoadingTip.text = activity.getString(R.string.home_no_data)
            }
            // This is reached on both success and failure, so the refresh indicator always stops.
            activity.binding.refreshLayout.refreshComplete()
        }
    }

    override fun onLoadMore() {
        activity.lifecycleScope.launch {
            val params: Map<String, Any> = if (activity.toUserId != 0L) mutableMapOf(
                    "cursor" to activity.cursor,
                    "limit" to 30,
                    "to_user_id" to activity.toUserId,
            ) else mutableMapOf(
                    "cursor" to activity.cursor,
                    "limit" to 30,
            )
            val moreResponse = try {
                ApiClient.execute(
                    GetRequest().apply {
                        setUrl("https://api.service.example/pi/api/activity/participate_list")
                        setParamsMap(params)
                    },
                    PartyListResponse::class.java
            ) as PartyListResponse?
            } catch (ex: Exception) {
                null
            }
            // On failure the cursor stays unchanged, so the next load-more asks for the same page
            // again.
            if (moreResponse == null) {
                activity.binding.refreshLayout.closeLoadView()
                return@launch
            }
            // The cursor advances before the list is checked, so it moves even when the page is
            // empty.
            activity.cursor = moreResponse.nextCursor
            if (moreResponse.activityList.isNotEmpty()) {
                // Builds a new list from the old rows plus the new page; e.g. 30 old and 12 new
                // gives notifyItemRangeInserted(30, 12).
                val target = mutableListOf<PartyBean>().apply {
                    addAll((activity.binding.recyclerView.adapter as VisitorPartyAdapter).partyList)
                    addAll(moreResponse.activityList)
                }
                (activity.binding.recyclerView.adapter as VisitorPartyAdapter).partyList = target
                (activity.binding.recyclerView.adapter as VisitorPartyAdapter).notifyItemRangeInserted(
                        target.size - moreResponse.activityList.size,
                        moreResponse.activityList.size
                )
                activity.binding.refreshLayout.closeLoadView()
                if (!moreResponse.hasMore) {
                    activity.binding.refreshLayout.setLoadMoreModel(LoadMoreModel.NONE)
                }
            } else {
                // For an empty page, the footer is finished now, then closed and disabled one
                // second later; the weak reference lets the layout be collected during that delay,
                // in which case the callback does nothing.
                activity.binding.refreshLayout.finishLoadMore()
                val layoutRef = WeakReference(activity.binding.refreshLayout)
                AppUtil.getMainHandler().postDelayed({
                    layoutRef.get()?.closeLoadView()
                    layoutRef.get()?.setLoadMoreModel(LoadMoreModel.NONE)
                }, 1000L)
            }
        }
    }
}
