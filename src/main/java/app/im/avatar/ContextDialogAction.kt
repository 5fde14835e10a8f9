/*
 * Dialog click callback that ignores both arguments and passes the stored context to
 * CommonUtils.openAppDetailsSettings.
 */
package app.im.avatar

import android.app.Dialog
import android.content.Context
import android.view.View
import app.hybrid.monitor.util.CommonUtils

class ContextDialogAction(private val context: Context) :
  Function2<Dialog, View, Unit> {
  override fun invoke(dialog: Dialog, v: View) {
    CommonUtils.openAppDetailsSettings(context)
  }
}
