/*
 * Singleton dialog click callback that does nothing with either argument.
 */
package app.im.avatar

import android.app.Dialog
import android.view.View

object NoOpDialogAction : Function2<Dialog, View, Unit> {
  override fun invoke(dialog: Dialog, v: View) {
  }
}
