/*
 * Shows the join requests for one room in a vertical list, fetching them with HomeBoxRequest on
 * every resume and on every refresh callback, and showing them through RoomApplyAdapter. A failed
 * or incomplete response replaces the list with a single no-data row. The intent extras "id",
 * "name" and "source" supply the room id, the title and the page reported in events. An exposure
 * tracker on the list logs a show event for visible pending requests, at most once per room id.
 * The set of logged room ids in RoomApplyLogger is reset in onPause.
 */
package com.bytedance.android.pi.main.home.subpage.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.hybrid.monitor.util.componentViewBinding
import app.hybrid.monitor.util.putJsonValueSilently
import com.bytedance.android.pi.R
import app.account.login.LoginService
import app.core.locator.PluginManager
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.databinding.HomeActivityGroupApplyBinding
import app.home.RoomApplyLogger
import app.home.notice.adapter.RoomApplyAdapter
import app.room.apply.info.NoDataInfo
import app.room.apply.info.RoomUserItem
import com.bytedance.android.pi.main.home.model.BaseInfo
import home.net.HomeBoxRequest
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import app.home.ui.SpaceItemDecoration
import app.ui.base.BaseActivity
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.refresh.callback.RefreshCallback
import app.refresh.callback.RefreshObserver
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 入群申请列表
 */
class RoomApplyActivity : BaseActivity(), RefreshObserver {
    private val viewBinding: HomeActivityGroupApplyBinding by componentViewBinding(HomeActivityGroupApplyBinding::inflate)
    private lateinit var recycleview: PiCommonRecyclerView
    /**
     * Read by the exposure listener below, so it must be set in onCreate before any item becomes
     * visible.
     */
    lateinit var roomApplyAdapter: RoomApplyAdapter
    private lateinit var backBtn: ImageView
    /**
     * Set again from the intent on every onResume. It stays 0 until then, and when the "id" extra
     * is absent.
     */
    var roomId: Long = 0
    private lateinit var refreshView: PiCommonRefreshView
    private lateinit var title: TextView
    var fromPage = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshView = viewBinding.homeSubpageGroupApplyRefreshView
        recycleview = viewBinding.homeSubpageGroupApplyRefreshView.refreshableView as PiCommonRecyclerView
        title = viewBinding.homeSubpageGroupApplyTitle
        backBtn = viewBinding.roomApplyBackBtn
        roomApplyAdapter = RoomApplyAdapter(this)
        recycleview.addItemDecoration(SpaceItemDecoration(0, 16))
        recycleview.layoutManager = (LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        recycleview.adapter = (roomApplyAdapter)
        refreshView.addListener(this)
        title.text = intent.getStringExtra("name")
        // The launching intent must carry a "source" string, because a missing extra throws here.
        fromPage = intent.getStringExtra("source")!!
        backBtn.setImageResource(R.drawable.home_ic_subpage_left_arrow)
        backBtn.setOnClickListener { finish() }
        // The helper and listener are property initializers, so they already exist when onCreate
        // runs.
        itemVisibilityHelper.attach(recycleview, itemVisibilityListener)
    }

    override fun onPause() {
        super.onPause()
        // Emptying the shared set lets each room's show event be logged again after the next
        // resume.
        RoomApplyLogger.requestedRoomIds = LinkedHashSet()
    }

    override fun onResume() {
        super.onResume()
        roomId = intent.getLongExtra("id", DEFAULT_VALUE.toLong())
        lifecycleScope.launch {
            val data = HomeBoxRequest.getGroupApplyList(roomId)
            withContext(Dispatchers.Main) {
                // A success needs both a non-null roomUserInfo and a code of 0. Anything else,
                // including a null response, shows the placeholder row.
                if (data?.roomUserInfo != null && data.baseResp?.code == 0) {
                    roomApplyAdapter.setItems(ArrayList<BaseInfo>(data.roomUserInfo))
                } else {
                    showEmptyMessage()
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(
            this,
            this,
            "com/bytedance/android/pi/main/home/subpage/activity/RoomApplyActivity",
            "onWindowFocusChanged",
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    /**
     * Reloads the same roomId as onResume and calls onRefresh on the callback in both branches,
     * before the adapter is updated.
     */
    override fun addListener(refreshView: RefreshCallback) {
        lifecycleScope.launch {
            val data = HomeBoxRequest.getGroupApplyList(roomId)
            PiLog.i("roomApplyActivity", "data: $data")
            withContext(Dispatchers.Main) {
                if (data?.roomUserInfo != null && data.baseResp?.code == 0) {
                    refreshView.onRefresh()
                    val infoList: MutableList<BaseInfo> = ArrayList()
                    // An empty but successful list gives an empty adapter rather than the no-data
                    // row, unlike the failure branch.
                    if (data.roomUserInfo.isNotEmpty()) {
                        infoList.addAll(data.roomUserInfo)
                    }
                    roomApplyAdapter.setItems(infoList)
                } else {
                    refreshView.onRefresh()
                    showEmptyMessage()
                }
            }
        }
    }

    /**
     * Registration is not undone here, so the refresh view's reference to this activity is left as
     * it is.
     */
    override fun removeListener(refreshView: RefreshCallback) {

    }

    /**
     * Replaces the whole item list with one NotificationItem wrapping NoDataInfo, then redraws
     * every row.
     */
    fun showEmptyMessage() {
        roomApplyAdapter.items.clear()
        roomApplyAdapter.items.add(NotificationItem(0L, NoDataInfo("暂无消息")))
        roomApplyAdapter.notifyDataSetChanged()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val itemVisibilityHelper = ExposureTracker()

    /**
     * Called with the tracker's position for each row whose visibility changes. Only rows that
     * become visible are considered.
     */
    private val itemVisibilityListener = object : ExposureListener {
        override fun onItemViewVisible(
            isVisible: Boolean,
            reviewPosition: Int,
        ) {
            // The tracker's position is one ahead of the adapter index, so for example
            // reviewPosition 3 reads items[2].
            val position = reviewPosition - 1
            if (isVisible) { // 曝光埋点
                val items = this@RoomApplyActivity.roomApplyAdapter.items
                if (items != null && items.size > position) {
                    // Only RoomUserItem rows are reported; any other row type, such as the
                    // no-data placeholder, is skipped.
                    val item = items[position] as? RoomUserItem ?: return
                    // Only requests whose applyStatus is 1 are reported.
                    if (item.applyStatus == 1) {
                        // 群聊群id
                        val roomId = this@RoomApplyActivity.roomId
                        // 用户id
                        val useId: Long = item.baseUserInfo?.userID!!
                        val fromPage = this@RoomApplyActivity.fromPage
                        // 曝光逻辑
                        if (!RoomApplyLogger.requestedRoomIds.contains(roomId)) {
                            RoomApplyLogger.requestedRoomIds.add(roomId)
                            val obj = JSONObject()
                            obj.putJsonValueSilently("pi_user_id_request", useId)
                            obj.putJsonValueSilently("pi_user_id_confirm", PluginManager.getApi(LoginService::class.java).sessionTimeout)
                            obj.putJsonValueSilently("pi_current_page", "room_apply")
                            obj.putJsonValueSilently("pi_current_position", "default")
                            obj.putJsonValueSilently("pi_from_page", fromPage)
                            obj.putJsonValueSilently("pi_from_position", "default")
                            obj.putJsonValueSilently("pi_room_id", roomId)
                            AppLogNewUtils.onEventV3("pi_enter_group_request_show", obj)
                        }
                    }
                }
            }
        }
    }
}
