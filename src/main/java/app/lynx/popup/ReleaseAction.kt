/*
 * No-argument function value that shows the fragment's mask animation view, or does nothing when
 * none is set.
 */
package app.lynx.popup

/**
 * 无参回调：触发遮罩动画
 */
class ReleaseAction(
    private val fragment: PopUpFragment
) : () -> Unit {
    
    override fun invoke() {
        releaseMaskAnimation()
    }
    
    private fun releaseMaskAnimation() {
        fragment.maskAnimation?.let { animView ->
            animView.show()
        }
    }
}
