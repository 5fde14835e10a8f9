/*
 * Function value for a boolean close decision. True dismisses the fragment and swallows any
 * Throwable. False invokes the stored close callback and nulls it, so a second false does nothing.
 */
package app.lynx.popup

/**
 * Boolean 结果处理器 - 根据条件决定是否关闭弹窗
 */
class BooleanResultHandler(
    private val fragment: PopUpFragment
) : (Boolean) -> Unit {
    
    override fun invoke(shouldClose: Boolean) {
        when {
            shouldClose -> dismissFragment()
            else -> {
                fragment.onCloseCallback?.invoke()
                fragment.onCloseCallback = null
            }
        }
    }
    
    private fun dismissFragment() {
        try {
            fragment.dismiss()
        } catch (ignored: Throwable) {
        }
    }
}
