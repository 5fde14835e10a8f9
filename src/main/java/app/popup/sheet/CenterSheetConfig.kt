/*
 * Bundles a center sheet's settings; by default it fills the width, wraps the height and hides the
 * close button.
 */
package app.popup.sheet

import android.view.ViewGroup
import app.lynx.popup.MaskCloseChecker

data class CenterSheetConfig(
    val keyboardOnStyle: KeyboardStyle = KeyboardStyle(),
    val keyboardOffStyle: KeyboardStyle = KeyboardStyle(),
    val showClose: Boolean = false,
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val radius: Int = -1,
    val cancelableProvider: MaskCloseChecker? = null
)
