package app.popup.sheet

import app.lynx.popup.MaskCloseChecker

/**
 * Settings for popups whose content rises from the screen bottom in a [BottomSheetView].
 */
data class BottomSheetConfig(
    val mode: Int = 0,
    val worldWidth: Int = 0,
    val worldHeight: Int = 0,
    val touchLimit: Int = 0,
    @JvmField val peekWidth: Int = worldWidth,
    @JvmField val peekHeight: Int = (worldHeight * .73f).toInt(),
    val radius: Int = -1,
    @JvmField val cancelableProvider: MaskCloseChecker? = null,
)
