package app.popup.sheet

import app.lynx.popup.MaskCloseChecker

/** Settings for popups whose content slides in from the right or bottom of the screen. */
data class BottomUpConfig(
    val rightIn: Boolean = false,
    val worldHeight: Int = 0,
    val worldWidth: Int = 0,
    val peekWidth: Int = worldWidth,
    val peekHeight: Int = (worldHeight * .73f).toInt(),
    val radius: Int = -1,
    val cancelableProvider: MaskCloseChecker? = null,
)
