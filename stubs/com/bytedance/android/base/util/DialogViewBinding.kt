// Stand-in for the maker's Android base utilities (com.bytedance.android.base, not served by any
// registry): a lazy view binding for dialogs.
package com.bytedance.android.base.util

import android.app.Dialog
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/**
 * Inflates the binding with the dialog's inflater on first access and makes its root the
 * dialog's content view.
 */
fun <T : ViewBinding> Dialog.dialogViewBinding(inflate: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        inflate(layoutInflater).also { setContentView(it.root) }
    }
