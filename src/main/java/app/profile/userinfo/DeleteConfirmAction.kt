/*
 * Handles the confirm button of the delete-friend dialog. A coroutine in the fragment's
 * lifecycleScope closes the dialog and asks PartyUiApi about the presenter's uid. On a false
 * answer it refreshes that user's info and shows a failure toast. A pi_delete_friend event with
 * result 1 is logged after the launch, whatever the answer.
 */
package app.profile.userinfo

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter
import com.ss.android.common.lib.AppLogNewUtils
import app.core.locator.PluginManager
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import party.api.PartyUiApi
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class DeleteConfirmAction(
    private val presenter: OtherUserInfoPresenter
) : Function2<Dialog, View, Unit> {
    override operator fun invoke(dialog: Dialog, view: View) {
        // delete
        presenter.fragment.lifecycleScope.launch {
            // Unlike the block confirm, the dialog closes before the outcome is known, so a
            // failure is reported only by the toast.
            dialog.dismiss()
            val success = PluginManager.getApi(PartyUiApi::class.java)
                .isPartyBooked(presenter.uid)
            // Only a false result acts: the uid's user info is refreshed, then the failure toast
            // is shown. A true result shows nothing.
            if (!success) {
                RelationManager.refreshUserInfo(presenter.uid)
                ToastUtils.showResource(
                    presenter.fragment.requireContext(),
                    R.string.profile_user_info_msg_del_friend_failed
                )
            }
        }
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

        reportDeleteFriendClick("default", 1)
    }
}
