package app.im.avatar

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the layouts of rootView and tells onKeyboardChanged whether the soft keyboard is shown,
 * once for each change. The keyboard counts as shown when it hides more than 200 px at the bottom
 * of the window, e.g. a root of 2000 px with the visible frame ending at 1200 px.
 */
class GlobalLayoutKeyboardListener(
    private val rootView: View,
    private val onKeyboardChanged: (Boolean) -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val visibleFrame = Rect()

    /**
     * Null until the first layout, so the first state is always reported.
     */
    private var keyboardVisible: Boolean? = null

    override fun onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val keyboardHeight = rootView.rootView.height - visibleFrame.bottom
        val visible = keyboardHeight > 200
        // Reporting only changes keeps a listener that relays out from being called again and
        // again for the same state.
        if (keyboardVisible != visible) {
            keyboardVisible = visible
            onKeyboardChanged(visible)
        }
    }
}
