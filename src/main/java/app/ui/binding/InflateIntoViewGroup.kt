package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Inflates a new binding with a layout inflater from the view group's context; the view group is
 * always passed as parent, and attached to only when requested.
 */
class InflateIntoViewGroup<out T : ViewBinding>(
  private val inflate: LayoutInflater.(ViewGroup?, Boolean) -> T,
  private val viewGroup: ViewGroup,
  private val attachToParent: Boolean
) : () -> T {
  override operator fun invoke(): T {
    val inflater = LayoutInflater.from(viewGroup.context)
    // The parent is always given, so the layout root's layout_ attributes are applied even when
    // not attaching.
    return inflater.inflate(viewGroup, attachToParent)
  }
}
