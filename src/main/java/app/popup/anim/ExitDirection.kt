/*
 * Lists four exit options, with NONE first at ordinal 0.
 */
package app.popup.anim

enum class ExitDirection {
    NONE, RIGHT_OUT, BOTTOM_OUT, ALPHA_OUT
}
