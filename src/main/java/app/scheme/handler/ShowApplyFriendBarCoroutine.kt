/*
 * Opens the party view for a user from the apply-friend bar. It sends the current room as JSON, or
 * an empty object when there is no room, along with an in-room flag of 1 or 0. The request message
 * id is wrapped in logPb. The bar is hidden when bindPartyView invokes its callback.
 */
package app.scheme.handler

import androidx.activity.ComponentActivity
import app.core.locator.getApi
import app.home.binding.HomeInfoBinding
import app.identity.api.RoomService
import com.bytedance.android.pi.friendrelation.model.UserInfo
import party.api.PartyUiApi
import org.json.JSONObject

class ShowApplyFriendBarCoroutine(
    private val userInfo: UserInfo,
    private val topActivity: ComponentActivity,
    private val page: String,
    private val applyFriendMessageId: String,
    private val handler: BaseSchemeHandler,
    private val viewBinding: HomeInfoBinding,
    private val targetY: Float
) {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend operator fun invoke(){
        val roomService = RoomService::class.java.getApi()
        val currentRoom = roomService.getCurrentRoom()
        val roomJson = if (currentRoom == null)
            JSONObject()
        else
            roomService.toRoomJson(currentRoom)
        val extraJson = JSONObject()
        // The same id used in the show report, passed as a JSON string through logPb.
        extraJson.put("pi_friend_request_message_id", applyFriendMessageId)
        PartyUiApi::class.java.getApi().bindPartyView(
            topActivity,
            userInfo.uid,
            null,
            page,
            logPb = extraJson.toString(),
            isRecommend = 0,
            isInRoom = if (currentRoom == null) 0 else 1,
            roomInfo = roomJson,
        ) { _, _ ->
            handler.hideApplyFriendBar(viewBinding.rootLayout, targetY)
        }
    }
}
