/*
 * Sends a new remark for a user and reacts to the server's answer: success closes the dialog, and
 * failure keeps it open and shows a toast.
 */
package app.profile.userinfo

import android.app.Dialog
import app.profile.avatar.ProfileService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.friendrelation.model.UserInfo

/**
 * Calls `ProfileService.setRemark` and dismisses the dialog on success; otherwise shows a toast.
 */
internal class SetRemarkCoroutine(
    private val userInfo: UserInfo,
    private val remark: String,
    private val dialog: Dialog,
    private val presenter: com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter,
) {
    suspend fun run() {
        val response = ProfileService.setRemark(userInfo.uid, remark)
        // Only a non-null response with code 0 counts as success. A null response falls through to
        // the generic failure message.
        if (response != null && response.baseResp.code == 0) {
            dialog.dismiss()
        } else {
            // Code 10011 picks the illegal-remark text. Any other code, or no response, picks the
            // set-failed text.
            val msgRes = if (response?.baseResp?.code == 10011) {
                com.bytedance.android.pi.R.string.profile_user_info_msg_illegal_remark
            } else {
                com.bytedance.android.pi.R.string.profile_user_info_msg_set_remark_failed
            }
            ToastUtils.showResource(presenter.fragment.requireContext(), msgRes)
        }
    }
}
