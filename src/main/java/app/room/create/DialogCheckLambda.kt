/*
 * A click callback that dismisses the given dialog and ignores the view.
 */
package app.room.create

import android.app.Dialog
import android.view.View

val DialogCheckLambda = { dialog: Dialog, v: View -> dialog.dismiss() }
