/*
 * Ends a conversation load started for a dialog: the dialog is dismissed either way, then a loaded
 * conversation goes to the dialog's callback, while an error shows a load-failure toast.
 */
package app.room.volume

import app.event.listener.Listener
import app.hybrid.monitor.util.CommonUtils
import app.im.model.Conversation
import app.im.model.IMError
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class TalkConversationLoadListener(private val dialog: SimpleCallbackDialog) : Listener<Conversation> {

    override fun onEvent(conversation: Conversation) {
        dialog.dismiss()
        dialog.callback?.onResult(conversation)
    }

    override fun onResult(error: IMError) {
        dialog.dismiss()
        ToastUtils.showResource(CommonUtils.getContext(), R.string.common_msg_load_fail)
    }
}
