package app.hybrid.monitor.util

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/**
 * The activity's view binding, inflated on first use with the activity's inflater and set as its
 * content view, e.g. `private val binding by componentViewBinding(MyActivityBinding::inflate)`.
 */
fun <VB : ViewBinding> Activity.componentViewBinding(inflate: (LayoutInflater) -> VB): Lazy<VB> =
    CommonUtils.viewBinding(this, inflate)
