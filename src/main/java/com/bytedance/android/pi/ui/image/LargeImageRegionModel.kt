/*
 * Names an asset file and a clip range given as fractions from 0 to 1; construction throws
 * IllegalStateException unless from is less than to.
 */
package com.bytedance.android.pi.ui.image

import androidx.annotation.Keep

@Keep
data class LargeImageRegionModel(
    val assetFileName: String,
    val clipFromPercent: Float,
    val clipToPercent: Float,
) {
    init {
        check(clipFromPercent in 0f..1f)
        check(clipToPercent in 0f..1f)
        check(clipToPercent > clipFromPercent)
    }
}
