/*
 * Runs the room-icon change as a suspend step. It shows a loading indicator, asks the presenter to
 * crop and upload, and then either closes the activity with a success result or hides the
 * indicator and shows a failure toast.
 */
package app.room.crop

import android.app.Activity
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class CropBackgroundCoroutine(
    private val presenter: RoomIconCropPresenter) {
    private val activity = presenter.activity
    suspend fun invokeSuspend() {
        activity.startLoading(
            activity.getString(R.string.room_detail_msg_setting_room_icon),
            true
        )
        val ok = presenter.doCropBackground()
        if (ok) { // 处理成功
            activity.stopLoading()

            // RESULT_OK tells the launching screen that the icon was changed.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            // 设置房间图标失败
            activity.stopLoading()
            ToastUtils.showShort(
                activity,
                activity.getString(R.string.room_detail_msg_set_room_icon_failed)
            )
        }
    }
}
