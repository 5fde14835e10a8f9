/*
 * Shows a mike status icon and a horizontal list of members on mike. The first init inflates the
 * layout into ImageListBinding. The second init runs after adapter is created, then wires the list
 * and the click listeners. updateMemberList gives each member a role value, reorders the adapter's
 * own list in place and refreshes it. Outside the current RTC room, it also mirrors the result
 * into GameUserTracker.panelMembers. updateMikeState swaps the icon and alpha according to
 * MikeStatus.
 */
package app.chatroom.quickchat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.DeferredRunnable
import app.chat.adapter.MikeMemberAdapter
import app.chat.adapter.MikeMemberComparatorA
import app.chat.adapter.MikeMemberComparatorB
import app.chat.adapter.MikeMemberComparatorC
import app.chat.data.GameUserTracker
import app.chat.data.RtcMemberList
import app.im.binding.ImageListBinding
import app.im.event.IMLog
import app.im.service.PiRtcService
import j.g.a.g.j.mvp.ChatView
import app.party.message.MikeMemberInfo
import app.party.message.MikeStatus
import app.pi.util.MainHandlerHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.recyclerview.WrapContentLinearLayoutManager

class MikePanel(val context: Context) : ChatView {
    val binding: ImageListBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_im_group_mike_panel, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val mikeState = view.findViewById<ImageView>(R.id.mike_state) ?: throw missingView(R.id.mike_state)
        val mikeToggle = view.findViewById<ImageView>(R.id.mike_toggle) ?: throw missingView(R.id.mike_toggle)
        val recyclerViewMike = view.findViewById<RecyclerView>(R.id.recycler_view_mike)
            ?: throw missingView(R.id.recycler_view_mike)
        // This cast requires the layout's root to be a FrameLayout.
        binding = ImageListBinding(view as FrameLayout, mikeState, mikeToggle, recyclerViewMike)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This means adapter
     * already exists when the second init block assigns it to the RecyclerView.
     */
    val adapter = MikeMemberAdapter(context)
    var listener: MikePanelListener? = null

    init {
        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        // Item animations are off, so the full refreshes from notifyDataSetChanged redraw without
        // animating.
        binding.recyclerView.itemAnimator = null // 关闭条目动画
        binding.imageCover.setOnClickListener(ContainerOkClickListener(this))
        binding.imageBackground.setOnClickListener(ContainerCancelClickListener(this))
    }

    fun updateMikeState(mikeState: MikeStatus) {
        when (mikeState) {
            MikeStatus.OPEN -> {
                binding.imageBackground.setImageResource(R.drawable.ic_im_mike_default)
            }

            MikeStatus.DISABLE -> {
                binding.imageBackground.setImageResource(R.drawable.ic_im_mike_gray)
                // dimAlpha is declared at the end of the class. It is still initialized here,
                // because this method is only called after construction has finished.
                binding.imageBackground.alpha = dimAlpha
            }

            MikeStatus.CLOSE -> {
                binding.imageBackground.setImageResource(R.drawable.ic_im_mike_gray)
            }

            else -> {}
        }
        // Alpha goes back to full for every status except DISABLE, including statuses that fall
        // into the empty else branch. Those statuses keep the previous image.
        if (mikeState != MikeStatus.DISABLE) {
            binding.imageBackground.alpha = 1.0f
        }
    }

    fun setPanelVisible(visible: Boolean) {
        if (visible) {
            binding.root.visibility = View.VISIBLE
        } else {
            binding.root.visibility = View.GONE
        }
    }

    override fun getContentView(): View = binding.root

    fun updateMemberList(memberList: List<MikeMemberInfo>,isDaisRoom: Boolean = false ) {
        // When called off the main thread, the method re-posts itself with the same arguments and
        // returns. Everything below this check therefore runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { updateMemberList(memberList, isDaisRoom) }
            return
        }
        // A list with one member is ignored unless isDaisRoom is true, and the adapter keeps its
        // old contents. With isDaisRoom true, an empty list clears the adapter.
        if(memberList.size>1||isDaisRoom){
            // members is the adapter's backing list, edited in place, so the adapter only sees the
            // change after the notify below.
            val members = adapter.members
            members.clear()
            members.addAll(memberList)
            for (member in members) {
                // Outside the current room, the role comes from GameUserTracker.userStates when an
                // entry exists and is not null. A missing entry, or a stored value of -1, leaves
                // the member's existing role untouched.
                if (!RtcMemberList.isCurrentRoom(PiRtcService.rtcRoomId)) {
                    val userId = member.userId
                    val userRoleMap = GameUserTracker.userStates
                    val role = if (userRoleMap.containsKey(userId) && userRoleMap[userId] != null) {
                        userRoleMap[userId]!!
                    } else {
                        -1L
                    }
                    if (role != -1L) {
                        member.role = role
                    }
                } else {
                    // In the current room, the role is overwritten with the matching RtcMemberList
                    // entry's lastUpdateTime, or 0 when no entry is found.
                    member.role = RtcMemberList.findMember(member.userId)?.lastUpdateTime ?: 0L
                }
            }
            if (RtcMemberList.isCurrentRoom(PiRtcService.rtcRoomId)) {
                // 将 daisRole 为 1 的成员移到首位，其余成员排序
                for (i in members.indices) {
                    if (members[i].role == 1L && i != 0) {
                        val first = members[0]
                        members[0] = members[i]
                        members[i] = first
                    }
                }
                // subList returns a view of members, so sorting rest reorders only positions 1 and
                // later and keeps the first slot fixed. minOf keeps the range valid when the list
                // is empty.
                val rest = members.subList(minOf(1, members.size), members.size)
                if (rest.size > 1) {
                    rest.sortWith(MikeMemberComparatorA<MikeMemberInfo>())
                }
            } else {
                // With fewer than three members, nobody is pinned first. The whole list is sorted
                // with comparator C and any role of 1 is reset to 0.
                if (members.size < 3) {
                    if (members.size > 1) {
                        members.sortWith(MikeMemberComparatorC<MikeMemberInfo>())
                    }
                    for (member in members) {
                        if (member.role == 1L) {
                            member.role = 0L
                        }
                    }
                } else {
                    // 将 role 为 1 的成员移到首位，其余成员排序
                    for (i in members.indices) {
                        if (members[i].role == 1L && i != 0) {
                            val first = members[0]
                            members[0] = members[i]
                            members[i] = first
                        }
                    }
                    // Starting the view at 1 is valid here because this branch always has at least
                    // three members.
                    val rest = members.subList(1, members.size)
                    if (rest.size > 1) {
                        rest.sortWith(MikeMemberComparatorB<MikeMemberInfo>())
                    }
                }
                // panelMembers receives the same member objects in their new order.
                GameUserTracker.panelMembers.clear()
                GameUserTracker.panelMembers.addAll(members)
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // A full refresh is needed because members were both replaced and reordered in
                // place.
                adapter.notifyDataSetChanged()
            } else {
                MainHandlerHolder.mainHandler.post(DeferredRunnable(adapter))
            }
            // The log shows the incoming list, not the reordered one.
            IMLog.d("GameRtcService", "memberlist:$memberList isDaisRoom:$isDaisRoom")
        }
    }

    val dimAlpha = 0.4f
}
