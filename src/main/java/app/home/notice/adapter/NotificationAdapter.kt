/*
 * Shows notification rows in a RecyclerView, choosing a row type from the class of each item's
 * data: friend requests, group requests, an empty-state row, or a fallback. onCreateViewHolder
 * inflates the matching layout. For the two request types only, it also attaches click, long-click
 * and touch listeners once per holder. onBindViewHolder fills text, avatar, background and button
 * listeners on every bind. updateList replaces the contents and, when the result is empty, inserts
 * one placeholder row whose text getEmptyText picks from the network state and the list type.
 */
package app.home.notice.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.PrivateApiManager
import app.home.message.HeaderHolder
import app.home.recommend.viewholder.SessionHolder
import app.home.subpage.viewholder.FriendApplyClickListener
import app.home.subpage.viewholder.FriendApplyHolder
import app.home.subpage.viewholder.LinkClickListener
import app.home.subpage.viewholder.GroupApplyHolder
import app.home.subpage.viewholder.HighlightResetClickListener
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlin.jvm.internal.Ref
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.TimeFormatter
import app.room.apply.info.GroupApplyInfo
import app.room.apply.info.NoDataInfo
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.subpage.model.FriendApplyInfo
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import net.NetworkStatus

class NotificationAdapter(val fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * updateList clears and refills this same list object rather than replacing it.
     */
    var notifications: MutableList<NotificationItem> = ArrayList()

    companion object {
        const val INITIAL_INDEX = 0
        private val cache = HashMap<Any, Any>()
    }

    override fun getItemCount(): Int = notifications.size

    /**
     * These codes must agree with the branches in onBindViewHolder and onCreateViewHolder; data of
     * any other class maps to 1006.
     */
    override fun getItemViewType(position: Int): Int {
        val item = notifications[position].data
        return when {
            item is FriendApplyInfo -> 0x07d0
            item is GroupApplyInfo -> 0x07d1
            item is NoDataInfo -> 0x07d2
            else -> 1006
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SessionHolder
        when (getItemViewType(position)) {
            // Each branch checks the holder with is, so a holder that does not match the row type
            // is left unbound instead of throwing.
            0x07d0 -> if (holder is FriendApplyHolder) {
                val item = notifications[position]
                val info = item.data as FriendApplyInfo
                if (!TextUtils.isEmpty(info.avatar)) {
                    CommonUtils.loadImage(holder.avatarView, info.avatar, R.drawable.home_page_user_default)
                }
                holder.nameView.text = info.name
                holder.contentView.text = info.content
                holder.timeView.text = TimeFormatter.formatTime(info.time)
                // applyStatus 0 shows the accepted marker and hides the button; any other value,
                // for example 1, shows the accept button instead.
                if (info.applyStatus == 0) {
                    holder.acceptButton.visibility = View.GONE
                    holder.acceptedView.visibility = View.VISIBLE
                } else {
                    holder.acceptButton.visibility = View.VISIBLE
                    holder.acceptedView.visibility = View.GONE
                }
                // Read rows are set back to white as well, since a reused holder may still carry
                // the highlighted background of an earlier unread row.
                if (info.unread) {
                    holder.itemView.background =
                        CommonUtils.getResources().getDrawable(R.drawable.home_bg_item_apply_info)
                } else {
                    holder.itemView.background = CommonUtils.getResources().getDrawable(R.color.white)
                }
                // Listeners are rebuilt on each bind so they capture this row's info and item
                // rather than those of an earlier position.
                holder.acceptButton.setOnClickListener(FriendApplyClickListener(info, fragment, holder, item))
            }
            0x07d1 -> if (holder is GroupApplyHolder) {
                val item = notifications[position]
                val info = item.data as GroupApplyInfo
                if (!TextUtils.isEmpty(info.avatar)) {
                    // Group avatars are centre-cropped and then circle-cropped, in that order,
                    // through MultiTransformation.
                    CommonUtils.loadImageRes(
                        holder.avatarView,
                        info.avatar,
                        R.drawable.home_page_user_default,
                        MultiTransformation(CenterCrop(), CircleCrop())
                    )
                }
                holder.nameView.text = info.name
                holder.contentView.text = info.content
                holder.timeView.text = TimeFormatter.formatTime(info.time)
                if (info.unread) {
                    holder.itemView.background =
                        CommonUtils.getResources().getDrawable(R.drawable.home_bg_item_apply_info)
                } else {
                    holder.itemView.background = CommonUtils.getResources().getDrawable(R.color.white)
                }
                holder.acceptButton.setOnClickListener(LinkClickListener(info, holder))
                holder.rejectButton.setOnClickListener(HighlightResetClickListener(info, holder))
            }
            0x07d2 -> if (holder is NoDataViewHolder) {
                val item = notifications[position].data as NoDataInfo
                holder.bindNoData(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: SessionHolder
        // Only the two request types fall through to the listener wiring below; the no-data and
        // fallback branches return early, so their rows get no click, long-click or touch
        // listener.
        when (viewType) {
            0x07d0 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.home_item_subpage_friend_apply,
                    parent,
                    false)
                holder = FriendApplyHolder(view)
            }
            0x07d1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.home_item_subpage_group_apply,
                    parent,
                    false)
                holder = GroupApplyHolder(view)
            }
            0x07d2 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.home_item_subpage_no_data,
                    parent,
                    false)
                return NoDataViewHolder(view)
            }
            else -> {
                // Every type without its own branch, 1006 included, gets a HeaderHolder over
                // empty_status; onBindViewHolder has no case for these, so nothing is bound to
                // them.
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.empty_status,
                    parent,
                    false)

                return HeaderHolder(view)
            }
        }
        // Both listeners receive the same ObjectRef around the holder, so they read one shared
        // holder reference; they are set once per holder here, unlike the button listeners, which
        // change on every bind.
        val holderRef = Ref.ObjectRef<SessionHolder>().also { it.element = holder }
        holder.itemView.setOnClickListener(ItemClickListener(holderRef, this))
        holder.itemView.setOnLongClickListener(ItemLongClickListener(holderRef, this))
        holder.itemView.setOnTouchListener(TouchCoordinateListener.INSTANCE)
        return holder
    }

    /**
     * After this call the list is never empty. For example, an empty newList with type
     * "group_request" while the device is online leaves exactly one row, titled with the
     * home_box_group_empty string.
     */
    fun updateList(newList: List<NotificationItem>, type: String) {
        notifications.clear()
        notifications.addAll(newList)
        notifications.size

        if (notifications.size == 0)
            notifications.add(
                NotificationItem(data = NoDataInfo(title = getEmptyText(type)))
            )
        // A full refresh is used because rows can change type between calls, such as a placeholder
        // being replaced by request rows.
        notifyDataSetChanged()
    }

    /**
     * The network message wins only when PrivateApiManager.config.enabled is true and
     * isNetworkAvailable reports no connection; otherwise the type picks the text. Example:
     * offline with the config disabled and type "friend_request" gives home_box_friend_empty, and
     * an unknown type such as "other" gives home_box_empty.
     */
    fun getEmptyText(type: String): String {
        var hasNetWork = false
        val context: Context = CommonUtils.getContext()
        if (PrivateApiManager.config.enabled) {
            hasNetWork = !NetworkStatus.isNetworkAvailable(context)
        }
        return when {
            hasNetWork -> CommonUtils.getContext().getString(R.string.network_invalid)
            type == "friend_request" -> CommonUtils.getContext()
                .getString(R.string.home_box_friend_empty)
            type == "group_request" -> CommonUtils.getContext()
                .getString(R.string.home_box_group_empty)
            else -> CommonUtils.getContext().getString(R.string.home_box_empty)
        }
    }
}
