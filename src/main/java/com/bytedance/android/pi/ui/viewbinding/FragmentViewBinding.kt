/*
 * A property delegate that builds a fragment's view binding on first read and caches it in
 * binding. On that first read it registers an observer on the fragment's view lifecycle. When that
 * lifecycle is destroyed, the observer unregisters itself and posts a BindingClearer for this
 * delegate to the main thread.
 */
package com.bytedance.android.pi.ui.viewbinding

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import app.ui.binding.BindingClearer
import kotlin.reflect.KProperty

class FragmentViewBinding<T : ViewBinding>(private val viewBinding: (View) -> T) {

    @JvmField
    var binding: T? = null

    inner class ViewBindingLifecycleObserver : DefaultLifecycleObserver {

        val handler = Handler(Looper.getMainLooper())

        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            // Posting defers the BindingClearer until after the current onDestroy dispatch
            // returns.
            handler.post(BindingClearer(this@FragmentViewBinding))
        }
    }

    private val lifecycleObserver = ViewBindingLifecycleObserver()

    /**
     * Returns the cached binding if set; otherwise the fragment's view must already exist, since
     * viewLifecycleOwner and requireView throw IllegalStateException when it doesn't.
     */
    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return binding ?: kotlin.run {
            // hook lifecycle
            if (!thisRef.isDetached) {
                thisRef.viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
            }
            viewBinding(thisRef.requireView()).also {
                binding = it
            }
        }
    }
}

/**
 * `val binding by fragmentViewBinding(XxxBinding::bind)`: the fragment's view binding, bound to its
 * view on first access and cleared when the view is destroyed.
 */
fun <T : ViewBinding> fragmentViewBinding(viewBinding: (View) -> T): FragmentViewBinding<T> =
    FragmentViewBinding(viewBinding)
