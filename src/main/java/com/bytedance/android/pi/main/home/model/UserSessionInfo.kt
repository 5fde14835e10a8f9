/*
 * Holds one conversation row of the home list and answers both BaseInfo comparisons: the same item
 * when conversationShortId matches, and the same content when the shown fields and icon path match
 * and the icon has not expired. The content check first passes the newer row to
 * needToUpdateUserInfo. For single chats this pushes changed names or icons to RelationManager's
 * user cache. For group chats it pushes them to the room owner's extra.
 */
package com.bytedance.android.pi.main.home.model

import android.net.Uri

import androidx.annotation.Keep

import com.bytedance.android.pi.im.model.PiIMMessage

import app.friend.relation.RelationManager
import app.friend.relation.UserInfoHeadIconSetter
import app.friend.relation.UserInfoNicknameSetter
import app.im.RoomService
import app.home.ui.HomeLog
import app.home.ui.extractPath
import app.core.locator.PluginManager
import app.core.account.api.job.isValidText

import java.io.Serializable

@Keep
class UserSessionInfo : BaseInfo(), Serializable, Cloneable {
    var name: String = ""
    var desc: String = ""
    var icon: String = ""
    /**
     * A value of 1 selects the single-chat branch in needToUpdateUserInfo, and any other value,
     * including the default -1, takes the group branch.
     */
    var chatType: Int = -1
    var isMute = false
    var isOnline = 0
    var conversationId: String = ""
    var timeStamp: Long = 0
    var unReadCount: Long = 0
    var banner: String? = ""
    var isParting = 0
    var roomID = -1L
    var partyID = -1L
    var conversationShortId: Long = 0
    var singleChatId: Long = 0
    var imContent : PiIMMessage? = null
    private fun isIconSame(url1: String, url2: String): Boolean {
        return extractPath(url1).contentEquals(extractPath(url2))
    }

    /**
     * True when the url's "x-expires" timestamp is missing, already passed or unreadable.
     */
    private fun isOutTimeUrl(url: String): Boolean {
        // An empty url never counts as expired, so an empty icon alone forces neither a group
        // refresh nor a content mismatch.
        if (url.isEmpty()) {
            return false
        }
        return try {
            val expires = Uri.parse(url).getQueryParameter("x-expires")
            // Both sides are in seconds: with x-expires=100 and the clock at 200 s, 100 > 200
            // fails, so the url is expired. A non-numeric value makes toLong throw and ends in the
            // catch.
            !(expires != null && expires.toLong() > System.currentTimeMillis() / 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    private fun isNotSameConversation(after: UserSessionInfo): Boolean {
        return conversationShortId != after.conversationShortId
    }

    /**
     * Runs on the older row with the newer one as after, and ignores rows of a different
     * conversation.
     */
    private fun needToUpdateUserInfo(after: UserSessionInfo) {
        if (isNotSameConversation(after)) return
        if (after.chatType == 1) {//单聊的统一更新用户中心信息
            if (!name.contentEquals(after.name) && isValidText(after.name)) {
                RelationManager.userInfoCache.update(after.singleChatId, UserInfoNicknameSetter(after.name))
            }
            if (!isIconSame(icon, after.icon) && isValidText(after.icon)) {
                RelationManager.userInfoCache.update(after.singleChatId, UserInfoHeadIconSetter(after.icon))
            }
        } else {//群聊更新当前场次群信息
            // Whenever either field changes, both name and icon from after are sent together.
            val serverArgs = mutableMapOf<String, String>()
            var shouldToUpdateLocal = false
            if (!name.contentEquals(after.name) && isValidText(after.name)) {
                shouldToUpdateLocal = true
                serverArgs["name"] = after.name
                serverArgs["icon"] = after.icon
            }
            // An expired current icon also triggers the update, even when the path is unchanged.
            if ((!isIconSame(icon, after.icon) || isOutTimeUrl(icon)) && isValidText(after.icon)) {
                shouldToUpdateLocal = true
                serverArgs["icon"] = after.icon
                serverArgs["name"] = after.name
                HomeLog.log("janedoe", "isIconSame ${isIconSame(icon, after.icon)}")
                val isOutTimeUrl = isOutTimeUrl(icon)
                HomeLog.log("janedoe", "isOutTimeUrl $isOutTimeUrl")
            }
           if (shouldToUpdateLocal) {
               HomeLog.log("janedoe", "updatelocal ${serverArgs}}")
               PluginManager.getApi(RoomService::class.java)
                       .getRoomOwner()
                       .updateExtra(after.conversationShortId, serverArgs)
           }
        }
    }


    override fun areContentsTheSame(other: Any?): Boolean {
        if (other !is UserSessionInfo) {
            return false
        }
        // Runs before the comparison, so any content check can push updates, even one that returns
        // true.
        needToUpdateUserInfo(other)
        return name.contentEquals(other.name)
            && desc.contentEquals(other.desc)
            && timeStamp == other.timeStamp
            && unReadCount == other.unReadCount
            && chatType == other.chatType
            && isMute == other.isMute
            && (
            banner?.contentEquals(other.banner) ?: (banner == other.banner)
            )
            && isOnline == other.isOnline
            && isIconSame(icon, other.icon)
            && !isOutTimeUrl(icon)
    }

    override fun areItemsTheSame(other: Any?): Boolean {
        return other is UserSessionInfo
            && conversationShortId == other.conversationShortId
    }

    override fun getSortPriority(): Int {
        return 5
    }

    /**
     * super.clone copies fields shallowly, so the clone shares imContent.
     */
    public override fun clone(): Any {
        return super.clone() as UserSessionInfo
    }

    // The properties above give Java callers the same getters and setters (isParting/setParting,
    // getName/setName, isMute/setMute, isOnline/setOnline ...).
}
