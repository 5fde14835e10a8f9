package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Inflates a new binding with a layout inflater from the view group's context; the view group is
 * passed as parent only when attaching to it.
 */
class InflateIntoViewGroup<out T : ViewBinding>(
  private val inflate: LayoutInflater.(ViewGroup?, Boolean) -> T,
  private val viewGroup: ViewGroup,
  private val attachToParent: Boolean
) : () -> T {
  override operator fun invoke(): T {
    val inflater = LayoutInflater.from(viewGroup.context)
    // When not attaching, the parent is null, so the layout root's layout_ attributes are not
    // applied.
    return inflater.inflate(if (attachToParent) viewGroup else null, attachToParent)
  }
}
