/*
 * Handles a click by running the sheet's close callback, but only when a configured checker allows
 * closing.
 */
package app.popup.sheet

import android.view.View

class CancelClickListener(val centerSheet: CenterSheetView) : View.OnClickListener {
    override fun onClick(v: View) {
        val checker = centerSheet.config.cancelableProvider

        if (checker?.canClose() == true) {
            centerSheet.closeCallback?.let { it() }
        }
    }
}
