/*
 * Base full-screen dialog for agreeing to the user protocol. The agree and disagree buttons go
 * through onClick to the ActionListener, and links in the text open an in-app web page. Subclasses
 * fill the layout in setupContent, which onCreate calls after enabling cancel on outside touch.
 */
package account.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.bytedance.android.pi.R
import app.login.callback.ActionListener
import ads.schema.handler.AdsSchemaHandler
import app.ui.dialog.FullScreenDialog
import app.ui.expand.LinkType
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import java.net.URLEncoder

abstract class UserProtocolDialog(
  val activity: Activity,
  val listener: ActionListener
) : FullScreenDialog(activity, R.style.Pi_Dialog), View.OnClickListener, ExpandableTextView.OnLinkClickListener {
  
  /**
   * Open so subclasses can replace the plain cancel. The base version dismisses first and then
   * reports the cancel.
   */
  open fun onDisagree() {
    dismiss()
    listener.onCancelAction()
  }
  
  /**
   * While the activity is alive, back finishes the activity rather than just closing the dialog.
   * Only once the activity is already finishing does it fall back to the default back handling.
   */
  override fun onBackPressed() {
    if (activity.isFinishing) {
      super.onBackPressed()
    } else {
      activity.finish()
    }
  }
  
  override fun onClick(v: View) {
    when (v.id) {
      R.id.agree_user_protocol_button -> {
        dismiss()
        listener.onConfirm()
      }
      R.id.disagree_user_protocol_button -> onDisagree()
    }
  }
  
  override fun onLinkClick(linkType: LinkType, text: String?, url: String?) {
    // The url is URL-encoded so its own query string survives inside the url parameter, while the
    // title text is inserted as is.
    AdsSchemaHandler.openSchema(context, "pilocal://webview?url=${url?.let { URLEncoder.encode(it, "UTF-8") }}&title=$text")
  }
  
  protected abstract fun setupContent()
  
  override fun adjustWindowToScreen() {
    super.adjustWindowToScreen()
    window?.setWindowAnimations(R.style.DialogAnimation)
  }
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setCanceledOnTouchOutside(true)
    setupContent()
  }
}
