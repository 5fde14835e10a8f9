/*
 * Turns a conversation load result into actions on LoadConversationDialog. On success it closes
 * the dialog, then either posts ShowResultRunnable with the result 300 ms later on the main
 * handler (full mode) or hands the result straight to the callback. On failure it toasts, then
 * closes the dialog or switches it to reload, and passes the error on.
 */
package app.room.volume

import app.event.listener.Listener
import app.hybrid.monitor.util.CommonUtils
import app.im.model.Conversation
import app.im.model.IMError
import app.info.AppUtil
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class ConversationLoadListener(private val owner: LoadConversationDialog) : Listener<Conversation> {
    override fun onEvent(result: Conversation) {
        // A result arriving after the dialog has closed is dropped, so the callback never sees it.
        if (owner.isShowing) {
            if (owner.fullMode) {
                owner.dismiss()
                AppUtil.getMainHandler().postDelayed(ShowResultRunnable(owner, result), 300)
            } else {
                owner.dismiss()
                owner.listener?.onLoadSucceeded(result)
            }
        }
    }

    override fun onResult(error: IMError) {
        ToastUtils.showResource(CommonUtils.getAppContext(), R.string.im_chat_loading_fail)
        if (owner.fullMode) {
            owner.dismiss()
        } else {
            owner.showSimpleProgress()
        }
        owner.listener?.onLoadFailed(error)
    }
}
