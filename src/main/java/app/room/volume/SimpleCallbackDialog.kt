/*
 * A dialog that cannot be cancelled and, once created, passes itself to LoadConversationCoroutine
 * on the main dispatcher within the dialog's scope. It carries roomId and callback for that
 * coroutine.
 */
package app.room.volume

import android.content.Context
import android.os.Bundle
import app.im.binding.JoinGroupDialogBinding
import app.ui.dialog.BaseBindingDialog
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SimpleCallbackDialog(context: Context, val roomId: Long, var callback: ResultCallback?) :
    BaseBindingDialog<JoinGroupDialogBinding>(context, R.style.Pi_Dialog_NoBackground, JoinGroupDialogBinding::inflate) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside touches are turned off, so only code can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        getScope().launch(Dispatchers.Main) {
            LoadConversationCoroutine(this@SimpleCallbackDialog).load()
        }
    }
}
