/*
 * Replaces the icon and name of each conversation found by a message search with the matching
 * room's details from RoomService. All rooms are fetched in one batch call by short id, and
 * results are changed in place, so the caller sees the corrected list.
 */
package app.search.result

import app.core.locator.PluginManager
import app.identity.api.RoomService
import com.bytedance.android.pi.im.model.SearchMessageResult
import com.bytedance.android.pi.log.PiLog

/**
 * 用房间信息修正搜索到的会话图标和名称。
 */
class ConversationInfoCorrector(
    private val result: List<SearchMessageResult>,
) {
    suspend fun correct() {
        if (result.isEmpty()) {
            PiLog.i("SearchResultChildFragment", "没有搜到关键词")
            return
        }
        val conversations = result.map { it.piConversation.conversationShortId }.toLongArray()
        val roomInfoList = PluginManager
            .getApi(RoomService::class.java)
            .fetchRoomInfos(conversations)

        for (item in result) {
            // Room infos are keyed by the short id as a decimal string, so id 42 looks up "42".
            val info = roomInfoList[item.piConversation.conversationShortId.toString()]
            // A missing room or field keeps the conversation's own icon or name.
            item.piConversation.conversationIcon = info?.metaInfo?.roomIcon ?: item.piConversation.conversationIcon
            item.piConversation.conversationName = info?.metaInfo?.name ?: item.piConversation.conversationName
        }
    }
}
