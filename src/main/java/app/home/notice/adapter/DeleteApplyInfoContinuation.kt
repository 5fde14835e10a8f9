/*
 * Deletes one notification on the server from a coroutine, then switches to the main thread. On
 * success it removes the matching row from the adapter's list and closes the popup; on failure it
 * shows a short toast.
 */
package app.home.notice.adapter

import android.view.View
import android.widget.PopupWindow
import home.net.HomeBoxRequest
import app.ui.room.ToastUtils
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationAdapter.deleteApplyInfo(
    base: BaseInfo,
    position: Int,
    popupWindow: PopupWindow,
    v: View
) {
    val notfi = base as NotificationItem
    val id = notfi.id
    val result = HomeBoxRequest.deleteNotification(id)
    withContext(Dispatchers.Main) {
        if (result) {
            if (position < notifications.size) {
                notifications.removeAt(position)
                notifyItemRangeRemoved(position, 1)
                // The rows after the removed one shift up, so they are rebound. For example,
                // removing position 2 from 5 items leaves 4, so rows 2 and 3 are refreshed.
                notifyItemRangeChanged(position, notifications.size - position)
            }
            popupWindow.dismiss()
        } else {
            ToastUtils.showShort(v.context, "删除失败")
        }
    }
}
