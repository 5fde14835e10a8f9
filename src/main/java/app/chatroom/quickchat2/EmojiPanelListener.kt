/*
 * Applies emoji panel input to a ChatRoomView by editing its input field directly. A delete
 * request is replayed as a key press, and a picked emoji is inserted at the cursor while
 * respecting input_max_len.
 */
package app.chatroom.quickchat2

import android.content.Context
import android.view.KeyEvent
import app.quickchat.layout.listener.QuickChatEventListener
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import j.g.x.emoji.EmojiItem
import j.g.x.emoji.EmojiManager

class EmojiPanelListener(val chatRoomView: ChatRoomView, val context: Context) : QuickChatEventListener {
    override fun onConfirm() {
        // Sending both a down and an up DEL event makes the field delete as a hardware backspace
        // would.
        var event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        chatRoomView.binding.editInput.onKeyDown(KeyEvent.KEYCODE_DEL, event)
        event = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
        chatRoomView.binding.editInput.onKeyUp(KeyEvent.KEYCODE_DEL, event)
    }

    override fun onSelect(info: EmojiItem) {
        if (chatRoomView.binding.editInput.length() >= context.resources.getInteger(R.integer.input_max_len)) {
            ToastUtils.showResource(context, R.string.im_input_content_over_length)
            return
        }
        val start = chatRoomView.binding.editInput.selectionStart
        val sb = StringBuilder(chatRoomView.binding.editInput.text.toString())
        sb.insert(start, info.value)
        // setText replaces the whole content, including any spans, with what buildSpannable
        // returns for the plain string.
        chatRoomView.binding.editInput.setText(EmojiManager.getInstance().buildSpannable(context, sb.toString()))
        // The cursor lands after the inserted value; for example, start 10 and a 4-character value
        // give 14, but it never goes past input_max_len minus 1.
        chatRoomView.binding.editInput.setSelection(
                Math.min(
                        start + info.value.length,
                        context.resources.getInteger(R.integer.input_max_len) - 1
                )
        )
    }

}
