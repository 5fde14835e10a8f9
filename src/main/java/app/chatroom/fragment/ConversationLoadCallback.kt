package app.chatroom.fragment

import app.im.binding.RoomMainBinding
import app.im.model.Conversation
import app.im.model.IMError
import app.room.volume.LoadConversationDialog
import com.bytedance.android.pi.im.fragment.ChatFragment

class ConversationLoadCallback(private val chatParamData : ChatFragment.ChatParamData,
                               private val chatHolder: LoadConversationDialog,private val onLoaded:Runnable):
    app.room.volume.ConversationLoadCallback {
    override fun onLoadSucceeded(conversation: Conversation) {
        // The show mode is copied before onLoaded runs, so the runnable sees it. The cast throws
        // if the binding is not a RoomMainBinding.
        chatParamData.showMode = (chatHolder.binding as RoomMainBinding).dragPlaceHolder.showMode
        onLoaded.run()
    }

    /**
     * On failure, showMode is not set and onLoaded does not run.
     */
    override fun onLoadFailed(error: IMError) {

    }
}
