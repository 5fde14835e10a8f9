/*
 * Handles a boolean result for a pop-up. True dismisses the fragment and discards any error from
 * dismissal. False runs the fragment's close callback and then clears it, so it runs at most once.
 */
package app.lynx.popup

/**
 * Boolean 结果处理器
 */
class BooleanResultAction(
    private val fragment: PopUpFragment
) : (Boolean) -> Unit {
    
    override fun invoke(shouldDismiss: Boolean) {
        when (shouldDismiss) {
            true -> dismissFragment()
            false -> {
                fragment.onCloseCallback?.invoke()
                fragment.onCloseCallback = null
            }
        }
    }
    
    private fun dismissFragment() {
        kotlin.runCatching {
            fragment.dismiss()
        }
    }
}
