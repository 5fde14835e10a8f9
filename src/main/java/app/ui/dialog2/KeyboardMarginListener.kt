/*
 * Callback that receives whether the soft keyboard is visible and sets the bottom margin of an
 * input dialog's inputContainer. The margin is 0 when the keyboard is hidden or stays below the
 * container, and otherwise equals how far the keyboard reaches past the container's lower edge.
 */
package app.ui.dialog2

import android.view.ViewGroup
import app.im.avatar.SharedRect
import app.ui.layout.PiInputBinding

class KeyboardMarginListener(private val binding: PiInputBinding) : (Boolean) -> Unit {
    override fun invoke(keyboardVisible: Boolean) {
        if (!keyboardVisible) {
            binding.inputContainer.let {
                it.setLayoutParams((it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = 0
                })
            }
        } else {
            binding.let {
                val middle = it.rootView.height / 2
                val visibleDisplayFrameRect = SharedRect.rect
                it.rootView.getWindowVisibleDisplayFrame(visibleDisplayFrameRect)
                // Keyboard height is the top-level view's height minus the bottom of the visible
                // frame. The frame is written into SharedRect.rect in place.
                val keyboardHeight = it.rootView.rootView.getHeight() - visibleDisplayFrameRect.bottom
                val changeHalf = it.inputContainer.height / 2
                // True when the keyboard is taller than middle - changeHalf, the space below a
                // container centred in rootView. Both branches then set keyboardHeight - middle +
                // changeHalf. Example: height 2000, container 400, keyboard 900 gives 900 - 1000 +
                // 200 = 100.
                if (middle - changeHalf < keyboardHeight) {
                    if (keyboardHeight > middle) {
                        it.inputContainer.let {
                            it.setLayoutParams((it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                bottomMargin = keyboardHeight - middle + changeHalf
                            })
                        }
                    } else {
                        it.inputContainer.let {
                            it.setLayoutParams((it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                bottomMargin = changeHalf - (middle - keyboardHeight)
                            })
                        }
                    }
                } else {
                    it.inputContainer.let {
                        it.setLayoutParams((it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            bottomMargin = 0
                        })
                    }
                }
            }
        }
    }
}
