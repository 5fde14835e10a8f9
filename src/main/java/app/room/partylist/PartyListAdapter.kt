/*
 * Feeds paged party items into a horizontal row of fixed-width cards, and the view holder renders
 * each card from the item's card URL plus scene extras. Holders are created at the computed width,
 * bound by position and cleared on recycle. The diff callback matches items by party meta id and
 * compares contents by equality, so a page update rebinds only cards that changed.
 */
package app.room.partylist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.lynx.demo.LynxComponentViewHolder
import app.room.data.RoomSessionManager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.PartyBean

class PartyListAdapter(
    private val session: RoomSessionManager.RoomSession
) : PagingDataAdapter<PartyBean, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Computed once per adapter: screen width minus 48dp, but never below 328dp; e.g. a 1080px
     * screen at density 3 gives 936px, under 984px, so cards are 984px wide.
     */
    private val itemWidth: Int = run {
        val corpWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(CommonUtils.getAppContext(), 48)
        val minWidth = CommonUtils.dpToPx(CommonUtils.getAppContext(), 328)
        if (corpWidth < minWidth) minWidth else corpWidth
    }

    /**
     * Expects a non-null item at the position, since a null would throw here; the room id extra is
     * sent only when the session has room info, otherwise null is passed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LynxComponentViewHolder).renderDataWithExtras(
            getItem(position)!!,
            getItem(position)!!.lynxCardInfo.lynxUrl,
            true,
            session.roomInfo?.let { mapOf("scene_im_room_id" to it.imRoomId.toString()) },
            mapOf("scene" to "room_detail"),
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.room_detail_party_list_item, parent, false) as FrameLayout
        // Overrides the inflated width so every card gets the computed width.
        view.updateLayoutParams { width = itemWidth }
        return LynxComponentViewHolder(view)
    }

    /**
     * Clears what the holder rendered before it is reused for another position.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as LynxComponentViewHolder).clear()
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PartyBean>() {
            override fun areItemsTheSame(oldItem: PartyBean, newItem: PartyBean): Boolean =
                oldItem.partyMeta.id == newItem.partyMeta.id

            override fun areContentsTheSame(oldItem: PartyBean, newItem: PartyBean): Boolean =
                oldItem == newItem
        }
    }
}
