package app.hybrid.monitor.util

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Lazily inflates a view binding into this view group on first use, e.g.
 * `val binding by viewBinding(ItemBinding::inflate, true)` adds the layout as a child.
 */
fun <T : ViewBinding> ViewGroup.viewBinding(
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> T,
    attachToParent: Boolean
): Lazy<T> = CommonUtils.viewGroupBinding(this, inflate, attachToParent)

/**
 * Lazily inflates a view binding with this view group as its layout parent, not attached: the
 * caller adds `binding.root` itself, e.g. `parent.binding(ItemBinding::inflate).value`.
 */
fun <T : ViewBinding> ViewGroup.binding(inflate: (LayoutInflater, ViewGroup, Boolean) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(LayoutInflater.from(context), this, false) }
