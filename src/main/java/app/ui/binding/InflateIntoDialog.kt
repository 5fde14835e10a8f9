package app.ui.binding

import android.app.Dialog
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/**
 * Inflates a new binding with the dialog's layout inflater. Also sets the view content of the
 * dialog to the newly created view.
 */
class InflateIntoDialog<out T : ViewBinding>(
  private val inflate: LayoutInflater.() -> T, private val dialog: Dialog
) : () -> T {
  override operator fun invoke(): T {
    // The dialog's own inflater is used. Each call replaces the dialog's content with a new root.
    val inflater = dialog.layoutInflater
    val binding = inflater.inflate()
    dialog.setContentView(binding.getRoot())

    return binding
  }
}
