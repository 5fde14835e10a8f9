package app.popup.sheet

import android.view.View

/** Reports a dismissal on click when the sheet is dismissable. */
class DismissClickListener(private val sheet: BottomSheetView) : View.OnClickListener {

    override fun onClick(view: View) {
        // Clicks are ignored unless a cancelable provider is set and allows closing.
        if (sheet.isDismissable()) {
            sheet.notifyDismissed()
        }
    }
}
