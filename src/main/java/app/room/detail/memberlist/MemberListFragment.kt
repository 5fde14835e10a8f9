/*
 * Shows the room's member list in a RecyclerView built in code and reports each eligible member
 * once when their row becomes visible. The presenter and the shared view model are created in
 * onCreate, and onCreateView depends on them. Layout changes and scroll changes both run the same
 * onItemShowing check, with a ShowingEvents object tied to the fragment lifecycle. onResume
 * subscribes once to the current session's room info and refreshes the adapter when the viewer's
 * member type or the user count changes.
 */
package app.room.detail.memberlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.room.data.RoomSessionManager
import app.room.data.RoomSessionManager.RoomSession
import app.room.events2.ItemShowingLayoutListener
import app.room.events2.ItemShowingScrollListener
import app.room.events2.ObserveItemShowingAction
import app.room.events2.BtnApplyFriendShowsJob
import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.util.events.ShowingEvents
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import party.api.randomAlphanumeric

/**
 * 房间详情-成员列表
 */
class MemberListFragment : Fragment() {

    private lateinit var viewModel: MemberListViewModel

    private lateinit var presenter: MemberListPresenter

    /**
     * 房间状态订阅
     */
    private var roomStore: RoomSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so other fragments of the same activity
        // receive the same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(MemberListViewModel::class.java)
        presenter = MemberListPresenter(this, viewModel)
    }

    private var adapter: MemberListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MemberListAdapter(this, presenter).also {
            // The adapter is handed to the presenter inside lifecycleScope, so this call is
            // cancelled if the fragment is destroyed first.
            lifecycleScope.launch { presenter.setAdapterCoroutine(it) }
        }
        recyclerView.adapter = adapter
        // When the divider drawable cannot be resolved, the list is shown without dividers.
        ResourcesCompat.getDrawable(resources, R.drawable.room_detail_member_list_divider, null)?.let {
            recyclerView.addItemDecoration(
                DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                    setDrawable(it)
                }
            )
        }

        // A row is reported only if it is a MemberViewHolder with a bound member, is not the
        // current user, has relation 0, and its uid is not yet in reportedIds.
        val onItemShowing: (ShowingEvents, RecyclerView.ViewHolder) -> Unit = onItemShowing@{ showingEvents, holder ->
            if (holder !is MemberListAdapter.MemberViewHolder) return@onItemShowing
            val member = holder.member ?: return@onItemShowing
            val currentId = member.userInfo.uid
            // 自己不上报
            if (currentId == adapter?.currentUserId) return@onItemShowing
            // 只上报 relation 为 0 的成员
            if (member.relation != 0) return@onItemShowing
            if (currentId !in showingEvents.reportedIds) {
                // 上报一次就行了
                val referPageKey = PageInfoHolder.pageInfo?.pageName ?: "room_detail"
                // 复用 presenter 中的 message id，没有则生成一个
                val messageId = presenter.pendingRequestMessageId ?: randomAlphanumeric().also {
                    presenter.pendingRequestMessageId = it
                }
                RoomSessionManager.currentSession?.let { session ->
                    GlobalScope.launch {
                        BtnApplyFriendShowsJob(session, referPageKey, currentId, messageId).execute()
                    }
                }

                showingEvents.reportedIds += currentId
            }
        }

        // 布局变化和滚动时检查条目曝光
        val showingEvents = ShowingEvents(lifecycle)
        showingEvents.resumeAction = ObserveItemShowingAction(recyclerView, 0.7, onItemShowing, showingEvents)
        // Both listeners receive this one Job holder, so they share whichever job either of them
        // stores.
        val job = Ref.ObjectRef<Job>()
        recyclerView.addOnLayoutChangeListener(
            ItemShowingLayoutListener(job, lifecycleScope, recyclerView, 0.7, onItemShowing, showingEvents)
        )
        recyclerView.viewTreeObserver.addOnScrollChangedListener(
            ItemShowingScrollListener(job, lifecycleScope, recyclerView, 0.7, onItemShowing, showingEvents)
        )

        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        // 设置 roomStore 订阅
        if (roomStore == null) {
            // The session is captured only on the first resume, so a session that starts later is
            // not followed.
            roomStore = RoomSessionManager.currentSession
            lifecycleScope.launch {
                // 用户身份发生变化的时候刷新列表
                roomStore?.roomInfoFlow?.map {
                    // Errors map to 0. For example, values 2, error, 2 become 2, 0, 2 and cause
                    // three refreshes, because distinctUntilChanged also passes the first value.
                    if (it.errorCode == 0) {
                        it.myMemberType
                    } else {
                        0
                    }
                }?.distinctUntilChanged()?.collect {
                    adapter?.refresh()
                }
            }
            lifecycleScope.launch {
                // 人数变化的时候刷新列表
                roomStore?.roomInfoFlow?.map { it.userCount }?.distinctUntilChanged()?.collect {
                    adapter?.refresh()
                }
            }
        }
    }

    companion object
}
