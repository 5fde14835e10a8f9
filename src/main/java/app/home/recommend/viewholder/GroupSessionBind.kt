/*
 * Fills the subtitle of a group-session row from the sender of a message. It collects the
 * user-info cache flow for the message's sender uid. Each result either formats a display name
 * with the session description or falls back to the bare description. The text then goes through
 * the room service's highlight step into the holder's subtitle view. bind suspends for as long as
 * the flow keeps emitting.
 */
package app.home.recommend.viewholder

import app.im.RoomService
import app.core.locator.PluginManager
import app.cache.disk.getFlow
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.PiIMMessage
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import account.api.job.isNotEmpty
import kotlinx.coroutines.flow.collectLatest

class GroupSessionBind(
    private val message: PiIMMessage,
    private val sessionInfo: UserSessionInfo,
    private val holder: GroupSessionHolder
) {
    suspend fun bind() {
        // The cache flow, not getUserInfo: the bind reads isValid and value of each fetch result.
        RelationManager.userInfoCache.getFlow(message.senderUid, true, false, false)
            .collectLatest { userInfo ->
                val subtitle = if (userInfo.isValid && userInfo.value.remark.isNotEmpty()) {
                    CommonUtils.getAppContext()
                        .getString(
                            R.string.home_list_send_your_content,
                            userInfo.value.remark,
                            sessionInfo.desc
                        )
                } else if (userInfo.isValid && userInfo.value.nickname.isNotEmpty()) {
                    CommonUtils.getAppContext()
                        .getString(
                            R.string.home_list_send_your_content,
                            userInfo.value.nickname,
                            sessionInfo.desc
                        )
                } else {
                    // Reached when the result is invalid or both names are empty, so the row still
                    // shows the description.
                    sessionInfo.desc
                }
                // The highlight is built with the row's own context on each emission, and any
                // earlier text is replaced.
                val spannable = PluginManager.getApi(RoomService::class.java).getRoomStatus()
                    .createHighlightText(holder.itemView.context, subtitle)
                holder.subtitleView.text = spannable
            }
    }
}
