/*
 * Asks RelationManager to unblock the presenter's shown user and reports the boolean result to the
 * user with a toast.
 */
package app.profile.userinfo

import app.friend.relation.RelationManager
import app.ui.room.ToastUtils

/**
 * Body of `OtherUserInfoPresenter.unblockUser`: unblocks the user and shows a success/failure toast.
 */
internal class UnblockUserCoroutine(
    private val presenter: com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter,
) {
    suspend fun run() {
        val ok = RelationManager.unblockUser(presenter.uid)
        // requireContext throws if the fragment is no longer attached when the unblock call
        // returns.
        val context = presenter.fragment.requireContext()
        if (ok) {
            ToastUtils.showResource(
                context,
                com.bytedance.android.pi.R.string.profile_user_info_msg_unblocked
            )
        } else {
            ToastUtils.showResource(
                context,
                com.bytedance.android.pi.R.string.profile_user_info_msg_unblock_failed
            )
        }
    }
}
