/*
 * Shows a text message by parsing its content and rendering it with emoji images, always in the
 * sent-message layout because it passes isSend true. Each bind stores the message for
 * CopyMessageAction and reattaches one shared long-click listener.
 */
package im.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.android.pi.R
import app.im.binding.TextItemBinding
import app.im.event.MessageParser
import app.party.message.MessageInfo

class TextMessageViewHolder(context: Context, itemView: View) : BaseMessageViewHolder(context,itemView, true) {

    /**
     * lateinit with no initializer, because createContentView assigns it while the base
     * constructor runs, before this class's initializers.
     */
    private lateinit var binding: TextItemBinding
    var boundMessage: MessageInfo? = null
    private val longClickListener = BroadcastLongClickListenerAlt(this)

    override fun bind2(messageInfo: MessageInfo) {
        super.bind2(messageInfo)
        boundMessage = messageInfo
        val message = MessageParser.parseMessageContent(message = messageInfo.message)
        bindTextContent(binding.text, messageInfo,message?.msgContent.toString())
        binding.root.setOnLongClickListener(longClickListener)

    }

    override fun createContentView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the base class adds the returned view to the container
        // itself.
        val view = inflater.inflate(R.layout.recycler_item_im_msg_text_send, parent, false)

        val textView = view.findViewById<TextView>(R.id.tv_msg_text_content)
        if (textView == null) {
            val name = view.resources.getResourceName(R.id.tv_msg_text_content)
            throw NullPointerException("Missing required view with ID: $name")
        }

        binding = TextItemBinding(view as ConstraintLayout, textView)
        return binding.root
    }

}
