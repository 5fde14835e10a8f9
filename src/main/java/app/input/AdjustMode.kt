/*
 * Strategies KeyboardAdjuster picks from the window's soft input adjust mode.
 */
package app.input

internal enum class AdjustMode {
    NONE, IMMERSIVE, NORMAL, NOTHING
}
