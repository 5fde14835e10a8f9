package app.hybrid.monitor.util

import android.content.Context
import android.view.LayoutInflater

/**
 * A binding inflated from this context on first read (no parent), e.g.
 * `context.lazyViewBinding(XxxBinding::inflate).value`.
 */
fun <T> Context.lazyViewBinding(inflate: (LayoutInflater) -> T): Lazy<T> =
    CommonUtils.binding(this, inflate)
