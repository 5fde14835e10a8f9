@file:JvmName("ListDimens")

package app.home.ui

@JvmField
var listSpacing: Float = 0F

@JvmField
var listPadding: Float = 0F

/**
 * Screen point of the last press on a notice item (set on ACTION_DOWN); the item's delete popup
 * opens there.
 */
@JvmField
var lastTouchX: Float = 0F

@JvmField
var lastTouchY: Float = 0F
