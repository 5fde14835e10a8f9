/*
 * Opens a home-tab conversation. It stops with a toast when offline, then picks an entry scene
 * from the last message type and unread count. A single chat is shown as a room by user id; any
 * other chat type enters an IM room by short id.
 */
package app.home.ui

import android.content.Context
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.download.PrivateApiManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.util.AppLocation
import net.NetworkStatus

/**
 * 打开会话
 */
fun openConversation(context: Context, info: UserSessionInfo) {
    // The offline check applies only while privateApiAccessEnabled is set in
    // PrivateApiManager.config.
    if (PrivateApiManager.config.privateApiAccessEnabled && (!NetworkStatus.isConnected(context))) {
        // 无网络时弹出Toast提示
        val toast = CommonUtils.getStringRes(R.string.network_invalid)
        ToastUtils.showShort(context, toast)
        return
    }
    val type = info.imContent?.messageType
    var scene: Int = when {
        type == 2007 -> 4
        type == 2008 || type == 2009 -> 5
        else -> 0
    }
    // Scenes 4 and 5 are kept only when the session has unread messages.
    if (info.unReadCount <= 0L) {
        scene = 0
    }
    if (info.chatType == 1) {
        // The id comes from singleChatId unless it is -1, else from conversationId, else it is -1.
        // For example, "a:b:42:77" with sessionTimeout 42 gives 77; with any other sessionTimeout
        // it gives the third part, 42.
        val id = if (info.singleChatId != -1L) info.singleChatId else if (info.conversationId.isNotEmpty()) {
            val array = info.conversationId.split(":")
            var uid = ""
            if (array.size > 3) {
                // A non-numeric third part makes toLong throw here.
                if (PluginManager.getApi(LoginService::class.java).sessionTimeout == array[2].toLong()) {
                    uid = array[3]
                } else {
                    uid = array[2]
                }
            } else {
                uid = ""
            }
            if (uid.isEmpty()) {
                log("homeAction", "normal session click $info")
                return
            }
            uid.toLong()
        } else -1L
        PluginManager.getApi(RoomService::class.java).showRoom(context, id, false, false, scene, AppLocation("main", "message_list"))
    } else {
        // Other chat types enter by conversationShortId (the room's IM room id), with name and icon prefilled.
        val roomInfo = RoomInfo()
        roomInfo.imRoomId = info.conversationShortId
        roomInfo.metaInfo.name = info.name
        roomInfo.metaInfo.roomIcon = info.icon
        PluginManager.getApi(RoomService::class.java).enterImRoom(context, info.conversationShortId, scene, -1L, true, AppLocation("main", "message_list"), roomInfo)
    }
}
