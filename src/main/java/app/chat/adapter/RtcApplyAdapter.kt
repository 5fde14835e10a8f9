/*
 * Lists the users applying for the mic in room roomId. The caller fills users and statusByUser and
 * sets presenter; binding copies that data into each FriendApplyViewHolder. The row's status
 * chooses between showing the action views or a passed/rejected title. The first time a uid is
 * bound, a show event is launched for the current room.
 */
package app.chat.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.locator.safeGet
import app.hybrid.monitor.util.CommonUtils.loadImageRes
import app.identity.api.RoomService as RoomApi
import app.im.event.daisApplyRequestShow
import im.view.holder.FriendApplyViewHolder
import im.view.holder.UserInfoListener
import app.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RtcApplyAdapter(val roomId: Long) : RecyclerView.Adapter<FriendApplyViewHolder>() {

    /**
     * Row order follows this list; it is mutated by the caller, who must notify the adapter.
     */
    val users = mutableListOf<UserInfo>()
    /**
     * Handed to every holder on bind; may be null.
     */
    var presenter: UserInfoListener? = null

    /**
     * Keyed by the UserInfo object itself, so lookups depend on UserInfo equality; a missing entry
     * is treated as DEFAULT.
     */
    val statusByUser = mutableMapOf<UserInfo, MicApplyStatus>()
    /**
     * Never cleared, so scrolling a user back into view does not report them again.
     */
    val requestedUids = mutableSetOf<Long>()

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(
        holder: FriendApplyViewHolder,
        position: Int
    ) {
        val info = users[position]
        val status = statusByUser[info] ?: MicApplyStatus.DEFAULT
        holder.userInfo = info
        holder.listener = presenter
        loadImageRes(
            holder.vb.avatar,
            info.headIcon,
            R.drawable.home_page_user_default,
            MultiTransformation(CenterCrop(), CircleCrop())
        )
        val remark = info.remark
        // A non-empty remark wins; with an empty remark the nickname is shown.
        holder.vb.time.text = if (remark.isEmpty()) info.nickname else remark
        // The holder is its own click listener and is reattached on every bind.
        holder.vb.status.setOnClickListener(holder)
        holder.vb.name.setOnClickListener(holder)
        // DEFAULT shows name and status and hides title; ACCEPTED and REJECT hide both and show
        // the matching string in title.
        when (status) {
            MicApplyStatus.DEFAULT -> {
                holder.vb.name.visibility =  View.VISIBLE
                holder.vb.status.visibility = View.VISIBLE
                holder.vb.title.visibility = View.GONE
            }

            MicApplyStatus.ACCEPTED -> {
                holder.vb.name.visibility =  View.GONE
                holder.vb.status.visibility = View.GONE
                holder.vb.title.visibility = View.VISIBLE
                holder.vb.title.text = holder.itemView.context.getString(R.string.im_rtc_mike_apply_passed)
            }

            MicApplyStatus.REJECT -> {
                holder.vb.name.visibility =  View.GONE
                holder.vb.status.visibility = View.GONE
                holder.vb.title.visibility = View.VISIBLE
                holder.vb.title.text = holder.itemView.context.getString(R.string.im_rtc_mike_apply_rejected)
            }
        }
        // Report each applicant only once per adapter.
        if (!requestedUids.contains(info.uid)) {
            val id = roomId
            val uId = info.uid
            // If there is no current room, nothing is sent, yet the uid is still recorded below,
            // so it is not retried on a later bind.
            safeGet(RoomApi::class.java).getCurrentRoom()?.let { roomInfo ->
                GlobalScope.launch { daisApplyRequestShow(id, roomInfo, uId) }
            }
            requestedUids += info.uid
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FriendApplyViewHolder {
        return FriendApplyViewHolder(
            CommonUtils.inflateChecked(parent, R.layout.recycler_item_im_rtc_dias_apply, parent, false,
                "from(parent.context).inf\u2026ias_apply, parent, false)")
        )
    }
}
