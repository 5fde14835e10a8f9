package app.ui.binding

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/** Inflates a new binding with a layout inflater obtained from the given context. */
class InflateWithContext<out T : ViewBinding>(
  private val inflate: (LayoutInflater) -> T, private val context: Context
) : () -> T {
  /**
   * A fresh inflater and a new binding are made on every call; nothing is cached.
   */
  override operator fun invoke(): T {
    val inflater = LayoutInflater.from(context)
    return inflate(inflater)
  }
}
