package app.room.detail.memberlist

import app.core.locator.PluginManager
import app.party.room.model.RoomMember
import app.room.data.RoomSessionManager
import app.room.events2.RoomEvents
import org.json.JSONObject
import party.api.MainApi
import party.api.randomAlphanumeric

internal suspend fun MemberListPresenter.onBtnActionClickedCoroutine(member: RoomMember) {
  var extra = RoomSessionManager.currentRoomInfo?.run {
    RoomEvents.toEventJson(this, true)
  }
  // With no current room, an empty object is sent, so extra is never null when reported.
  if (extra == null) extra = JSONObject()
  val params = JSONObject().apply {
    // the message id is created once and reused for later requests
    var msgId = pendingRequestMessageId
    if (msgId == null) {
      msgId = randomAlphanumeric()
      pendingRequestMessageId = msgId
    }
    put("pi_friend_request_message_id", msgId)
  }
  // The friend request goes to the member's uid; params carries only the message id.
  PluginManager.getApi(MainApi::class.java).applyFriend(
    context = fragment.requireContext(),
    uid = member.userInfo.uid,
    enterFrom = "room_detail",
    extra = params.toString(),
    sourceType = 0,
    sceneType = 1,
    eventParams = extra
  )
}
