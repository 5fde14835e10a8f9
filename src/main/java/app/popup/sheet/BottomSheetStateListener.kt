package app.popup.sheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Notifies the host when the sheet settles in the hidden state. */
class BottomSheetStateListener(private val owner: BottomSheetView) : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * Only the hidden state triggers a report; the owner then passes its current cancelable flag
     * to the dismiss callback.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == STATE_HIDDEN) {
            owner.notifyDismissed()
        }
    }

    // Not used; the state callback here is only interested in the hidden state.
    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
