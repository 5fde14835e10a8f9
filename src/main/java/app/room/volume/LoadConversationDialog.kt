/*
 * Dialog that starts loading the IM conversation described by imRoomInfo as soon as it is created,
 * and lets ConversationLoadListener decide how it closes. In full mode the listener simply closes
 * it. Otherwise it shows a progress bar that turns into a reload button on failure. The result or
 * error is passed to listener.
 */
package app.room.volume

import android.content.Context
import android.os.Bundle
import android.view.View
import app.conversation.sync.MessageReporter
import app.im.binding.DialogImLoadConversationBinding
import app.ui.dialog.BaseBindingDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.ImRoomInfo

class LoadConversationDialog(
    context: Context,
    val imRoomInfo: ImRoomInfo,
    val fullMode: Boolean
) :
    BaseBindingDialog<DialogImLoadConversationBinding>(context, R.style.Pi_Dialog_NoBackground, DialogImLoadConversationBinding::inflate) {
    /**
     * Read by ConversationLoadListener when the load finishes, so it must be set before a result
     * can arrive.
     */
    var listener: ConversationLoadCallback? = null
    /**
     * Always true, so onCreate always shows chatSimpleMode and hides containerLayout.
     */
    val isPlaceHolderMode: Boolean = true

    // Hides the progress bar and offers the reload button
    fun showSimpleProgress() {
        // Full mode has no progress or reload state, so nothing changes there.
        if (!fullMode) {
            binding.progressBar.visibility = View.GONE
            binding.reload.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        if (!fullMode) {
            binding.progressBar.visibility = View.VISIBLE
            binding.reload.visibility = View.GONE
        }
        binding.containerLayout.dragTargetView = binding.dragLayout
        binding.containerLayout.placeHolderView = binding.placeView
        binding.placeView.setOnClickListener(DismissClickListener(this))
        binding.reload.setOnClickListener(ReloadClickListener(this))
        if (isPlaceHolderMode) {
            binding.containerLayout.visibility = View.GONE
            binding.chatSimpleMode.visibility = View.VISIBLE
        } else {
            binding.containerLayout.visibility = View.VISIBLE
            binding.chatSimpleMode.visibility = View.GONE
        }
        MessageReporter.getInstance().loadConversation(
            imRoomInfo.inboxType, imRoomInfo.conversationId, imRoomInfo.conversationShortId, imRoomInfo.conversationType, ConversationLoadListener(this)
        )
    }
}
