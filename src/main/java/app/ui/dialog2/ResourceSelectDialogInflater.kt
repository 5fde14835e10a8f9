/*
 * Inflates the resource-select dialog layout with no parent and wraps it in a RecyclerPageBinding.
 * The binding receives, in constructor order, the RelativeLayout root, then
 * ll_resource_select_dialog, room_info_list_rv and the title view.
 */
package app.ui.dialog2

import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.ui.layout.RecyclerPageBinding
import com.bytedance.android.pi.R

object ResourceSelectDialogInflater : (LayoutInflater) -> RecyclerPageBinding {
    override fun invoke(inflater: LayoutInflater): RecyclerPageBinding {
        val rootView = inflater.inflate(R.layout.ui_resource_select_dialog_layout, null, false)
        // A root of another type throws ClassCastException. Each missing id throws
        // NullPointerException with that id's resource name in the message, so failures surface at
        // inflation rather than on first use.
        val binding = RecyclerPageBinding(
            rootView as RelativeLayout,
            rootView.findViewById(R.id.ll_resource_select_dialog)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.ll_resource_select_dialog)
                    )
                ),
            rootView.findViewById(R.id.room_info_list_rv)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.room_info_list_rv)
                    )
                ),
            rootView.findViewById(R.id.tv_dialog_title)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.tv_dialog_title)
                    )
                )
        )
        return binding
    }
}
