/*
 * Shows a refreshable list of recommended friends: a title row followed by up to three recommended
 * users fetched from HomeFriendRequest. onViewCreated must run first, because it wires the view
 * binding, the adapter, the layout manager and the exposure tracker that every later callback
 * uses. onResume and each refresh callback rebuild the adapter's whole list in a lifecycleScope
 * coroutine. As each row becomes visible, the exposure listener reports the user shown there
 * through FriendRequestEvents, and onPause clears the shared set of already reported user ids.
 */
package app.home.friendlist

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.friend.log.FriendRequestEvents
import app.home.binding.HomeFragmentAddFriendBinding
import app.home.notice.adapter.FriendRecommendAdapter
import app.home.ui.SpaceItemDecoration
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.refresh.callback.RefreshCallback
import app.refresh.callback.RefreshObserver
import app.ui.base.BaseFragment
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import com.bytedance.android.pi.main.home.model.RecommendTitleInfo
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView
import home.net.HomeFriendRequest
import kotlinx.coroutines.launch
import org.json.JSONObject

class AddFriendFragment: BaseFragment(R.layout.home_fragment_add_friend),RefreshObserver{
    /**
     * The binding is created lazily from the fragment's view, so it can only be used once the view
     * exists, from onViewCreated onward.
     */
    private val binding by fragmentViewBinding {
        HomeFragmentAddFriendBinding.bind(it)
    }
    private val exposureTracker = ExposureTracker()
    /**
     * Called by exposureTracker for rows of friendRecycleView; only visible rows holding a
     * RecommendFriendInfo trigger a report, and title rows are ignored.
     */
    private val exposureListener = object:ExposureListener {
        override fun onItemViewVisible(visible: Boolean, position: Int) {
            if(visible == true){
                // The adapter position is shifted back by one before indexing
                // addFriendAdapter.items, so position 3 reads items[2].
                val itemPos = position - 1
                val list = addFriendAdapter.items
                if(list != null && list.size > itemPos && (list[itemPos] is RecommendFriendInfo)){
                    val data = list[itemPos] as RecommendFriendInfo
                    // Each report carries the login session timeout, the recommended user's id and
                    // log data, fixed source strings, 0 and an empty JSON object.
                    FriendRequestEvents.reportFriendRequestEntranceShow(
                        PluginManager.getApi(LoginService::class.java).getSessionTimeout(),
                        data.userId,
                        "friend_add",
                        "default",data.logPb,0, JSONObject())
                }
            }
        }
    }

    private lateinit var friendRefreshView: PiCommonRefreshView
    private lateinit var friendRecycleView: PiCommonRecyclerView
    private lateinit var addFriendAdapter:FriendRecommendAdapter
    /**
     * The refresh view is cast to PiCommonRefreshView, so any other RefreshCallback throws
     * ClassCastException here; onRefresh is called before the reload starts.
     */
    override fun addListener(refreshView:RefreshCallback) {
        (refreshView as PiCommonRefreshView).onRefresh()
        val list:MutableList<BaseInfo> = mutableListOf()
        lifecycleScope.launch {
            // let returns the Boolean from addAll, which is never null, so apply runs whenever
            // users came back; the elvis branch runs only when getRecommendedUsers returns null
            // and leaves a list holding just the title row.
            HomeFriendRequest.getRecommendedUsers(3)?.let{
                list.add(RecommendTitleInfo())
                list.addAll(it)
            }?.apply{
                addFriendAdapter.updateItems(list)
            } ?: let{
                list.add(RecommendTitleInfo())
                addFriendAdapter.updateItems(list)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The set lives on FriendRequestEvents rather than on this fragment, so replacing it here
        // affects every other reader of that shared field.
        FriendRequestEvents.reportedEntranceUserIds = mutableSetOf<Long>()
    }

    override fun onResume() {
        super.onResume()
        // Same reload as a refresh, without touching the refresh view; onResume always follows
        // onViewCreated, so the lateinit adapter is already set.
        val list:MutableList<BaseInfo> = mutableListOf()
        lifecycleScope.launch {
            HomeFriendRequest.getRecommendedUsers(3)?.let{
                list.add(RecommendTitleInfo())
                list.addAll(it)
            }?.apply{
                addFriendAdapter.updateItems(list)
            } ?: let{
                list.add(RecommendTitleInfo())
                addFriendAdapter.updateItems(list)
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        friendRefreshView = binding.homeSubpageAddFriendRefreshView
        friendRecycleView = (binding.homeSubpageAddFriendRefreshView.getRefreshableView() as PiCommonRecyclerView)
        // The adapter must exist before onResume or the exposure listener reads it, or the
        // lateinit access throws.
        addFriendAdapter = FriendRecommendAdapter(this)
        friendRecycleView.addItemDecoration(SpaceItemDecoration(0,16))
        friendRecycleView.setLayoutManager(LinearLayoutManager(activity))

        friendRecycleView.setAdapter(addFriendAdapter)
        friendRefreshView.addListener(this@AddFriendFragment)
        // Attached last, after the adapter is in place, because the listener indexes the adapter's
        // items.
        exposureTracker.attach(friendRecycleView, exposureListener)
    }

    override fun removeListener(refreshView: RefreshCallback) {
    }
}
