/*
 * Holds a sort priority fixed at 5 and diff checks that stay false unless a subclass overrides
 * them.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep

@Keep
open class BaseInfo {

    private var priority = 5

    open fun getSortPriority() = priority

    open fun areItemsTheSame(other: Any?) = false

    open fun areContentsTheSame(other: Any?) = false
}
