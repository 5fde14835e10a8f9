/*
 * Lists RoomUserItem entries with agree and reject controls in a RecyclerView, plus an optional
 * empty-state row. setItems installs a list and records its size, and RecyclerView sees that
 * recorded size as the item count, not the live list's size. Each request holder is created once
 * with a whole-row click listener. Binding fills the avatar, name, status, message and time, and
 * rebuilds the agree and reject listeners from the hosting activity's room id and source page. No
 * placeholder is added here: an empty-state row appears only when the caller puts a NoDataInfo
 * into the list.
 */
package app.home.notice.adapter

import account.api.job.isNotEmpty
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.recommend.viewholder.SessionHolder
import app.home.subpage.viewholder.RoomApplyHolder
import app.home.subpage.viewholder.RoomUserAltClickListener
import app.home.subpage.viewholder.RoomUserCardClickListener
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.TimeFormatter
import app.room.apply.info.NoDataInfo
import app.room.apply.info.RoomUserItem
import app.ui.base.BaseActivity
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.subpage.activity.RoomApplyActivity

class RoomApplyAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<BaseInfo> = ArrayList()
    /**
     * Changed only by setItems, so editing items directly leaves the count stale; if the list
     * shrinks that way, binding indexes past its end.
     */
    private var count: Int = 0;
    private val cachedItems: MutableList<BaseInfo> = ArrayList()

    override fun getItemCount(): Int = count

    /**
     * 0x07d2 is the same empty-state code NotificationAdapter uses, and both adapters inflate
     * NoDataViewHolder for it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is RoomUserItem -> 0xFA0
            item is NoDataInfo -> 0x07d2
            else -> 1006
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SessionHolder
        when (getItemViewType(position)) {
            0xFA0 -> {
                // Hard casts: a holder or item of the wrong type throws ClassCastException here
                // instead of being skipped.
                holder as RoomApplyHolder
                val item = items[position] as RoomUserItem
                val baseUserInfo = item.baseUserInfo
                // When baseUserInfo is null, the avatar, title and button listeners are reset to
                // defaults. Status, message and time are still set.
                if (baseUserInfo != null) {
                    if (baseUserInfo.iconUrl.isNotEmpty()) {
                        CommonUtils.loadImageRes(
                            holder.avatarView,
                            baseUserInfo.iconUrl!!,
                            R.drawable.home_page_user_default,
                            MultiTransformation(CenterCrop(), CircleCrop())
                        )
                    } else {
                        holder.avatarView.setImageResource(R.drawable.home_page_user_default)
                    }
                    holder.nameView.text = baseUserInfo.title
                    // With a non-null baseUserInfo, the adapter's activity must be a
                    // RoomApplyActivity, or this cast throws.
                    val roomApplyActivity = activity as RoomApplyActivity
                    val roomId = roomApplyActivity.roomId
                    val fromPage = roomApplyActivity.fromPage
                    holder.agreeContainer.setOnClickListener(
                        RoomUserAltClickListener(activity, roomId, item, fromPage, holder)
                    )
                    holder.rejectContainer.setOnClickListener(
                        RoomUserCardClickListener(activity, roomId, item, fromPage, holder)
                    )
                } else {
                    holder.avatarView.setImageResource(R.drawable.home_page_user_default)
                    holder.nameView.text = ""
                    holder.agreeContainer.setOnClickListener(null)
                    holder.rejectContainer.setOnClickListener(null)
                }
                // applyStatus 0 shows the approved state and 2 the rejected state, both through
                // holder methods; any other value, such as 1, hides agreedButton and shows both
                // the agree and reject controls.
                when (item.applyStatus) {
                    0 -> holder.showApproved()
                    2 -> holder.showRejected()
                    else -> {
                        holder.agreedButton.visibility = View.GONE
                        holder.agreeContainer.visibility = View.VISIBLE
                        holder.rejectContainer.visibility = View.VISIBLE
                    }
                }
                holder.subtitleView.text = item.applyMessage
                holder.timeView.text = TimeFormatter.formatTime(item.timestamp)
            }
            0x07d2 -> {
                holder as NoDataViewHolder
                val item = items[position] as NoDataInfo
                holder.bindNoData(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The empty-state row gets no click listener; every other type, 1006 included, builds a
        // RoomApplyHolder.
        if (viewType == 0x07d2) {
            return NoDataViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_subpage_no_data, parent, false))
        }
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_subpage_room_apply, parent, false)
        val holder = RoomApplyHolder(inflate)
        // This listener is set once per holder at creation, unlike the agree and reject listeners,
        // which are replaced on every bind.
        inflate.setOnClickListener(
            ListItemClickListener(holder, this)
        )

        return holder
    }

    /**
     * On the JVM this function is named updateItems, which keeps it apart from the items
     * property's setter, whose name and parameter type would otherwise be the same; Java callers
     * use updateItems.
     */
    @JvmName("updateItems")
    fun setItems(newList: MutableList<BaseInfo>) {
        // Swaps in the new list without altering the previous one.
        items = newList
        // newList is held by reference, so items the caller adds to it later do not raise count
        // until setItems runs again.
        count = items.size
        notifyDataSetChanged()
    }
}
