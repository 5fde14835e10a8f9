package app.popup.sheet

import android.view.View

/** Hides the sheet on click when it is dismissable. */
class HideClickListener(private val sheet: BottomSheetView) : View.OnClickListener {

    override fun onClick(view: View) {
        // This only hides the sheet; the hidden-state listener then reports the dismissal.
        if (sheet.isDismissable()) {
            sheet.behavior?.state = STATE_HIDDEN
        }
    }
}
