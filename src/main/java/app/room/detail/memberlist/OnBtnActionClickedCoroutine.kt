package app.room.detail.memberlist

import app.core.locator.PluginManager
import app.hybrid.monitor.util.reportEventWithDefaults
import app.party.room.model.RoomMember
import app.room.data.RoomSessionManager
import app.room.events2.RoomEvents
import org.json.JSONObject
import party.api.PartyUiApi
import party.api.randomAlphanumeric

internal suspend fun MemberListPresenter.onBtnActionClickedCoroutine(member: RoomMember) {
  var extra = RoomSessionManager.getCurrentRoomInfo()?.run {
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
  // The member's uid is the report key, and params carries only the message id.
  PluginManager.getApi(PartyUiApi::class.java).reportEventWithDefaults(
    ctx = fragment.requireContext(),
    key = member.userInfo.uid,
    action = "room_detail",
    params = params.toString(),
    requestType = 0,
    requestSource = 1,
    extra = extra
  )
}
