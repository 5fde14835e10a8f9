package app.popup.sheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** [BottomSheetBehavior] state values used by the sheet. */
internal const val STATE_COLLAPSED = 4
internal const val STATE_HIDDEN = 5

/**
 * The content of a popup that rises from the bottom of the screen, driven by a
 * [BottomSheetBehavior].
 *
 * [config] holds the settings of the popup, and [onDismissCallback] receives the dismiss event
 * together with whether the dismissal was cancelable.
 */
class BottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), CenterSheetActions {

    var behavior: BottomSheetBehavior<FrameLayout>? = null
    var contentView: View? = null

    var config: BottomSheetConfig = BottomSheetConfig()
    var onDismissCallback: ((cancelable: Boolean) -> Unit)? = null

    val behaviorCallback: BottomSheetBehavior.BottomSheetCallback = BottomSheetStateListener(this)
    private var cancelable: Boolean = true

    override fun show() {
        // show and triggerCallback set cancelable to true and hide sets it to false;
        // notifyDismissed forwards the value.
        cancelable = true
        behavior?.state = STATE_COLLAPSED
    }

    override fun triggerCallback() {
        cancelable = true
        // With a null behavior this comparison is false, and the else branch then does nothing, so
        // no callback fires.
        if (behavior?.state == STATE_HIDDEN) {
            // Already hidden: report the dismissal directly.
            onDismissCallback?.invoke(true)
        } else {
            behavior?.state = STATE_HIDDEN
        }
    }

    override fun hide() {
        // Makes the dismissal reported by the hidden-state listener non-cancelable.
        cancelable = false
        behavior?.state = STATE_HIDDEN
    }

    /**
     * Whether user interactions may dismiss this view.
     */
    fun isDismissable(): Boolean = config.cancelableProvider?.canClose() == true

    /**
     * Passes the flag set by the last show, hide or triggerCallback, or true if none has run.
     */
    fun notifyDismissed() {
        onDismissCallback?.invoke(cancelable)
    }
}
