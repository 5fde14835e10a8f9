/*
 * Shows a list of RoomInfo entries in a RecyclerView, one row per room with its name and an icon.
 * The list given to the constructor is kept by reference, not copied, so the caller must notify
 * the adapter after changing it. On each bind, the sign of roomId picks between a fixed local
 * drawable and the room's remote icon. Clicks go to a RoomItemClickListener built from this
 * adapter and the bound room.
 */
package app.party.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.getImageRequestManager
import app.hybrid.monitor.util.loadImageWithDefault
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo

class PartyRoomAdapter(mContext: Context, mData: MutableList<RoomInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A callback a caller can implement for a tapped room. This class only stores it in
     * roomClickListener and never calls it itself.
     */
    interface OnRoomClickListener {
        fun onRoomClick(room: RoomInfo)
    }

    @JvmField
    var roomClickListener: OnRoomClickListener? = null
    private val rooms = mData

    override fun getItemCount(): Int = rooms.size

    /**
     * Every row uses the same view type, so onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int = 0

    inner class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.room_title)
        val imageView: ImageView = view.findViewById(R.id.room_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.party_room_item, parent, false)
        return RoomViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RoomViewHolder).apply {
            val room = rooms[position]
            titleView.text = room.metaInfo.name
            // A negative roomId uses the built-in ic_launch_room_new drawable. For example, roomId
            // -1 never reads roomIcon. Zero and above load roomIcon with a center crop and 6dp
            // rounded corners.
            if(room.metaInfo.roomId < 0){
                holder.imageView.getImageRequestManager().asDrawable().load(R.drawable.ic_launch_room_new).into(holder.imageView)
            }else{
                holder.imageView.loadImageWithDefault(room.metaInfo.roomIcon, transformation = MultiTransformation(CenterCrop(), RoundedCorners(dpToPx(getAppContext(),6f))))
            }
            // A new listener is set on every bind and replaces the one from the view's earlier
            // position, so a recycled row carries the room it now shows.
            itemView.setOnClickListener(RoomItemClickListener(this@PartyRoomAdapter, room))
        }
    }


}
