/*
 * Enumerates three animation progress values, with ordinals 0, 1 and 2.
 */
package app.popup.anim

enum class AnimState {
    NONE, DOING, DONE
}
