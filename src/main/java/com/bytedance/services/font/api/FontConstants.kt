/*
 * Font size preference levels from zero to four; MAX_FONT_SIZE_PREF is the highest accepted one.
 */
package com.bytedance.services.font.api

object FontConstants {
    val FONT_SIZE_NORMAL = 0

    val FONT_SIZE_SMALL = 1

    val FONT_SIZE_LARGE = 2

    val FONT_SIZE_EXTRA_LARGE = 3

    val FONT_SIZE_EXTRA_LARGE_LARGE = 4

    val MAX_FONT_SIZE_PREF = FONT_SIZE_EXTRA_LARGE_LARGE
}
