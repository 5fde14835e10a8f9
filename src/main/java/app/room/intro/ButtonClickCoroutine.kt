package app.room.intro

import android.view.View
import app.core.locator.PluginManager.safeGet
import app.hybrid.monitor.util.reportEventWithDefaults
import app.party.api.MainApi
import app.room.events2.RoomEvents
import app.room.data.RoomSessionManager
import org.json.JSONObject

suspend fun sendButtonClickLog(v: View, userInfoCard: UserInfoCard, logPb: JSONObject) {
    // With no current room, the event is still reported, using an empty room object instead of
    // being skipped.
    var eventJson = RoomSessionManager.currentRoomInfo?.let {
        RoomEvents.toEventJson(it, true)
    }
    if (eventJson == null) {
        eventJson = JSONObject()
    }
    safeGet(MainApi::class.java).reportEventWithDefaults(
        v.context,
        userInfoCard.uid,
        enterFrom = "room",
        logPB = logPb.toString(),
        position = 0,
        scene = 1,
        room = eventJson
    )
}
