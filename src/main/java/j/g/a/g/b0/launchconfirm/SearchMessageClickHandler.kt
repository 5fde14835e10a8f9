package j.g.a.g.b0.launchconfirm

import app.identity.api.RoomService
import app.core.locator.PluginManager.safeGet
import search.adapter.ItemClickListener
import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.im.model.SearchMessageResult
import com.bytedance.android.pi.util.AppLocation

class SearchMessageClickHandler(val holder: SearchGroupViewHolder) : ItemClickListener<Any?> {
    override fun onItemClick(item: Any?, position: Int) {
        // item must be a SearchMessageResult. Null or any other type makes the cast throw.
        var msg = item as SearchMessageResult
        // With no last message, -1 is passed as the message id. Without page info the location
        // name falls back to a fixed label.
        safeGet(RoomService::class.java)
            .enterRoom(
                holder.context,
                msg.piConversation.conversationShortId,
                1,
                msg.piConversation.lastMessage?.messageId ?: -1L,
                location = AppLocation(PageInfoHolder.pageInfo?.pageName ?: "SearchOuterViewHolder")
            )
    }
}
