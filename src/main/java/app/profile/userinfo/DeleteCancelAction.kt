/*
 * Handles the cancel button of the delete-friend dialog. It dismisses the dialog and logs a
 * pi_delete_friend event from the signed-in account to the presenter's uid.
 */
package app.profile.userinfo

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter
import com.ss.android.common.lib.AppLogNewUtils
import app.hybrid.monitor.util.CommonUtils
import org.json.JSONObject

internal class DeleteCancelAction(
    private val presenter: OtherUserInfoPresenter
) : Function2<Dialog, View, Unit> {
    override operator fun invoke(dialog: Dialog, view: View) {
        dialog.dismiss()

        fun reportDeleteFriendClick(position: String, result: Int) {
            val params = JSONObject().apply {
                put("pi_current_position", position)
                put("pi_user_id_from", CommonUtils.readAccountLongValue())
                put("pi_current_page", "profile")
                put("pi_user_id_to", presenter.uid)
                put("pi_result", result)
            }
            AppLogNewUtils.onEventV3("pi_delete_friend", params)
        }

        // Result 0 marks cancel. DeleteConfirmAction logs the same event with result 1.
        reportDeleteFriendClick("default", 0)
    }
}
