/*
 * No-argument function value that dismisses the pop-up fragment and discards any exception the
 * dismissal throws.
 */
package app.lynx.popup

/**
 * 关闭操作处理器 - 关闭弹窗
 */
class DismissAction(
    private val fragment: PopUpFragment
) : () -> Unit {
    
    override fun invoke() {
        dismissFragment()
    }
    
    private fun dismissFragment() {
        kotlin.runCatching {
            fragment.dismiss()
        }
    }
}
