/*
 * Lets accessibility services dismiss a BottomSheetView. The node offers ACTION_DISMISS only while
 * isDismissable() is true, and a missing cancelable provider counts as false. Performing the
 * action reports the dismissal through notifyDismissed() and does not change the sheet's behavior
 * state.
 */
package app.popup.sheet

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Exposes the dismiss action to accessibility services. */
class DismissAccessibilityDelegate(private val sheet: BottomSheetView) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (sheet.isDismissable()) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
            info.setDismissable(true)
        } else {
            info.setDismissable(false)
        }
    }

    override fun performAccessibilityAction(
        host: View,
        action: Int,
        args: Bundle?,
    ): Boolean {
        // isDismissable() is checked again here because the provider's answer may change between
        // building the node and performing the action.
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && sheet.isDismissable()) {
            sheet.notifyDismissed()
            return true
        }
        // Other actions, and a dismiss while closing is refused, go to the default handling.
        return super.performAccessibilityAction(host, action, args)
    }
}
