package app.im.service

import android.content.Context
import android.text.SpannableString
import app.im.listener.MessageListener
import com.bytedance.android.pi.party.bean.PartyDetails
import com.bytedance.android.pi.room.model.RoomInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * 房间派对能力接口
 */
interface RoomPartyService {
    /**
     * 验证房间访问权限
     */
    suspend fun verifyRoomAccess(room: RoomInfo, inviteCode: String): Boolean

    /**
     * 加入派对
     */
    suspend fun joinParty(partyId: Long, type: Int, details: PartyDetails): Boolean

    /**
     * 离开派对
     */
    fun leaveParty(partyId: Long, reason: String)

    /**
     * 创建派对
     */
    fun createParty(
        partyId: Long,
        roomId: Long,
        userId: Long,
        name: String,
        type: String,
        desc: String,
        startTime: Int,
        duration: Int,
        coverUrl: String
    )

    /**
     * 更新派对信息
     */
    fun updatePartyInfo(
        partyId: Long,
        userId: Long,
        name: String,
        type: String,
        desc: String,
        extra: String
    )

    /**
     * 派对状态更新回调
     */
    fun onPartyUpdated(partyId: Long, status: Int, details: PartyDetails)

    /**
     * 生成高亮文本
     */
    fun createHighlightText(context: Context, data: String): SpannableString

    /**
     * 注册派对消息监听
     */
    fun registerListener(partyId: String, listener: MessageListener)

    /**
     * 取消注册派对消息监听
     */
    fun unregisterListener(partyId: String, listener: MessageListener)

    /**
     * 构建邀请出席JSON
     */
    @Throws(JSONException::class)
    fun buildInviteJson(master: Long, inviteCode: String, roleInfo: String): JSONObject?
}
