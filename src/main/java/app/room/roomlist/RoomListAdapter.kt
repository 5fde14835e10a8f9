/*
 * Shows a paged list of rooms, one row per room with its name and a circular icon, and enters a
 * room when its row is tapped. PagingDataAdapter compares incoming pages through the diff
 * callback. onCreateViewHolder builds each row's binding by hand and fails at once if a child view
 * is missing. onBindViewHolder fills the row and stores the item on the holder, where the click
 * handler later reads it.
 */
package app.room.roomlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.image.model.AvatarModel
import app.ui.binding2.ImageTextBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.RoomPlugin
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.util.AppLocation

internal class RoomListAdapter(activity: FragmentActivity) :
    PagingDataAdapter<RoomInfo, RoomListAdapter.RoomViewHolder>(
        diffCallback = RoomInfoDiffCallback
    ) {

    companion object {
        private object RoomInfoDiffCallback : DiffUtil.ItemCallback<RoomInfo>() {
            override fun areItemsTheSame(oldItem: RoomInfo, newItem: RoomInfo): Boolean {
                // Rows count as the same item only when room id, name and icon key all match. An
                // empty icon is swapped for the same placeholder string used in onBindViewHolder,
                // so two empty icons give equal keys.
                return oldItem.metaInfo.roomId == newItem.metaInfo.roomId
                        && oldItem.metaInfo.name == newItem.metaInfo.name
                        && AvatarModel(oldItem.metaInfo.roomIcon.ifEmpty { "[no-icon]" }).key() ==
                        AvatarModel(newItem.metaInfo.roomIcon.ifEmpty { "[no-icon]" }).key()
            }

            /**
             * Contents are judged by room id alone.
             */
            override fun areContentsTheSame(oldItem: RoomInfo, newItem: RoomInfo): Boolean {
                return oldItem.metaInfo.roomId == newItem.metaInfo.roomId
            }
        }
    }

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        // getItem gives null for a position whose page is not loaded yet, and then the !! throws.
        val roomInfo = getItem(position)!!
        // Kept on the holder so a later tap acts on the room this row currently shows, even after
        // the view is recycled.
        holder.roomInfo = roomInfo
        val binding = holder.binding
        binding.titleText.text = roomInfo.metaInfo.name
        CommonUtils.loadCircleImage(
            binding.imageView, roomInfo.metaInfo.roomIcon.ifEmpty { "[no-icon]" }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ImageTextBinding = inflater.inflate(
            R.layout.room_activity_roomlist_item_view,
            parent,
            false
        ).let {
            // Every required child view must be present in the inflated layout
            var missingId = R.id.image
            val image = it.findViewById<ImageView>(R.id.image)
            if (image != null) {
                missingId = R.id.name
                val name = it.findViewById<TextView>(R.id.name)
                if (name != null) {
                    // The root view is cast to LinearLayout, so a layout with another root type
                    // throws ClassCastException here.
                    return@let ImageTextBinding(
                        it as LinearLayout,
                        image,
                        name
                    )
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + it.resources.getResourceName(missingId)
            )
        }
        return RoomViewHolder(binding)
    }

    inner class RoomViewHolder(val binding: ImageTextBinding) :
        RecyclerView.ViewHolder(binding.rootLayout),
        View.OnClickListener {
        var roomInfo: RoomInfo? = null
            set(value) {
                field = value
            }

        init {
            // The listener is set once per holder, and rebinding only replaces roomInfo.
            binding.rootLayout.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // A tap before the first bind finds roomInfo null and is ignored.
            val roomInfo = this.roomInfo ?: return
            // The room is entered by imRoomId, not metaInfo.roomId, and the call is tagged with a
            // fixed location.
            RoomPlugin.roomApi.enterRoom(
                v.context, roomInfo.imRoomId,
                location = AppLocation("my_group")
            )
        }
    }
}
