/*
 * Shows a paged friend list in a pull-to-refresh recycler view. onViewCreated wires the views and
 * adapter, registers the fragment with the refresh view and loads the first page. The refresh view
 * then calls addListener to reload from cursor 0 and removeListener to append the page at
 * nextCursor. All three loads run in lifecycleScope and share nextCursor and hasMore, which only a
 * successful, non-empty response changes.
 */
package app.home.friendlist

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.hybrid.monitor.util.lazyViewBinding
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.home.notice.adapter.NormalFriendAdapter
import app.home.ui.SpaceItemDecoration
import app.refresh.callback.RefreshCallback
import app.refresh.callback.RefreshObserver
import app.ui.base.BaseFragment
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.databinding.HomeFragmentFriendListBinding
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.ui.databinding.CommonRecyclerViewFooterBinding
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView
import home.net.HomeFriendRequest
import kotlinx.coroutines.launch

class FriendListFragment : BaseFragment(R.layout.home_fragment_friend_list), RefreshObserver {
    private val binding: HomeFragmentFriendListBinding by fragmentViewBinding(HomeFragmentFriendListBinding::bind)
    private lateinit var friendListAdapter: NormalFriendAdapter
    private lateinit var friendRecycleView: PiCommonRecyclerView
    private lateinit var friendRefreshView: PiCommonRefreshView
    private lateinit var footerViewBinding: CommonRecyclerViewFooterBinding

    /**
     * Cursor for the next page, copied from the last successful response's currentCursor; it stays
     * 0 until then.
     */
    private var nextCursor = 0
    /**
     * False until a successful page reports more, so removeListener makes no request before the
     * first load succeeds.
     */
    private var hasMore = false

    /**
     * Reloads from cursor 0: a successful, non-empty response replaces the adapter's list and
     * resets the cursor. On an error or an empty list the current rows and cursor stay, and
     * onRefresh is still called in both branches so the refresh view is told the load ended.
     */
    override fun addListener(refreshView: RefreshCallback) {
        lifecycleScope.launch {
            val resp = HomeFriendRequest.getFriendInfo(0, 0)
            if (resp?.userInfo != null && resp.userInfo!!.isNotEmpty() && resp.baseResp!!.code == 0) {
                val baseInfos: MutableList<BaseInfo> = ArrayList()
                baseInfos.addAll(resp.userInfo!!)
                friendListAdapter.friends.clear()
                friendListAdapter.friends = baseInfos
                friendListAdapter.notifyDataSetChanged()
                nextCursor = resp.currentCursor
                hasMore = resp.hasMore
                // On the last page the footer is hidden here, because updateFooter only ever shows
                // it.
                if (!resp.hasMore) {
                    friendRecycleView.hideFooter()
                } else {
                    updateFooter(resp.hasMore)
                }
                refreshView.onRefresh()
            } else
                refreshView.onRefresh()
        }
    }

    /**
     * Only shows the footer. Hiding it is left to the callers when the last page arrives.
     */
    private fun updateFooter(hasMore: Boolean) {
        if (hasMore) {
            friendRecycleView.footer = footerViewBinding.root
            friendRecycleView.showFooter()
        }
    }


    /**
     * Appends the next page only while hasMore is true; otherwise no request is made and onRefresh
     * is not called. For example, with 20 rows and 10 new ones, insertion is 20 and
     * notifyItemRangeInserted(20, 10) updates only rows 20 to 29.
     */
    override fun removeListener(refreshView: RefreshCallback) {
        if (hasMore) {
            lifecycleScope.launch {
                val resp = HomeFriendRequest.getFriendInfo(0, nextCursor)
                if (resp?.userInfo != null && resp.userInfo!!.isNotEmpty() && resp.baseResp!!.code == 0) {
                    val baseInfos: MutableList<BaseInfo> = ArrayList()
                    baseInfos.addAll(resp.userInfo!!)
                    var insertion = friendListAdapter.friends.size
                    val count = baseInfos.size
                    friendListAdapter.friends.addAll(baseInfos)
                    friendListAdapter.notifyItemRangeInserted(insertion, count)
                    nextCursor = resp.currentCursor
                    hasMore = resp.hasMore
                    refreshView.onRefresh()
                    if (!resp.hasMore) {
                        friendRecycleView.hideFooter()
                    } else {
                        updateFooter(resp.hasMore)
                    }
                } else
                    refreshView.onRefresh()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters so the refresh view stops calling into this fragment once it is destroyed.
        friendRefreshView.listeners.remove(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        friendRefreshView = binding.homeSubpageFriendListRefreshView
        friendRecycleView = binding.homeSubpageFriendListRefreshView.refreshableView as PiCommonRecyclerView
        friendListAdapter = NormalFriendAdapter(this)
        friendRecycleView.addItemDecoration(
            SpaceItemDecoration(0, 16)
        )
        friendRecycleView.layoutManager = LinearLayoutManager(activity)
        friendRecycleView.adapter = friendListAdapter
        friendRefreshView.scrollCallbackEnabled = true
        // Registration comes after the adapter and recycler view are set, since the callbacks use
        // both.
        friendRefreshView.addListener(this)

        // Initial load, like addListener but with no refresh callback; on failure the list stays
        // empty and hasMore stays false.
        lifecycleScope.launch {
            val resp = HomeFriendRequest.getFriendInfo(0, 0)
            if (resp?.userInfo != null && resp.userInfo!!.isNotEmpty() && resp.baseResp!!.code == 0) {
                val baseInfos: MutableList<BaseInfo> = ArrayList()
                baseInfos.addAll(resp.userInfo!!)
                friendListAdapter.friends.clear()
                friendListAdapter.friends = baseInfos
                friendListAdapter.notifyDataSetChanged()
                nextCursor = resp.currentCursor
                hasMore = resp.hasMore
                updateFooter(resp.hasMore)
            }
        }
        // Reading value builds the footer binding now with the view's context; updateFooter
        // attaches its root to the recycler view.
        footerViewBinding = view.context.lazyViewBinding(CommonRecyclerViewFooterBinding::inflate).value
    }
}
