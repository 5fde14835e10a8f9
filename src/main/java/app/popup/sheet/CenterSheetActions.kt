/*
 * Declares the show, hide and callback-trigger operations that CenterSheetView implements.
 */
package app.popup.sheet

interface CenterSheetActions {
    fun show()

    fun triggerCallback()

    fun hide()
}
