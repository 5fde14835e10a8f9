package app.popup.sheet

import android.view.View
import com.bytedance.sdk.ttlynx.container.popup.anim.BottomSheetBehavior

/** Notifies the host when the sheet settles in the hidden state. */
class BottomSheetStateListener(private val owner: BottomSheetView) : BottomSheetBehavior.b() {

    /**
     * Only the hidden state triggers a report; the owner then passes its current cancelable flag
     * to the dismiss callback.
     */
    override fun OooO0O0(bottomSheet: View, newState: Int) {
        if (newState == STATE_HIDDEN) {
            owner.notifyDismissed()
        }
    }

    // Not used; the state callback here is only interested in the hidden state.
    override fun OooO00o(bottomSheet: View, slideOffset: Float) {}
}
