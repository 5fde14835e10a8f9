package app.home.notice.adapter

import account.api.job.isNotEmpty
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.recommend.viewholder.SessionHolder
import app.home.subpage.viewholder.RoomApplyAcceptClickListener
import app.home.subpage.viewholder.RoomApplyHolder
import app.home.subpage.viewholder.RoomApplyRejectClickListener
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.TimeFormatter
import app.room.apply.info.NoDataInfo
import app.room.apply.info.RoomUserItem
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.subpage.activity.RoomApplyActivity

/**
 * The activity is cast to RoomApplyActivity during bind, so this adapter only works when built
 * with one.
 */
class RoomApplyAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<BaseInfo> = ArrayList()
    /**
     * This is the reported item count. It is only set by setItems, from the size of the list
     * passed in at that moment.
     */
    private var count: Int = 0;
    private val cachedItems: MutableList<BaseInfo> = ArrayList()

    override fun getItemCount(): Int = count

    /**
     * 0xFA0 is 4000, and 0x07d2 is the same placeholder type used by NotificationAdapter.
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
                holder as RoomApplyHolder
                val item = items[position] as RoomUserItem
                val baseUserInfo = item.baseUserInfo
                // When baseUserInfo is null, the avatar, title and button listeners keep whatever
                // an earlier bind left. Status, message and time are still set.
                if (baseUserInfo != null) {
                    if (baseUserInfo.iconUrl.isNotEmpty()) {
                        CommonUtils.loadImageWithTransformation(
                            holder.avatarView,
                            baseUserInfo.iconUrl!!,
                            R.drawable.home_page_user_default,
                            j.e.a.p.o_2(j.e.a.p.y.c.i_2(), j.e.a.p.y.c.k_2())
                        )
                    }
                    holder.titleView.text = baseUserInfo.title
                    val roomApplyActivity = activity as RoomApplyActivity
                    val roomId = roomApplyActivity.roomId
                    val roomName = roomApplyActivity.roomName
                    holder.acceptButton.setOnClickListener(
                        RoomApplyAcceptClickListener(activity, roomId, item, roomName, holder)
                    )
                    holder.rejectButton.setOnClickListener(
                        RoomApplyRejectClickListener(activity, roomId, item, roomName, holder)
                    )
                }
                // 0 means accepted and 2 means rejected. Any other value hides the status and
                // shows both buttons.
                when (item.applyStatus) {
                    0 -> holder.showAcceptedState()
                    2 -> holder.showRejectedState()
                    else -> {
                        holder.statusView.visibility = View.GONE
                        holder.acceptButton.visibility = View.VISIBLE
                        holder.rejectButton.visibility = View.VISIBLE
                    }
                }
                holder.messageView.text = item.applyMessage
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
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_subpage_room_apply, parent, false)
        val holder = RoomApplyHolder(inflate)
        // The click listener is attached once, when the holder is created.
        inflate.setOnClickListener(
            ListItemClickListener(holder, this)
        )

        return holder
    }

    /**
     * Keeps a reference to newList instead of copying it. count is taken now, so changes made to
     * newList later are not counted until setItems runs again.
     */
    fun setItems(newList: MutableList<BaseInfo>) {
        // Clears the previous list before the swap. Passing in the list already held empties it,
        // and count becomes 0.
        items.clear()
        items = newList
        count = items.size
        notifyDataSetChanged()
    }
}
