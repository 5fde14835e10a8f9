/*
 * Inflates the room share header layout and binds its close icon, header frame, horizontal list
 * and title into a ListBinding. Each required view is looked up by ID. A missing ID aborts with a
 * NullPointerException that names the resource, so a layout edit that drops or renames one of
 * these IDs fails here at inflation rather than later in SharePanelView.
 */
package app.share.panel.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.share.binding.ListBinding
import com.bytedance.android.pi.R

object HeaderViewRoomInflater : (LayoutInflater, ViewGroup, Boolean) -> ListBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ListBinding {
        // Kept detached while inflating, so attachment depends only on attachToParent.
        val view = inflater.inflate(R.layout.layout_share_header_view_room, parent, false)
        if (attachToParent) {
            parent.addView(view)
        }

        val imageView = view.findViewById<ImageView?>(R.id.share_iv_close)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.share_iv_close)}")

        val frameView = view.findViewById<FrameLayout?>(R.id.share_room_header)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.share_room_header)}")

        val recyclerView = view.findViewById<RecyclerView?>(R.id.share_rv_party)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.share_rv_party)}")

        val titleView = view.findViewById<TextView?>(R.id.share_tv_title)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.share_tv_title)}")

        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return ListBinding(view as LinearLayout, imageView, frameView, recyclerView, titleView)
    }

}
