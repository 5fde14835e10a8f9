/*
 * Shows a received text message. createContentView inflates the receive layout and keeps its
 * binding, and bind2 parses the message and passes its text on for display. bind2 depends on
 * createContentView having run first.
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

class TextReceiveViewHolder(context: Context, itemView: View) : BaseMessageViewHolder(context, itemView, false) {

    /**
     * Set only in createContentView; reading it before then throws.
     */
    private lateinit var binding: TextMessageBinding

    override fun bind2(messageInfo: MessageInfo) {
        super.bind2(messageInfo)
        val msgText = MessageParser.parseMessageContent(messageInfo.message)?.msgContent
        bindTextContent(binding.textContent, messageInfo, msgText.toString())
    }

    override fun createContentView(parent: ViewGroup): View {
        binding = TextMessageBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item_im_msg_text_receive, parent, false)
        )
        return binding.root
    }
}
