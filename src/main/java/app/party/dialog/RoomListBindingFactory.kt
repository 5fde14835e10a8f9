/*
 * Inflates the room-list dialog layout and wraps its root and four required children in a
 * PartyListBinding for RoomSelectDialog. The children are looked up one by one in a fixed order.
 * If any is missing, the factory throws a NullPointerException that names that view's resource ID,
 * so it never returns a binding with null fields.
 */
package app.party.dialog

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R
import ui.binding.PartyListBinding

val RoomListBindingFactory: (LayoutInflater) -> PartyListBinding =
    fun(inflater: LayoutInflater): PartyListBinding {
        val view = inflater.inflate(R.layout.party_dialog_style_recycleview, null, false)
        // 逐个查找必需的子 View，缺失时用其 ID 报错
        var missingId = R.id.room_info_list_rv
        val roomInfoListRv = view.findViewById<RecyclerView>(R.id.room_info_list_rv)
        if (roomInfoListRv != null) {
            missingId = R.id.room_list_iv_close
            val closeImageView = view.findViewById<ImageView>(R.id.room_list_iv_close)
            if (closeImageView != null) {
                missingId = R.id.select_room_container
                val selectRoomContainer = view.findViewById<LinearLayout>(R.id.select_room_container)
                if (selectRoomContainer != null) {
                    missingId = R.id.tv_dialog_title
                    val titleTextView = view.findViewById<TextView>(R.id.tv_dialog_title)
                    if (titleTextView != null) {
                        // The root cast throws ClassCastException if the layout's root is not a
                        // FrameLayout.
                        return PartyListBinding(
                            view as FrameLayout,
                            roomInfoListRv,
                            closeImageView,
                            selectRoomContainer,
                            titleTextView
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
