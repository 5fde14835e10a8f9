/*
 * Holds a tab's normal and clicked icon strings, each defaulting to empty.
 */
package com.bytedance.android.pi.ui.widget.tab

import androidx.annotation.Keep

@Keep
data class TabIcon(var normal: String = "",
                   var clicked: String = "")
