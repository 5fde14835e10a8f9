/*
 * Holds a tab's required title, an optional description and an optional icon.
 */
package com.bytedance.android.pi.ui.widget.tab

import androidx.annotation.Keep

@Keep
data class DynamicTabBean(val title: String,
                          val desc: String? = "",
                          val icon: TabIcon? = null)
