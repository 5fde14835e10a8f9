/*
 * Shows a horizontal strip of friends above the home session list, inflated from a ViewStub the
 * first time a logged-in refresh runs. refreshTopList fills the strip with five loading
 * placeholders, then requestFriendList fetches the friends, and both results go through
 * updateList. updateList copies the entries into the shared adapter on the main thread. Each step
 * runs in a coroutine tied to the fragment's lifecycle. On resume, the time of the last request
 * and the flags on SessionListAdapter2 decide whether rows get a partial "status" rebind.
 */
package app.home.topfriend

import android.content.Context
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.HomeFriendInfo
import com.bytedance.android.pi.main.home.model.TopLoadingInfo
import com.bytedance.android.pi.main.home.model.UserInformation
import com.ss.android.common.lib.AppLogNewUtils
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.home.message.SessionListAdapter2
import home.net.HomeFriendRequest
import app.profile.impl.ProfileApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TopOnlineFriendController(
    private val context: Context,
    private val stub: ViewStub?,
    private val topContainer: ConstraintLayout,
    private val fragment: Fragment
) {
    /**
     * Milliseconds of the last request or resume stamp. It stays 0 until the first logged-in
     * refresh, so the 30-second window starts closed.
     */
    private var lastRequestTime: Long = 0

    private var recyclerView: RecyclerView? = null

    /**
     * Set only once a logged-in refresh finds a stub. Until then, resume handling leaves the rows
     * alone.
     */
    private var hasRequested = false
    private var isViewInflated = false

    private val viewModel by lazy {
        SessionListAdapter2()
    }

    private val maxItems by lazy { 6 }
    private val dataList = mutableListOf<BaseInfo>()

    init {
        refreshTopList()
    }

    /**
     * Shows the strip and requests it again, as the home page does after login: the run from init
     * returns early while nobody is logged in.
     */
    fun start() {
        refreshTopList()
    }

    /**
     * True when fewer than 30000 ms have passed since lastRequestTime. A stamp 10 s old gives
     * true, and one 40 s old gives false.
     */
    private fun isRecentlyRequested(): Boolean {
        return System.currentTimeMillis() - lastRequestTime < 30000L
    }

    /**
     * Does nothing while logged out or when no stub was passed, so the run from init may leave the
     * strip empty until start is called.
     */
    private fun refreshTopList() {
        val logged = PluginManager.safeGet(LoginService::class.java).isLogin()
        if (!logged) {
            return
        }

        stub?.let { stub ->
            hasRequested = true
            lastRequestTime = System.currentTimeMillis()
            // A ViewStub can be inflated only once, so later refreshes reuse recyclerView and only
            // reload data.
            if (!isViewInflated) {
                stub.layoutResource = R.layout.home_top_list_layout
                val view = stub.inflate()
                // If the layout root is not a RecyclerView, recyclerView stays null and every
                // later call on it is skipped.
                recyclerView = view as? RecyclerView
                recyclerView?.layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
                recyclerView?.adapter = viewModel
                // Keeps up to eight spare views of item type 0 for reuse.
                recyclerView?.recycledViewPool?.let { pool ->
                    val itemType = 0
                    val max = 8
                    pool.setMaxRecycledViews(itemType, max)
                }
                recyclerView?.isFocusableInTouchMode = false
                isViewInflated = true
            }
            //展示占位列表
            val placeholderTopList = mutableListOf<BaseInfo>()
            // Five loading rows stand in until the network result arrives.
            for (i in 1..5) {
                placeholderTopList.add(TopLoadingInfo())
            }
            updateList(placeholderTopList)
            requestFriendList()
        }
    }

    fun requestFriendList() {
        fragment.lifecycleScope.launch {
            val item: HomeFriendInfo? =
                HomeFriendRequest.getFriendInfo(1, 0)
            // Logged after every call returns, whether or not it yielded friends.
            AppLogNewUtils.onEventV3(
                "pi_dev_top_window_request", JSONObject()
            )
            withContext(Dispatchers.Main) {
                // On success, one extra entry is appended after the friends, with id -1 and the
                // subtitle text, so three friends become four rows.
                if (item != null && item.userInfo.isNotEmpty()) {
                    val REQUEST_SUCCESS_DESCRIPTION = context.resources.getString(
                        R.string.home_page_top_view_subtitle
                    )
                    val info = UserInformation(
                        -1L, REQUEST_SUCCESS_DESCRIPTION, "", 0, ""
                    )
                    item.userInfo.add(info)
                    updateList(item.userInfo)
                    topContainer.visibility = View.VISIBLE
                    recyclerView?.visibility = View.VISIBLE

                    AppLogNewUtils.onEventV3(
                        "pi_dev_top_window_success", JSONObject()
                    )

                } else {
                    // A 10003 code only logs, and a null reply or any other code matches neither
                    // branch, so in those cases the placeholder rows stay. Only code 0 with no
                    // friends hides the strip.
                    if (item?.baseResp?.code == 10003) {
                        PiLog.d(TAG, "server 10003 data exception")
                    } else if (item?.baseResp?.code == 0) {
                        val data = item?.userInfo
                        if (data.isNullOrEmpty()) {
                            topContainer.visibility = View.GONE
                            recyclerView?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call launches its own coroutine that first suspends on the profile fetch. So this code
     * does not order a placeholder update against a later result update.
     */
    private fun updateList(data: List<BaseInfo>) {
        fragment.lifecycleScope.launch {
            val service = PluginManager.safeGet(ProfileApi::class.java)
            val userInfo: UserInfo? = service.fetchUserInfo(false)
            // When the profile reports zero friends, the strip is left as it is and not shown. A
            // null profile still lets the update through.
            if (userInfo != null && userInfo.numFriends == 0) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                topContainer.visibility = View.VISIBLE
                recyclerView?.visibility = View.VISIBLE
                dataList.clear()
                if (data.isNotEmpty()) {
                    dataList.addAll(data)
                }
                // The adapter gets its own copy, so clearing dataList on the next update does not
                // change the list it is drawing.
                viewModel.userList = ArrayList(dataList)
                viewModel.notifyDataSetChanged()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onSessionListFragmentResume() {
        // True when the last stamp is under 30 s old, as computed by isRecentlyRequested.
        val isOutDated = isRecentlyRequested()

        if (isOutDated) {
            // refresh the status of the item marked as changed, then reset the mark
            SessionListAdapter2.defaultPosition?.let {
                // Only an index inside the current list is rebound, using the "status" payload for
                // a partial update.
                if (SessionListAdapter2.defaultPosition!! > -1 &&
                    SessionListAdapter2.defaultPosition!! < viewModel.userList.size
                ) {
                    viewModel.notifyItemChanged(SessionListAdapter2.defaultPosition!!, "status")
                }
            }
            // Reset to -1 even when the mark was null or out of range, so the same mark is never
            // refreshed twice.
            SessionListAdapter2.defaultPosition = -1
        }

        if (SessionListAdapter2.sIsLoading == true) {
            // This stamp comes after isOutDated was read, so it only affects the next resume.
            lastRequestTime = System.currentTimeMillis()
            SessionListAdapter2.sIsLoading = false
        }

        // expired data
        if (!isOutDated && hasRequested) {
            // When 30 s or more have passed, the stamp is renewed without touching the rows.
            lastRequestTime = System.currentTimeMillis()
        } else if (hasRequested && viewModel.userList.size > 0) {
            // Within 30 s, every row gets the "status" payload; 6 rows give
            // notifyItemRangeChanged(0, 6).
            val itemCount: Int = viewModel.userList.size
            viewModel.notifyItemRangeChanged(0, itemCount, "status")
        }
    }

    companion object {
        private const val TAG: String = "TopOnlineFriendController"
    }
}
