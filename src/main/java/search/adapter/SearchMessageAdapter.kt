/*
 * Lists message search results, building each row from a SearchMessageResult's conversation and
 * its last message and passing the keywords through to the holder. The row background depends on
 * position, so the rows read as one block. Each row also gets a click listener that carries the
 * item and its position. showAvatar is read only when a holder is created, so changing it affects
 * only rows inflated after the change.
 */
package search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.client.common.image.loadCircleImageWithRes
import j.g.a.g.b0.launchconfirm.SearchMsgViewHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.SearchMessageResult

class SearchMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var messages: List<SearchMessageResult>? = null
        set(value) {
            field = value
        }
    var keywords: List<String>? = null
    @JvmField
    var extraCallback: ItemClickListener<Any>? = null
    var showAvatar = false

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SearchMsgViewHolder
        // Picks one of four backgrounds by position: with 3 messages, row 0 gets first, row 1 gets
        // item and row 2 gets end; with 1 message, row 0 gets single.
        if (position == 0) {
            if ((messages?.size ?: 0) == 1) {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_single)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_first)
            }
        } else {
            if (position == (messages?.size ?: 0) - 1) {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_end)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_item)
            }
        }
        val info = messages?.get(position)
        info?.piConversation?.let { conversation ->
            var icon = if (conversation.isSingleChat) conversation.conversationIcon else ""
            // bind runs only when the conversation has a last message, which supplies the content
            // text and its createAt time.
            conversation.lastMessage?.let {
                holder.bind(
                    icon.orEmpty(),
                    conversation.conversationName.orEmpty(),
                    conversation.lastMessage?.messageContent?.msgContent.toString(),
                    keywords,
                    it.createAt
                )
            }
            //群聊需要展示一个头像
            if (!conversation.isSingleChat) {
                holder.headIcon.loadCircleImageWithRes(conversation.conversationIcon, R.drawable.home_page_user_default)
            }
        }
        holder.itemView.setOnClickListener(
            SearchMessageItemClickListener(
                this, info, position
            )
        )
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recycler_item_search_msg, viewGroup, false)
        return SearchMsgViewHolder(view, viewGroup.context, showAvatar)
    }

}
