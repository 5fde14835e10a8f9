/*
 * Submit handler for the remark dialog: it compares the typed text with the current remark and
 * starts a network update only when they differ.
 */
package app.profile.userinfo

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Submit action that sends the remark via [SetRemarkCoroutine].
 * An unchanged remark just dismisses the dialog.
 */
internal class SetRemarkDialogAction(
    private val presenter: com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter,
) : Function3<Dialog, View, String, Unit> {
    override fun invoke(dialog: Dialog, p1: View, inputContent: String) {
        val scope = presenter.fragment.lifecycleScope
        // Without loaded user info, nothing is sent and the dialog stays open.
        val userInfo = presenter.userInfo ?: return
        if (userInfo.remark == inputContent) {
            dialog.dismiss()
            return
        }
        // Runs in the fragment's lifecycleScope, which cancels the request on destroy.
        scope.launch {
            SetRemarkCoroutine(userInfo, inputContent, dialog, presenter).run()
        }
    }
}
