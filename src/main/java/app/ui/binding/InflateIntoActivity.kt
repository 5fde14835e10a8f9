package app.ui.binding

import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import androidx.fragment.app.FragmentActivity

/**
 * Inflates a new binding with the activity's layout inflater and sets the view content of the
 * activity to the newly created view. A data binding gets the activity as its lifecycle owner.
 */
class InflateIntoActivity<out T : ViewBinding>(
  private val inflate: LayoutInflater.() -> T, private val activity: FragmentActivity
) : () -> T {
  override operator fun invoke(): T {
    val inflater = activity.layoutInflater
    val binding = inflater.inflate()
    // The activity's content is replaced by the new root on every call.
    activity.setContentView(binding.getRoot())
    // Only data bindings take a lifecycle owner, so LiveData in their layouts follows the
    // activity.
    if (binding is ViewDataBinding) {
      binding.lifecycleOwner = activity
    }

    return binding
  }
}
