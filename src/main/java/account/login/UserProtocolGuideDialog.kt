/*
 * Protocol guide dialog that fills its description with the user protocol and privacy page links.
 * On disagree it hands over to UserProtocolRejectDialog instead of cancelling. Agree clicks and
 * link clicks follow the base dialog's handling.
 */
package account.login

import android.app.Activity
import app.hybrid.monitor.util.dialogViewBinding
import com.bytedance.android.pi.R
import app.login.callback.ActionListener
import com.bytedance.android.pi.account.databinding.UserProtocolGuideDialogBinding

internal class UserProtocolGuideDialog(activity: Activity, listener: ActionListener) : UserProtocolDialog(activity, listener) {
  private val binding by dialogViewBinding(UserProtocolGuideDialogBinding::inflate)

  override fun setupContent() {
    binding.apply {
      descriptionText.apply {
        val urlArgs = "https://app.service.example/pi/feoffline/inapp_core/inapp-h5/protocol/index.html?key=user_protocol"
        val privacyArgs = "https://app.service.example/pi/feoffline/inapp_core/inapp-h5/protocol/index.html?key=privacy"
  
        // The two page addresses fill the string resource's format arguments. Link clicks inside
        // the text then come back to the base dialog's onLinkClick.
        val content = this@UserProtocolGuideDialog.context.getString(R.string.login_user_protocol_guide_content_1, urlArgs, privacyArgs)
        setContent(content)
      }
      descriptionText.setOnLinkClickListener(this@UserProtocolGuideDialog)
  
      titleText.setOnClickListener(this@UserProtocolGuideDialog)
      subtitleText.setOnClickListener(this@UserProtocolGuideDialog)
    }
  }
  
  /**
   * The reject dialog gets the same listener and is shown before this one is dismissed, so the
   * final answer still reaches the listener. No cancel is reported from here.
   */
  override fun onDisagree() {
    UserProtocolRejectDialog(activity, listener).show()
    dismiss()
  }
}
