@file:JvmName("ListDimens")

package app.home.ui

@JvmField
var listSpacing: Float = 0F

@JvmField
var listPadding: Float = 0F
