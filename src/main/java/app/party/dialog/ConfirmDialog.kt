/*
 * Shows a two-button confirm dialog that is set up entirely by a ConfirmDialogParams object.
 * onCreate copies the optional title and button texts into the binding. Both button clicks go
 * through one listener, which calls the matching callback with the dialog and the clicked view.
 * The dialog never dismisses itself after a callback, so a callback that needs the dialog closed
 * must close it itself.
 */
package app.party.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.dialog.BaseBindingDialog
import app.ui.room.NoSuccessiveClickListener
import com.bytedance.android.pi.R
import kotlinx.coroutines.CoroutineScope
import ui.binding.PartyLabelBinding

class ConfirmDialog(
    context: Context,
    private val params: ConfirmDialogParams
) : BaseBindingDialog<PartyLabelBinding>(context, ConfirmBindingFactory) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The params scope must be set before the listener is built, because the listener reads
        // getScope() when it is constructed.
        params.scope?.let { setScope(it) }

        val listener = object : NoSuccessiveClickListener(getScope(), 300L) {
            override suspend fun onSingleClick(v: View) {
                // Dispatch goes by view ID, so a click on a view with any other ID does nothing;
                // so does a click whose callback is null.
                when (v.id) {
                    R.id.positiveTextView ->
                        params.positiveCallback?.invoke(this@ConfirmDialog, v)
                    R.id.negativeTextView ->
                        params.negativeCallback?.invoke(this@ConfirmDialog, v)
                }
            }
        }

        params.title?.let { binding.tv.text = it }

        binding.tag.setOnClickListener(listener)
        params.negativeText?.let { binding.tag.text = it }

        binding.timeLeft.setOnClickListener(listener)
        params.positiveText?.let { binding.timeLeft.text = it }

        if (params.showCloseButton) {
            binding.root.setOnClickListener(DismissClickListener(this))
        }
    }

    /**
     * Every field is optional; a null text leaves the layout's own text in place.
     */
    class ConfirmDialogParams(val context: Context) {
        var title: String? = null
        var negativeText: String? = null
        var positiveText: String? = null
        var positiveCallback: ((Dialog, View) -> Unit)? = null
        var showCloseButton: Boolean = false
        var negativeCallback: ((Dialog, View) -> Unit)? = null
        var scope: CoroutineScope? = null
    }
}
