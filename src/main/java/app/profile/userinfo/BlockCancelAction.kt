/*
 * Handles the cancel button of the block-user dialog. It dismisses the dialog, then logs a
 * pi_block_friend analytics event with the signed-in account as the source and the presenter's uid
 * as the target.
 */
package app.profile.userinfo

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter
import com.ss.android.common.lib.AppLogNewUtils
import app.hybrid.monitor.util.CommonUtils
import org.json.JSONObject

internal class BlockCancelAction(
    private val presenter: OtherUserInfoPresenter
) : Function2<Dialog, View, Unit> {
    override operator fun invoke(dialog: Dialog, view: View) {
        dialog.dismiss()

        fun reportBlockClick(position: String, result: Int) {
            val params = JSONObject().apply {
                put("pi_current_position", position)
                put("pi_user_id_from", CommonUtils.readAccountLongValue())
                put("pi_current_page", "profile")
                put("pi_user_id_to", presenter.uid)
                put("pi_result", result)
            }
            AppLogNewUtils.onEventV3("pi_block_friend", params)
        }

        // Result 0 marks the cancel path. BlockConfirmAction sends the same event with result 1.
        reportBlockClick("default", 0)
    }
}
