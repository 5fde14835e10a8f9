/*
 * Sends a friend application for the card's uid through MainApi. It marks the source as the room
 * and passes logPb as extra, with event params built from the current room's info.
 */
package app.room.intro

import android.view.View
import app.core.locator.PluginManager.safeGet
import party.api.MainApi
import app.room.events2.RoomEvents
import app.room.data.RoomSessionManager
import org.json.JSONObject

suspend fun sendButtonClickLog(v: View, userInfoCard: UserInfoCard, logPb: JSONObject) {
    var eventJson = RoomSessionManager.currentRoomInfo?.let {
        RoomEvents.toEventJson(it, true)
    }
    // With no current room, an empty object is used, so applyFriend always receives non-null event
    // params.
    if (eventJson == null) {
        eventJson = JSONObject()
    }
    safeGet(MainApi::class.java).applyFriend(
        v.context,
        userInfoCard.uid,
        enterFrom = "room",
        extra = logPb.toString(),
        sourceType = 0,
        sceneType = 1,
        eventParams = eventJson
    )
}
