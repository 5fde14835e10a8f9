/*
 * Shows a received text message. createContentView inflates the receive layout and keeps its
 * binding; bind2 stores the message, parses it, renders the text and attaches a long-click
 * listener. createContentView must run before bind2, because binding is lateinit and reading it
 * earlier throws.
 */
package im.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.im.binding.TextMessageBinding
import app.im.event.MessageParser
import app.party.message.MessageInfo
import com.bytedance.android.pi.R

class TextReceiveMessageHolder(context: Context, itemView: View) :
    BaseMessageViewHolder(context, itemView, false) {
    private lateinit var binding: TextMessageBinding

    /**
     * A single listener instance built with this holder is reused for every bind.
     */
    private val longClickListener: View.OnLongClickListener = BroadcastLongClickListener(this)


    public override fun createContentView(parent: ViewGroup): View {
        binding =
            TextMessageBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.recycler_item_im_msg_text_receive,
                    parent,
                    false
                )
            )
        return binding.root
    }

    var messageInfo: MessageInfo? = null
    override fun bind2(messageInfo: MessageInfo) {
        super.bind2(messageInfo)
        // Stored so that click tasks such as TextMessageSaveTask act on the message bound most
        // recently.
        this.messageInfo = messageInfo
        val parseMessageContent =
            MessageParser.parseMessageContent(messageInfo.message)
        // When parsing returns null, the text shown is "null".
        bindTextContent(
            binding.textContent,
            messageInfo, parseMessageContent?.msgContent.toString()
        )

        binding.root.setOnLongClickListener(longClickListener)
    }
}
