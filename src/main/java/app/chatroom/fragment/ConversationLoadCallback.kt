package app.chatroom.fragment

import app.im.model.Conversation
import app.im.model.IMError
import app.room.volume.LoadConversationDialog
import com.bytedance.android.pi.im.fragment.ChatFragment

class ConversationLoadCallback(private val chatParamData : ChatFragment.ChatParamData,
                               private val chatHolder: LoadConversationDialog,private val onLoaded:Runnable):
    app.room.volume.ConversationLoadCallback {
    override fun onLoadSucceeded(conversation: Conversation) {
        // The show mode (of the dialog's drag layout) is copied before onLoaded runs, so the
        // runnable sees it.
        chatParamData.showMode = chatHolder.binding.containerLayout.showMode
        onLoaded.run()
    }

    /**
     * On failure, showMode is not set and onLoaded does not run.
     */
    override fun onLoadFailed(error: IMError) {

    }
}
