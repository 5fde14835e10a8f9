/*
 * Wraps a ChatRoomView, held in inputView, and exposes its chat input and message list through
 * ChatView; every method forwards to inputView or its binding. Subclasses may return a different
 * root from getContentView and still reuse inputView. Disabling input clears any text, resets the
 * input state to NORMAL and hides the keyboard, and only then marks the view as not editable.
 */
package app.chatroom.quickchat

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chatroom.quickchat2.ChatRoomView
import j.g.x.emoji.EmojiManager
import app.hybrid.monitor.util.CommonUtils
import j.g.a.g.j.mvp.ChatView
import app.quickchat.layout.listener.QuickChatCallback

open class BaseChatView(val context: Context) : ChatView {
    @JvmField
    val inputView = ChatRoomView(context)

    fun setContentText(content: String) {
        // The content goes through EmojiManager, so emoji codes become spannable images before the
        // text is placed in the edit field.
        inputView.binding.editInput.setText(
            EmojiManager.getInstance().buildSpannable(inputView.context, content))
    }

    override fun getContentView(): View = inputView

    fun getBottomView(): View = inputView.binding.layoutInput

    fun dismissPanels() {
        inputView.inputPanelController.popupWindow?.dismiss()
    }

    fun clearInput() {
        inputView.binding.editInput.text.clear()
        // Clearing the text from code does not update the send button by itself, so its visibility
        // is refreshed to match the now empty input.
        inputView.updateSendButtonVisibility()
    }
    fun getInputText() = inputView.inputText
    fun getMessageRecyclerView(): RecyclerView = inputView.messageRecyclerView
    fun setChatRoomListener(listener: QuickChatCallback) =
        inputView.setChatRoomListener(listener)

    fun setInputEnabled(editable: Boolean) {
        if (editable) {
            inputView.setEditable(true)
        }else{
            // Clearing is skipped when there is no text, which also skips the send button refresh.
            if(getInputText().isNotEmpty() ){
                clearInput()
            }
            resetInputMode()

            // The keyboard is hidden using the bottom input layout as the anchor view.
            CommonUtils.hideKeyboard(getBottomView())
            inputView.setEditable(false)
        }
    }

    fun setInputHint(hint: String) {
        inputView.setInputHint(hint)
    }


    // 表情面板控制
    fun toggleEmojiPanel() {
        // The current visibility of the emoji group decides the direction. When it is not VISIBLE
        // (GONE or INVISIBLE), the keyboard is hidden and the state becomes EMOJI. Otherwise the
        // keyboard is shown again and the state becomes KEYBOARD.
        if (inputView.binding.emojiGroupView.visibility != View.VISIBLE) {
            inputView.setKeyboardVisible(false)
            inputView.setInputViewState(ChatRoomView.InputState.EMOJI)
        } else {
            inputView.setKeyboardVisible(true)
            inputView.setInputViewState(ChatRoomView.InputState.KEYBOARD)
        }
    }

    fun setEmojiEntryVisible(visible: Boolean) {
        if (visible) {
            inputView.binding.imageEmoji.visibility = View.VISIBLE
        } else {
            inputView.binding.imageEmoji.visibility = View.GONE
        }
    }


    fun resetInputMode() {
        inputView.setInputViewState(ChatRoomView.InputState.NORMAL)
    }

    fun enableLoadMore(){
        inputView.setEnableLoadMore(true)
    }


    fun disableLoadMore(){
        inputView.setEnableLoadMore(false)
    }
}
