/*
 * Contract pairing show() and hide(), implemented by AlphaTransition for alpha.
 */
package app.popup.anim

interface Transition {
    fun show()
    fun hide()
}
