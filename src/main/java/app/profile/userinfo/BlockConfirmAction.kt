/*
 * Handles the confirm button of the block-user dialog. It launches a coroutine that asks
 * RelationManager to block the presenter's uid and shows a toast for the outcome. It then logs the
 * same pi_block_friend event as the cancel action, with result 1.
 */
package app.profile.userinfo

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter
import com.ss.android.common.lib.AppLogNewUtils
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class BlockConfirmAction(
    private val presenter: OtherUserInfoPresenter
) : Function2<Dialog, View, Unit> {
    override operator fun invoke(dialog: Dialog, view: View) {
        // Launched in the fragment's lifecycleScope, so the work is cancelled if the fragment's
        // lifecycle is destroyed first.
        presenter.fragment.lifecycleScope.launch {
            val success = RelationManager.blockUser(presenter.uid)
            if (success) {
                // The dialog is dismissed only on success. After a failure it stays open, so the
                // user can confirm again.
                dialog.dismiss()
                ToastUtils.showResource(
                    presenter.fragment.requireContext(),
                    R.string.profile_user_info_msg_blocked
                )
            } else {
                ToastUtils.showResource(
                    presenter.fragment.requireContext(),
                    R.string.profile_user_info_msg_block_user_failed
                )
            }
        }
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

        // Result 1 is sent whatever blockUser returns, so it records the confirm tap rather than
        // the block's outcome.
        reportBlockClick("default", 1)
    }
}
