/*
 * Click listener that disables the view on click and runs onSingleClick in a coroutine on the
 * given scope. It then waits delayMillis if positive and re-enables the view, so repeat clicks are
 * blocked until then.
 */
package app.ui.room

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class NoSuccessiveClickListener(
    private val scope: CoroutineScope,
    private val delayMillis: Long
) : View.OnClickListener {

    final override fun onClick(v: View) {
        v.isEnabled = false
        scope.launch {
            try {
                onSingleClick(v)
            } finally {
                if (delayMillis > 0) {
                    delay(delayMillis)
                }
                v.isEnabled = true
            }
        }
    }

    abstract suspend fun onSingleClick(view: View)
}
